/*
 * Holds one bank card record: card and bank details, front and back image URLs, identity data and
 * owner fields. It travels between screens as a Parcelable and is turned into JSON by Gson for the
 * add request. writeToParcel, readFromParcel and the Parcel constructor must handle the fields in
 * the same order and with the same types.
 */
package irc.cn.com.irchospital.me.bankcard.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BankCardBean implements Parcelable {
    private String bankCard;//银行卡号
    private String bankName;//银行名称
    private String cardImg;//银行卡图片
    private String cardBackImg;//银行卡背面图片
    private String cardType;//银行卡种类
    private String idCard;//身份证号
    /**
     * This is a list, unlike the single-string card image fields, and is parceled with the
     * string-list Parcel calls.
     */
    private List<String> idCardImg;//身份证照
    private int operateType;//操作类型
    private String uid;//用户ID
    private String userName;//真实姓名
    private String bankCardId;//银行卡ID
    /**
     * This field has no getter or setter, but it is still carried through the Parcel. It is also
     * part of the JSON, because Gson reads fields directly.
     */
    private long createTime; //创建时间

    public String getBankCardId() {
        return bankCardId;
    }

    public void setBankCardId(String bankCardId) {
        this.bankCardId = bankCardId;
    }

    public String getCardBackImg() {
        return cardBackImg;
    }

    public void setCardBackImg(String cardBackImg) {
        this.cardBackImg = cardBackImg;
    }

    public String getBankCard() {
        return bankCard;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardImg() {
        return cardImg;
    }

    public void setCardImg(String cardImg) {
        this.cardImg = cardImg;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public List<String> getIdCardImg() {
        return idCardImg;
    }

    public void setIdCardImg(List<String> idCardImg) {
        this.idCardImg = idCardImg;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Returns 0 because none of the written values are file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in a fixed order. Both readers must read the same types in that order, or
     * every later field gets shifted values, so a new field must be added at the same position in
     * all three methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bankCard);
        dest.writeString(this.bankName);
        dest.writeString(this.cardImg);
        dest.writeString(this.cardBackImg);
        dest.writeString(this.cardType);
        dest.writeString(this.idCard);
        dest.writeStringList(this.idCardImg);
        dest.writeInt(this.operateType);
        dest.writeString(this.uid);
        dest.writeString(this.userName);
        dest.writeString(this.bankCardId);
        dest.writeLong(this.createTime);
    }

    /**
     * Repeats the Parcel constructor's reads on an existing instance, in the order writeToParcel
     * uses.
     */
    public void readFromParcel(Parcel source) {
        this.bankCard = source.readString();
        this.bankName = source.readString();
        this.cardImg = source.readString();
        this.cardBackImg = source.readString();
        this.cardType = source.readString();
        this.idCard = source.readString();
        // Pairs with writeStringList at the same position in writeToParcel.
        this.idCardImg = source.createStringArrayList();
        this.operateType = source.readInt();
        this.uid = source.readString();
        this.userName = source.readString();
        this.bankCardId = source.readString();
        this.createTime = source.readLong();
    }

    /**
     * No-argument constructor for building a record in code; Gson can also use it when turning
     * JSON into a record.
     */
    public BankCardBean() {
    }

    /**
     * Rebuilds a record from a Parcel and is called only through CREATOR.
     */
    protected BankCardBean(Parcel in) {
        this.bankCard = in.readString();
        this.bankName = in.readString();
        this.cardImg = in.readString();
        this.cardBackImg = in.readString();
        this.cardType = in.readString();
        this.idCard = in.readString();
        this.idCardImg = in.createStringArrayList();
        this.operateType = in.readInt();
        this.uid = in.readString();
        this.userName = in.readString();
        this.bankCardId = in.readString();
        this.createTime = in.readLong();
    }

    /**
     * Parcelable requires this field; getParcelableExtra uses it to rebuild the record. newArray
     * only allocates an array of empty slots.
     */
    public static final Creator<BankCardBean> CREATOR = new Creator<BankCardBean>() {
        @Override
        public BankCardBean createFromParcel(Parcel source) {
            return new BankCardBean(source);
        }

        @Override
        public BankCardBean[] newArray(int size) {
            return new BankCardBean[size];
        }
    };
}
