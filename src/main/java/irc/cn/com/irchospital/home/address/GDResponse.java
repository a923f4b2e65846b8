/*
 * Geocoding reply; each GeocodesBean location packs longitude, then latitude, into one
 * comma-separated string that callers must split.
 */
package irc.cn.com.irchospital.home.address;

import java.util.List;

/**
 * 高德地理编码（地址转坐标）返回
 */
public class GDResponse {
    private List<GeocodesBean> geocodes;

    public List<GeocodesBean> getGeocodes() {
        return geocodes;
    }

    public static class GeocodesBean {
        private String location; // "经度,纬度"

        public String getLocation() {
            return location;
        }
    }
}
