/*
 * Carries the payment result that DirectPaymentSuccessActivity shows, and moves it between screens
 * as a Parcelable. writeToParcel, readFromParcel and the Parcel constructor all use the same field
 * order: four strings, two ints, then one string. A change to any one of them must be made in the
 * others, or values are read into the wrong fields.
 */
package irc.cn.com.irchospital.home.directClaims.success;

import android.os.Parcel;
import android.os.Parcelable;

public class DirectPaymentSuccessBean implements Parcelable {
    /**
     * The amount is kept as text and shown as is; the activity adds a currency sign in one of its
     * two places.
     */
    private String payPrice;
    private String singleId;
    private String policyName;
    private String storeName;
    private int points;
    /**
     * Flag read by the activity: 1 shows the points row, and any other value hides it.
     */
    private int isPoints;
    private String message;

    public String getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(String payPrice) {
        this.payPrice = payPrice;
    }

    public String getSingleId() {
        return singleId;
    }

    public void setSingleId(String singleId) {
        this.singleId = singleId;
    }

    public String getPolicyName() {
        return policyName;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getIsPoints() {
        return isPoints;
    }

    public void setIsPoints(int isPoints) {
        this.isPoints = isPoints;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.payPrice);
        dest.writeString(this.singleId);
        dest.writeString(this.policyName);
        dest.writeString(this.storeName);
        dest.writeInt(this.points);
        dest.writeInt(this.isPoints);
        dest.writeString(this.message);
    }

    /**
     * Refills an existing instance in place, in the order writeToParcel uses; CREATOR uses the
     * Parcel constructor instead.
     */
    public void readFromParcel(Parcel source) {
        this.payPrice = source.readString();
        this.singleId = source.readString();
        this.policyName = source.readString();
        this.storeName = source.readString();
        this.points = source.readInt();
        this.isPoints = source.readInt();
        this.message = source.readString();
    }

    public DirectPaymentSuccessBean() {
    }

    protected DirectPaymentSuccessBean(Parcel in) {
        this.payPrice = in.readString();
        this.singleId = in.readString();
        this.policyName = in.readString();
        this.storeName = in.readString();
        this.points = in.readInt();
        this.isPoints = in.readInt();
        this.message = in.readString();
    }

    /**
     * Must be a public static field named CREATOR so that Parcel reads, such as getParcelableExtra
     * in the activity, can rebuild beans.
     */
    public static final Parcelable.Creator<DirectPaymentSuccessBean> CREATOR = new Parcelable.Creator<DirectPaymentSuccessBean>() {
        @Override
        public DirectPaymentSuccessBean createFromParcel(Parcel source) {
            return new DirectPaymentSuccessBean(source);
        }

        @Override
        public DirectPaymentSuccessBean[] newArray(int size) {
            return new DirectPaymentSuccessBean[size];
        }
    };
}
