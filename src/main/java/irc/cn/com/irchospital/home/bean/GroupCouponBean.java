/*
 * Group-buy package as the home endpoint returns it, with shop, location and price data. Prices
 * are whole cents, so a currentPrice of 1990 means 19.90. Coordinates and distance arrive as
 * strings. icon is already a list of image addresses, unlike the JSON-encoded icon string in
 * GoodsBean.
 */
package irc.cn.com.irchospital.home.bean;

import java.util.List;

/**
 * 首页团购套餐（线下套餐）
 */
public class GroupCouponBean {
    private String address;
    private String city;
    private String distance;
    private String longitude;
    private String latitude;
    /**
     * couponId and shopId are strings, matching the id fields of the other package beans.
     */
    private String couponId;
    private String couponType;
    private List<String> icon;
    private String title;
    private String shopId;
    private String shopName;
    private String shopIcon;
    private int currentPrice; // 现价，单位分
    private int price; // 原价，单位分

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getDistance() {
        return distance;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getCouponType() {
        return couponType;
    }

    public List<String> getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopIcon() {
        return shopIcon;
    }

    public int getCurrentPrice() {
        return currentPrice;
    }

    public int getPrice() {
        return price;
    }
}
