/*
 * Store detail page data: covers, identity, tags, location, opening hours, packages and phone. The
 * packages reuse the Parcelable OfflinePackageBean from the list screens.
 */
package irc.cn.com.irchospital.home.header.localservice.store.detail;

import irc.cn.com.irchospital.home.header.localservice.offlinepackage.OfflinePackageBean;

import java.util.List;

/**
 * 线下门店详情
 */
public class OfflineStoreDetailBean {
    /**
     * shopCover is a list of cover images, while shopIcon is a single image.
     */
    private List<String> shopCover;
    private String shopIcon;
    private String shopName;
    private String city;
    private List<String> tag;
    private String address;
    private String distance; // 距离，单位km
    /**
     * Must be parsed as JSON before display; for example, ["09:00","21:00"] gives an opening time
     * of 09:00 and a closing time of 21:00.
     */
    private String businessHours; // 营业时间，JSON 数组字符串 [开始, 结束]
    private List<OfflinePackageBean> gcDescriptionList; // 优惠套餐
    private String shopContact; // 门店电话

    public List<String> getShopCover() {
        return shopCover;
    }

    public String getShopIcon() {
        return shopIcon;
    }

    public String getShopName() {
        return shopName;
    }

    public String getCity() {
        return city;
    }

    public List<String> getTag() {
        return tag;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getBusinessHours() {
        return businessHours;
    }

    public List<OfflinePackageBean> getGcDescriptionList() {
        return gcDescriptionList;
    }

    public String getShopContact() {
        return shopContact;
    }
}
