/*
 * Carries one service's display and filter data between screens as a Parcelable. writeToParcel,
 * readFromParcel and the Parcel constructor must handle the five fields in the same order, since a
 * Parcel is read back by position. Adding a field means changing all three.
 */
package irc.cn.com.irchospital.home.header.localservice;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class LocalServiceTabBean implements Parcelable {
    /*
    "filterOption": [
                "城市待解开发"
            ],
            "serviceName": "产检助记",
            "storeType": 34,
            "subName": "产检"
    */

    private List<String> filterOption;
    /**
     * The image location that LocalServiceTabAdapter hands to Glide.
     */
    private String serviceIcon;
    private String serviceName; // 产检助记
    private int storeType; // 34
    private String subName; // 产检

    public List<String> getFilterOption() {
        return filterOption;
    }

    public void setFilterOption(List<String> filterOption) {
        this.filterOption = filterOption;
    }

    public String getServiceIcon() {
        return serviceIcon;
    }

    public void setServiceIcon(String serviceIcon) {
        this.serviceIcon = serviceIcon;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public int getStoreType() {
        return storeType;
    }

    public void setStoreType(int storeType) {
        this.storeType = storeType;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeStringList records a null list as a negative length, which createStringArrayList
        // reads back as null, so a missing filter list stays null after the round trip.
        dest.writeStringList(this.filterOption);
        dest.writeString(this.serviceIcon);
        dest.writeString(this.serviceName);
        dest.writeInt(this.storeType);
        dest.writeString(this.subName);
    }

    /**
     * Refills an existing instance in the same order as writeToParcel, while CREATOR builds new
     * ones through the constructor below.
     */
    public void readFromParcel(Parcel source) {
        this.filterOption = source.createStringArrayList();
        this.serviceIcon = source.readString();
        this.serviceName = source.readString();
        this.storeType = source.readInt();
        this.subName = source.readString();
    }

    public LocalServiceTabBean() {
    }

    protected LocalServiceTabBean(Parcel in) {
        this.filterOption = in.createStringArrayList();
        this.serviceIcon = in.readString();
        this.serviceName = in.readString();
        this.storeType = in.readInt();
        this.subName = in.readString();
    }

    /**
     * Required by Parcelable; getParcelable and getParcelableArrayListExtra use it to rebuild
     * instances.
     */
    public static final Parcelable.Creator<LocalServiceTabBean> CREATOR = new Parcelable.Creator<LocalServiceTabBean>() {
        @Override
        public LocalServiceTabBean createFromParcel(Parcel source) {
            return new LocalServiceTabBean(source);
        }

        @Override
        public LocalServiceTabBean[] newArray(int size) {
            return new LocalServiceTabBean[size];
        }
    };
}
