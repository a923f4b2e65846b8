/*
 * Holds one photo-claim record: identity and contact details, bank card, insurer and policy ids,
 * images, status and audit results. CameraClaimsAdapter reads it to draw list rows, and it can be
 * handed between components as a Parcelable. writeToParcel, the Parcel constructor and
 * readFromParcel each handle every field in one fixed order. That order, not the declaration
 * order, is what a parcel depends on.
 */
package irc.cn.com.irchospital.me.cameraclaims;

import android.os.Parcel;
import android.os.Parcelable;

import irc.cn.com.irchospital.me.cameraclaims.detail.auditOpinion.AuditResultBean;

import java.util.List;

public class CameraClaimsBean implements Parcelable {

    private String appyUid;
    private String userName;
    private String identityType;
    private String idCard;
    private String phone;
    private String address;
    private String uid;
    /**
     * The claim-prefixed fields hold a second set of identity, contact and address details
     * parallel to userName through address.
     */
    private String claimName;
    private String claimIdentityType;
    private String claimIdCard;
    private String claimPhone;
    private String claimAddress;
    private String bankCardId;
    private String bankCard;
    private String bankName;
    private String cardType;
    /**
     * Shown in list rows by CameraClaimsAdapter, trimmed with "..." when it does not fit the row
     * width.
     */
    private String insuranceCompany;
    /**
     * CameraClaimsAdapter shows only its last four characters, in brackets after insuranceCompany.
     */
    private String singleId;
    /**
     * Displayed as the order number in each list row.
     */
    private String logId;
    /**
     * A timestamp turned into display text by DateUtil.getDateStrFromTimestamp in the list.
     */
    private long createTime;
    /**
     * The adapter loads only the first entry as the thumbnail; when the list is null or empty the
     * row image is cleared.
     */
    private List<String> userImg;
    /**
     * Shown as the image count; it is kept apart from userImg, so the two can differ.
     */
    private int imgNum;
    /**
     * Numeric state code; CameraClaimsAdapter maps 0 to 16 onto labels and colours and leaves
     * other values unlabelled.
     */
    private int status;
    private String signImg;
    private int type;
    /**
     * Parcelled with writeTypedList and rebuilt through AuditResultBean.CREATOR, so
     * AuditResultBean must itself be Parcelable.
     */
    private List<AuditResultBean> auditResult;
    private String source;
    private int isImgEdit;

    /**
     * Returned by both getInsuranceCompanyId and getInsuranceId.
     */
    private String insuranceId;

    private String insuranceIcon;

    /**
     * policyCode is declared below its accessors but is parcelled last, after isImgEdit.
     */
    public String getPolicyCode() {
        return policyCode;
    }

    public void setPolicyCode(String policyCode) {
        this.policyCode = policyCode;
    }

    private String policyCode;


    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIdentityType() {
        return identityType;
    }

