/*
 * Holds the located address and the user-chosen address side by side. getAddress prefers the
 * chosen one. selectedEqualLocation compares province, city and district, and counts the pair as
 * matching when either side is missing. Both setters accept null, which makes getAddress fall back
 * or return null.
 */
package irc.cn.com.irchospital.common.bean.location;

/**
 * 用户地址：定位得到的地址与手动选择的地址；选择了地址时以选择的为准
 */
public class IrcAddressBean {
    // 手动选择的地址
    private IrcAddressItemBean selectedAddress;
    // 定位得到的地址
    private IrcAddressItemBean locationAddress;

    /**
     * 当前使用的地址：选择的地址，没有则为定位地址
     */
    public IrcAddressItemBean getAddress() {
        // Returns null only when neither address is set.
        return selectedAddress != null ? selectedAddress : locationAddress;
    }

    /**
     * 选择的地址与定位地址是否为同一省市区（没有选择地址或没有定位时视为一致）
     */
    public boolean selectedEqualLocation() {
        if (selectedAddress == null || locationAddress == null) {
            return true;
        }
        // Latitude and longitude are ignored, so two points in the same district count as equal.
        return same(selectedAddress.getProvince(), locationAddress.getProvince())
                && same(selectedAddress.getCity(), locationAddress.getCity())
                && same(selectedAddress.getDistrict(), locationAddress.getDistrict());
    }

    private static boolean same(String a, String b) {
        // Null-safe string equality: two nulls are equal, while null and "X" are not.
        return a == null ? b == null : a.equals(b);
    }

    public IrcAddressItemBean getSelectedAddress() {
        return selectedAddress;
    }

    public void setSelectedAddress(IrcAddressItemBean selectedAddress) {
        this.selectedAddress = selectedAddress;
    }

    public IrcAddressItemBean getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(IrcAddressItemBean locationAddress) {
        this.locationAddress = locationAddress;
    }
}
