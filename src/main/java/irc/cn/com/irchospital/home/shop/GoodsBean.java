/*
 * Single row type for the home feed, holding either a product or an offline package in one object.
 * getItemType lets the multi-type adapter pick the row layout. The package fields are filled
 * through setters when a GroupCouponBean is copied across, while the product fields come straight
 * from the server JSON.
 */
package irc.cn.com.irchospital.home.shop;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 首页信息流条目：0 商品，1 线下套餐（由 GroupCouponBean 转换）
 */
public class GoodsBean implements MultiItemEntity {
    /**
     * Defaults to 0, so an object parsed from product JSON is a product row unless setItemType
     * changes it.
     */
    private int itemType;

    // 商品
    private String pid;
    private String title;
    /**
     * Unlike couponIcon, this is text and needs JSON parsing; ["x"] yields one image address, x.
     */
    private String icon; // JSON 数组字符串，如 ["url"]
    private String isIrealcare;
    private int isPrescription;
    private List<String> coupon;
    private int points;
    /**
     * Both prices are whole cents, so 2500 shows as 25.00, and the setters expect cents as well.
     */
    private int price; // 单位分
    private int guidePrice; // 单位分

    // 线下套餐
    private String address;
    private String city;
    private String distance;
    private String longitude;
    private String latitude;
    private String couponId;
    private String couponType;
    /**
     * Package images as a real list, kept separate from the product icon string.
     */
    private List<String> couponIcon;
    private String shopId;
    private String shopName;
    private String shopIcon;

    /**
     * Read by the multi-item adapter to choose the layout: 0 for a product, 1 for an offline
     * package.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getPid() {
        return pid;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Writable so that package rows, which are built through setters, can carry a title too.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public String getIsIrealcare() {
        return isIrealcare;
    }

    public int getIsPrescription() {
        return isPrescription;
    }

    public List<String> getCoupon() {
        return coupon;
    }

    public int getPoints() {
        return points;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getGuidePrice() {
        return guidePrice;
    }

    public void setGuidePrice(int guidePrice) {
        this.guidePrice = guidePrice;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public List<String> getCouponIcon() {
        return couponIcon;
    }

    public void setCouponIcon(List<String> couponIcon) {
        this.couponIcon = couponIcon;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setShopIcon(String shopIcon) {
        this.shopIcon = shopIcon;
    }
}
