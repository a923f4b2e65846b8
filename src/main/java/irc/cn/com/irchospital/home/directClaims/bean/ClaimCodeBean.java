/*
 * Holds the claim code and single id returned by the claim-code service, and carries them between
 * Android components as a Parcelable. writeToParcel, readFromParcel and the Parcel constructor all
 * handle the two strings in the same order: claimCode first, then singleId.
 */
package irc.cn.com.irchospital.home.directClaims.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 获取理赔码服务数据实体类
 */
public class ClaimCodeBean implements Parcelable {

    private String claimCode;
    private String singleId;

    public String getClaimCode() {
        return claimCode;
    }

    public void setClaimCode(String claimCode) {
        this.claimCode = claimCode;
    }

    public String getSingleId() {
        return singleId;
    }

    public void setSingleId(String singleId) {
        this.singleId = singleId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.claimCode);
        dest.writeString(this.singleId);
    }

    /**
     * Refills an existing instance from a parcel, while CREATOR builds new instances through the
     * constructor instead.
     */
    public void readFromParcel(Parcel source) {
        this.claimCode = source.readString();
        this.singleId = source.readString();
    }

    public ClaimCodeBean() {
    }

    protected ClaimCodeBean(Parcel in) {
        this.claimCode = in.readString();
        this.singleId = in.readString();
    }

    public static final Parcelable.Creator<ClaimCodeBean> CREATOR = new Parcelable.Creator<ClaimCodeBean>() {
        @Override
        public ClaimCodeBean createFromParcel(Parcel source) {
            return new ClaimCodeBean(source);
        }

        @Override
        public ClaimCodeBean[] newArray(int size) {
            return new ClaimCodeBean[size];
        }
    };
}
