/*
 * Offline package shown in lists and nested inside ShopListBean. Prices are whole cents and
 * distance is kilometres as text, so 1990 and "1.2" read as 19.90 and 1.2 km. Being Parcelable
 * lets shop lists that carry these packages pass between screens.
 */
package irc.cn.com.irchospital.home.header.localservice.offlinepackage;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 线下套餐
 */
public class OfflinePackageBean implements Parcelable {
    private List<String> icon;
    private String title;
    private String shopName;
    private int currentPrice; // 现价，单位分
    private int price; // 原价，单位分
    private String distance; // 距离，单位km
    private String shopId;
    private String couponId;

    public List<String> getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getShopName() {
        return shopName;
    }

    public int getCurrentPrice() {
        return currentPrice;
    }

    public int getPrice() {
        return price;
    }

    public String getDistance() {
        return distance;
    }

    public String getShopId() {
        return shopId;
    }

    public String getCouponId() {
        return couponId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format. The Parcel constructor reads icon, title, shopName,
        // both prices, distance, shopId and couponId in exactly this order, so any change must be
        // made in both places.
        dest.writeStringList(this.icon);
        dest.writeString(this.title);
        dest.writeString(this.shopName);
        dest.writeInt(this.currentPrice);
        dest.writeInt(this.price);
        dest.writeString(this.distance);
        dest.writeString(this.shopId);
        dest.writeString(this.couponId);
    }

    public OfflinePackageBean() {
    }

    protected OfflinePackageBean(Parcel in) {
        // createStringArrayList pairs with writeStringList; a list written as null reads back as
        // null.
        this.icon = in.createStringArrayList();
        this.title = in.readString();
        this.shopName = in.readString();
        this.currentPrice = in.readInt();
        this.price = in.readInt();
        this.distance = in.readString();
        this.shopId = in.readString();
        this.couponId = in.readString();
    }

    /**
     * Used by Parcel.createTypedArrayList when ShopListBean reads back its package list.
     */
    public static final Parcelable.Creator<OfflinePackageBean> CREATOR = new Parcelable.Creator<OfflinePackageBean>() {
        @Override
        public OfflinePackageBean createFromParcel(Parcel source) {
            return new OfflinePackageBean(source);
        }

        @Override
        public OfflinePackageBean[] newArray(int size) {
            return new OfflinePackageBean[size];
        }
    };
}
