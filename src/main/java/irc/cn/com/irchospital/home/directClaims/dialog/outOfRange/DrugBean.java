/*
 * A drug line that a claim does not cover, with its name, quantity, price and reason stored as
 * text. It is Parcelable so that a list of these can travel in an Intent or Bundle.
 */
package irc.cn.com.irchospital.home.directClaims.dialog.outOfRange;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 超出理赔范围的药品
 */
public class DrugBean implements Parcelable {
    private String drugName;
    private String num;
    private String price;
    private String reason;

    public String getDrugName() {
        return drugName;
    }

    public String getNum() {
        return num;
    }

    public String getPrice() {
        return price;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's read order field for field, or
        // values land in the wrong fields.
        dest.writeString(this.drugName);
        dest.writeString(this.num);
        dest.writeString(this.price);
        dest.writeString(this.reason);
    }

    public DrugBean() {
    }

    /**
     * Reads the four strings in the same order that writeToParcel wrote them.
     */
    protected DrugBean(Parcel in) {
        this.drugName = in.readString();
        this.num = in.readString();
        this.price = in.readString();
        this.reason = in.readString();
    }

    public static final Parcelable.Creator<DrugBean> CREATOR = new Parcelable.Creator<DrugBean>() {
        @Override
        public DrugBean createFromParcel(Parcel source) {
            return new DrugBean(source);
        }

        @Override
        public DrugBean[] newArray(int size) {
            return new DrugBean[size];
        }
    };
}
