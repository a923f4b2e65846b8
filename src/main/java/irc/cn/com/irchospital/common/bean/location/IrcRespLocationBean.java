/*
 * Maps a reverse-geocoding response. The nested types mirror the JSON path
 * regeocode.addressComponent, so a parser can fill them by field name. The component extends
 * IrcAddressItemBean, so a parsed result can be stored directly as an address item. Any field
 * missing from the response stays null.
 */
package irc.cn.com.irchospital.common.bean.location;

/**
 * 逆地理编码应答（高德regeo格式）：regeocode.addressComponent 的省、市、区；
 * 直辖市等没有市一级时city为"[]"
 */
public class IrcRespLocationBean {
    private RegeocodeBean regeocode;

    public RegeocodeBean getRegeocode() {
        return regeocode;
    }

    public void setRegeocode(RegeocodeBean regeocode) {
        this.regeocode = regeocode;
    }

    /**
     * Static so a parser can create it without an outer instance.
     */
    public static class RegeocodeBean {
        private AddressComponentBean addressComponent;

        public AddressComponentBean getAddressComponent() {
            return addressComponent;
        }

        public void setAddressComponent(AddressComponentBean addressComponent) {
            this.addressComponent = addressComponent;
        }

        /**
         * 省、市、区（经纬度不用）
         */
        public static class AddressComponentBean extends IrcAddressItemBean {
        }
    }
}
