/*
 * Holds a package's purchase notes: the available dates, the validity in days after purchase, a
 * preOrder value and the rule text. It can be read from Gson and also sent through a Parcel.
 * writeToParcel, the Parcel constructor and readFromParcel must all use the same field order: the
 * string list, two ints, then the rule string.
 */
package irc.cn.com.irchospital.home.header.localservice.offlinepackage.detail;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PurchaseNoteBean implements Parcelable {
    private List<String> availableDate;
    /**
     * Number of days the package stays valid after purchase, as displayed on the detail screen.
     */
    private int expirationTime;
    private int preOrder;
    private String rule;

    public List<String> getAvailableDate() {
        return availableDate;
    }

    public void setAvailableDate(List<String> availableDate) {
        this.availableDate = availableDate;
    }

    public int getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(int expirationTime) {
        this.expirationTime = expirationTime;
    }

    public int getPreOrder() {
        return preOrder;
    }

    public void setPreOrder(int preOrder) {
        this.preOrder = preOrder;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this write order without changing both read paths would shift every later field
        // when the object is read back.
        dest.writeStringList(this.availableDate);
        dest.writeInt(this.expirationTime);
        dest.writeInt(this.preOrder);
        dest.writeString(this.rule);
    }

    /**
     * Refills an existing instance in the same order that writeToParcel used.
     */
    public void readFromParcel(Parcel source) {
        this.availableDate = source.createStringArrayList();
        this.expirationTime = source.readInt();
        this.preOrder = source.readInt();
        this.rule = source.readString();
    }

    public PurchaseNoteBean() {
    }

    protected PurchaseNoteBean(Parcel in) {
        this.availableDate = in.createStringArrayList();
        this.expirationTime = in.readInt();
        this.preOrder = in.readInt();
        this.rule = in.readString();
    }

    /**
     * Lets Android rebuild instances from a Parcel by calling the protected constructor.
     */
    public static final Parcelable.Creator<PurchaseNoteBean> CREATOR = new Parcelable.Creator<PurchaseNoteBean>() {
        @Override
        public PurchaseNoteBean createFromParcel(Parcel source) {
            return new PurchaseNoteBean(source);
        }

        @Override
        public PurchaseNoteBean[] newArray(int size) {
            return new PurchaseNoteBean[size];
        }
    };
}
