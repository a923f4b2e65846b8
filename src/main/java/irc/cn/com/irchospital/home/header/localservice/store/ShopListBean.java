/*
 * Offline shop summary with contact details, coordinates, tags and the packages it sells. It is
 * Parcelable, and its package list nests OfflinePackageBean parcels, so a whole shop with its
 * packages can be passed in an Intent. writeToParcel and the Parcel constructor share one field
 * order.
 */
package irc.cn.com.irchospital.home.header.localservice.store;

import android.os.Parcel;
import android.os.Parcelable;

import irc.cn.com.irchospital.home.header.localservice.offlinepackage.OfflinePackageBean;

import java.util.List;

/**
 * 线下门店
 */
public class ShopListBean implements Parcelable {
    private String shopId;
    private String shopName;
    private String shopIcon;
    private String address;
    private String city;
    private String distance; // 距离，单位km
    private List<String> tag;
    private List<OfflinePackageBean> gcDescriptionList; // 门店套餐
    private String phone;
    /**
     * Coordinates are strings, so callers must parse them before any map or distance use.
     */
    private String longitude;
    private String latitude;

    public String getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopIcon() {
        return shopIcon;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getDistance() {
        return distance;
    }

    public List<String> getTag() {
        return tag;
    }

    public List<OfflinePackageBean> getGcDescriptionList() {
        return gcDescriptionList;
    }

    public String getPhone() {
        return phone;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.shopId);
        dest.writeString(this.shopName);
        dest.writeString(this.shopIcon);
        dest.writeString(this.address);
        dest.writeString(this.city);
        dest.writeString(this.distance);
        dest.writeStringList(this.tag);
        // writeTypedList stores each package through OfflinePackageBean.writeToParcel; a null list
        // is written as a null marker.
        dest.writeTypedList(this.gcDescriptionList);
        dest.writeString(this.phone);
        dest.writeString(this.longitude);
        dest.writeString(this.latitude);
    }

    public ShopListBean() {
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them: six strings, the tag list, the
     * package list, then the phone and coordinates. Adding a field to only one of the two methods
     * shifts every read after it.
     */
    protected ShopListBean(Parcel in) {
        this.shopId = in.readString();
        this.shopName = in.readString();
        this.shopIcon = in.readString();
        this.address = in.readString();
        this.city = in.readString();
        this.distance = in.readString();
        this.tag = in.createStringArrayList();
        // Needs OfflinePackageBean.CREATOR to rebuild each nested package; a null list comes back
        // as null.
        this.gcDescriptionList = in.createTypedArrayList(OfflinePackageBean.CREATOR);
        this.phone = in.readString();
        this.longitude = in.readString();
        this.latitude = in.readString();
    }

    public static final Parcelable.Creator<ShopListBean> CREATOR = new Parcelable.Creator<ShopListBean>() {
        @Override
        public ShopListBean createFromParcel(Parcel source) {
            return new ShopListBean(source);
        }

        @Override
        public ShopListBean[] newArray(int size) {
            return new ShopListBean[size];
        }
    };
}