    public void setIdentityType(String identityType) {
        this.identityType = identityType;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getClaimName() {
        return claimName;
    }

    public void setClaimName(String claimName) {
        this.claimName = claimName;
    }

    public String getClaimIdentityType() {
        return claimIdentityType;
    }

    public void setClaimIdentityType(String claimIdentityType) {
        this.claimIdentityType = claimIdentityType;
    }

    public String getClaimIdCard() {
        return claimIdCard;
    }

    public void setClaimIdCard(String claimIdCard) {
        this.claimIdCard = claimIdCard;
    }

    public String getClaimPhone() {
        return claimPhone;
    }

    public void setClaimPhone(String claimPhone) {
        this.claimPhone = claimPhone;
    }

    public String getClaimAddress() {
        return claimAddress;
    }

    public void setClaimAddress(String claimAddress) {
        this.claimAddress = claimAddress;
    }

    public String getBankCardId() {
        return bankCardId;
    }

    public void setBankCardId(String bankCardId) {
        this.bankCardId = bankCardId;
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

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getInsuranceCompany() {
        return insuranceCompany;
    }

    public void setInsuranceCompany(String insuranceCompany) {
        this.insuranceCompany = insuranceCompany;
    }

    public String getSingleId() {
        return singleId;
    }

    public void setSingleId(String singleId) {
        this.singleId = singleId;
    }

    public String getLogId() {
        return logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public List<String> getUserImg() {
        return userImg;
    }

    public void setUserImg(List<String> userImg) {
        this.userImg = userImg;
    }

    public int getImgNum() {
        return imgNum;
    }

    public void setImgNum(int imgNum) {
        this.imgNum = imgNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSignImg() {
        return signImg;
    }

    public void setSignImg(String signImg) {
        this.signImg = signImg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public List<AuditResultBean> getAuditResult() {
        return auditResult;
    }

    public void setAuditResult(List<AuditResultBean> auditResult) {
        this.auditResult = auditResult;
    }

    public int getIsImgEdit() {
        return isImgEdit;
    }

    public void setIsImgEdit(int isImgEdit) {
        this.isImgEdit = isImgEdit;
    }

    public String getAppyUid() {
        return appyUid;
    }

    public void setAppyUid(String appyUid) {
        this.appyUid = appyUid;
    }

    /**
     * Returns the same value as getInsuranceId; setInsuranceId sets what both getters read.
     */
    public String getInsuranceCompanyId() {
        return insuranceId;
    }

    public void setInsuranceId(String insuranceId) {
        this.insuranceId = insuranceId;
    }

    public String getInsuranceId() {
        return insuranceId;
    }

    public String getInsuranceIcon() {
        return insuranceIcon;
    }

    public void setInsuranceIcon(String insuranceIcon) {
        this.insuranceIcon = insuranceIcon;
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    /**
     * Writes all 31 fields. Both readers below must read them in exactly this order and with
     * matching types, or every later field is read from the wrong place. Example: reading
     * createTime back with readInt instead of readLong would shift userImg, imgNum, status and
     * everything after.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appyUid);
        dest.writeString(this.userName);
        dest.writeString(this.identityType);
        dest.writeString(this.idCard);
        dest.writeString(this.phone);
        dest.writeString(this.address);
        dest.writeString(this.uid);
        dest.writeString(this.claimName);
        dest.writeString(this.claimIdentityType);
        dest.writeString(this.claimIdCard);
        dest.writeString(this.claimPhone);
        dest.writeString(this.claimAddress);
        dest.writeString(this.bankCardId);
        dest.writeString(this.bankCard);
        dest.writeString(this.bankName);
        dest.writeString(this.cardType);
        dest.writeString(this.insuranceCompany);
        dest.writeString(this.insuranceId);
        dest.writeString(this.insuranceIcon);
        dest.writeString(this.singleId);
        dest.writeString(this.logId);
        dest.writeLong(this.createTime);
        // A null list is written as a marker and comes back as null from createStringArrayList,
        // not as an empty list; the same holds for auditResult below.
        dest.writeStringList(this.userImg);
        dest.writeInt(this.imgNum);
        dest.writeInt(this.status);
        dest.writeString(this.signImg);
        dest.writeInt(this.type);
        dest.writeString(this.source);
        dest.writeTypedList(this.auditResult);
        dest.writeInt(this.isImgEdit);
        dest.writeString(this.policyCode);
    }

    /**
     * Repeats the Parcel constructor field for field so an existing instance can be refilled. A
     * field added to one of them must also be added to the other and to writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        this.appyUid = source.readString();
        this.userName = source.readString();
        this.identityType = source.readString();
        this.idCard = source.readString();
        this.phone = source.readString();
        this.address = source.readString();
        this.uid = source.readString();
        this.claimName = source.readString();
        this.claimIdentityType = source.readString();
        this.claimIdCard = source.readString();
        this.claimPhone = source.readString();
        this.claimAddress = source.readString();
        this.bankCardId = source.readString();
        this.bankCard = source.readString();
        this.bankName = source.readString();
        this.cardType = source.readString();
        this.insuranceCompany = source.readString();
        this.insuranceId = source.readString();
        this.insuranceIcon = source.readString();
        this.singleId = source.readString();
        this.logId = source.readString();
        this.createTime = source.readLong();
        this.userImg = source.createStringArrayList();
        this.imgNum = source.readInt();
        this.status = source.readInt();
        this.signImg = source.readString();
        this.type = source.readInt();
        // The parameter named source shadows the field here: this.source is the String field and
        // the bare source is the Parcel.
        this.source = source.readString();
        this.auditResult = source.createTypedArrayList(AuditResultBean.CREATOR);
        this.isImgEdit = source.readInt();
        this.policyCode = source.readString();
    }

    /**
     * Creates an empty bean whose fields keep their defaults (null or 0) until set.
     */
    public CameraClaimsBean() {
    }

    /**
     * Used by CREATOR.createFromParcel and reads the fields in writeToParcel's order.
     */
    protected CameraClaimsBean(Parcel in) {
        this.appyUid = in.readString();
        this.userName = in.readString();
        this.identityType = in.readString();
        this.idCard = in.readString();
        this.phone = in.readString();
        this.address = in.readString();
        this.uid = in.readString();
        this.claimName = in.readString();
        this.claimIdentityType = in.readString();
        this.claimIdCard = in.readString();
        this.claimPhone = in.readString();
        this.claimAddress = in.readString();
        this.bankCardId = in.readString();
        this.bankCard = in.readString();
        this.bankName = in.readString();
        this.cardType = in.readString();
        this.insuranceCompany = in.readString();
        this.insuranceId = in.readString();
        this.insuranceIcon = in.readString();
        this.singleId = in.readString();
        this.logId = in.readString();
        this.createTime = in.readLong();
        this.userImg = in.createStringArrayList();
        this.imgNum = in.readInt();
        this.status = in.readInt();
        this.signImg = in.readString();
        this.type = in.readInt();
        this.source = in.readString();
        this.auditResult = in.createTypedArrayList(AuditResultBean.CREATOR);
        this.isImgEdit = in.readInt();
        this.policyCode = in.readString();
    }

    /**
     * Parcel finds this public static final CREATOR by name to rebuild instances, so its name and
     * modifiers must stay as they are.
     */
    public static final Parcelable.Creator<CameraClaimsBean> CREATOR = new Parcelable.Creator<CameraClaimsBean>() {
        @Override
        public CameraClaimsBean createFromParcel(Parcel source) {
            return new CameraClaimsBean(source);
        }

        @Override
        public CameraClaimsBean[] newArray(int size) {
            // Only allocates the array; its elements start as null.
            return new CameraClaimsBean[size];
        }
    };
}
