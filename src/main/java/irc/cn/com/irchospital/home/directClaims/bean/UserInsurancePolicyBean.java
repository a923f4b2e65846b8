/*
 * Describes one of the user's insurance policies as the claim screens use it: balance figures,
 * insurer name and icon, ids, a status code and the drugs tied to the policy. The chooser dialog
 * reads status, singleId and drug to decide what can be selected. The list adapter reads the
 * price, company, icon and isShow fields to build each row. Instances pass between components as a
 * Parcelable, so the write path, the read path and the constructor must list every field in one
 * shared order.
 */
package irc.cn.com.irchospital.home.directClaims.bean;

import android.os.Parcel;
import android.os.Parcelable;

import irc.cn.com.irchospital.home.directClaims.dialog.outOfRange.DrugBean;

import java.util.List;

public class UserInsurancePolicyBean implements Parcelable {
    /**
     * Kept as text: the adapter prints it unchanged and appends the yuan suffix, so no number
     * formatting happens here.
     */
    private String availablePrice;
    private int companyId;
    private String freezePrice;
    private String insuranceCompany;
    private String insuranceCompanyId;
    private String insuranceIcon;
    private int isActivated;
    private int isDefault;
    private int paymentPassword;
    private int policyNum;
    private String policyPrice;
    private int ruleId;
    /**
     * The chooser matches the selected row on this key, and the adapter also shows it, or its last
     * four characters, next to the company name.
     */
    private String singleId;
    private String userId;
    /**
     * The chooser and adapter read this as 0 for selectable, 1 for insufficient balance and 2 for
     * outside the claim range. Any other value has no matching branch in either place.
     */
    private int status;
    /**
     * Passed to the out-of-range dialog when a status-2 row is tapped. It is parceled as a typed
     * list, so null stays null after a round trip.
     */
    private List<DrugBean> drug;
    private long insureEndTime;
    private long insureTime;
    /**
     * Unlike the other amounts this is an int, written with writeInt at its own place in the
     * parcel order.
     */
    private int oneMaxPayPrice;
    private String phone;
    private String policyId;
    private String userCard; //个人卡号
    private String insuranceId; //个险编码
    /**
     * A string flag, not a boolean. When it is non-null and anything other than "1", the adapter
     * masks the available amount with asterisks; null or "1" shows the amount.
     */
    private String isShow;

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public String getInsuranceId() {
        return insuranceId;
    }

    public void setInsuranceId(String insuranceId) {
        this.insuranceId = insuranceId;
    }

    public String getUserCard() {
        return userCard;
    }

    public void setUserCard(String userCard) {
        this.userCard = userCard;
    }

    public List<DrugBean> getDrug() {
        return drug;
    }

    public void setDrug(List<DrugBean> drug) {
        this.drug = drug;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAvailablePrice() {
        return availablePrice;
    }

    public void setAvailablePrice(String availablePrice) {
        this.availablePrice = availablePrice;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public String getFreezePrice() {
        return freezePrice;
    }

    public void setFreezePrice(String freezePrice) {
        this.freezePrice = freezePrice;
    }

    public String getInsuranceCompany() {
        return insuranceCompany;
    }

    public void setInsuranceCompany(String insuranceCompany) {
        this.insuranceCompany = insuranceCompany;
    }

    public String getInsuranceCompanyId() {
        return insuranceCompanyId;
    }

    public void setInsuranceCompanyId(String insuranceCompanyId) {
        this.insuranceCompanyId = insuranceCompanyId;
    }

    public String getInsuranceIcon() {
        return insuranceIcon;
    }

    public void setInsuranceIcon(String insuranceIcon) {
        this.insuranceIcon = insuranceIcon;
    }

    public int getIsActivated() {
        return isActivated;
    }

    public void setIsActivated(int isActivated) {
        this.isActivated = isActivated;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public int getPaymentPassword() {
        return paymentPassword;
    }

    public void setPaymentPassword(int paymentPassword) {
        this.paymentPassword = paymentPassword;
    }

    public int getPolicyNum() {
        return policyNum;
    }

    public void setPolicyNum(int policyNum) {
        this.policyNum = policyNum;
    }

    public String getPolicyPrice() {
        return policyPrice;
    }

    public void setPolicyPrice(String policyPrice) {
        this.policyPrice = policyPrice;
    }

    public int getRuleId() {
        return ruleId;
    }

    public void setRuleId(int ruleId) {
        this.ruleId = ruleId;
    }

    public String getSingleId() {
        return singleId;
    }

    public void setSingleId(String singleId) {
        this.singleId = singleId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getInsureEndTime() {
        return insureEndTime;
    }

    public void setInsureEndTime(long insureEndTime) {
        this.insureEndTime = insureEndTime;
    }

    public long getInsureTime() {
        return insureTime;
    }

    public void setInsureTime(long insureTime) {
        this.insureTime = insureTime;
    }

    public int getOneMaxPayPrice() {
        return oneMaxPayPrice;
    }

    public void setOneMaxPayPrice(int oneMaxPayPrice) {
        this.oneMaxPayPrice = oneMaxPayPrice;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPolicyId() {
        return policyId;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence of writes defines the parcel layout. The two readers below must consume
        // exactly these types in exactly this order, so a new field has to go in at the same
        // position in all three methods, or every later value is read from the wrong offset.
        dest.writeString(this.availablePrice);
        dest.writeInt(this.companyId);
        dest.writeString(this.freezePrice);
        dest.writeString(this.insuranceCompany);
        dest.writeString(this.insuranceCompanyId);
        dest.writeString(this.insuranceIcon);
        dest.writeInt(this.isActivated);
        dest.writeInt(this.isDefault);
        dest.writeInt(this.paymentPassword);
        dest.writeInt(this.policyNum);
        dest.writeString(this.policyPrice);
        dest.writeInt(this.ruleId);
        dest.writeString(this.singleId);
        dest.writeString(this.userId);
        dest.writeInt(this.status);
        // writeTypedList writes a length prefix and then each DrugBean through its own
        // writeToParcel; a null list is written as -1 and read back as null.
        dest.writeTypedList(this.drug);
        // The two longs follow the drug list, and reading them as ints would shift every remaining
        // field.
        dest.writeLong(this.insureEndTime);
        dest.writeLong(this.insureTime);
        dest.writeInt(this.oneMaxPayPrice);
        dest.writeString(this.phone);
        dest.writeString(this.policyId);
        dest.writeString(this.userCard);
        dest.writeString(this.insuranceId);
        dest.writeString(this.isShow);
    }

    /**
     * Refills this instance in place, in the same order as the constructor. CREATOR does not call
     * it, so it matters only where an existing bean is reused.
     */
    public void readFromParcel(Parcel source) {
        this.availablePrice = source.readString();
        this.companyId = source.readInt();
        this.freezePrice = source.readString();
        this.insuranceCompany = source.readString();
        this.insuranceCompanyId = source.readString();
        this.insuranceIcon = source.readString();
        this.isActivated = source.readInt();
        this.isDefault = source.readInt();
        this.paymentPassword = source.readInt();
        this.policyNum = source.readInt();
        this.policyPrice = source.readString();
        this.ruleId = source.readInt();
        this.singleId = source.readString();
        this.userId = source.readString();
        this.status = source.readInt();
        // DrugBean.CREATOR rebuilds each element into a new ArrayList.
        this.drug = source.createTypedArrayList(DrugBean.CREATOR);
        this.insureEndTime = source.readLong();
        this.insureTime = source.readLong();
        this.oneMaxPayPrice = source.readInt();
        this.phone = source.readString();
        this.policyId = source.readString();
        this.userCard = source.readString();
        this.insuranceId = source.readString();
        this.isShow = source.readString();
    }

    /**
     * Leaves every field at its default: strings null, numbers zero and the drug list null.
     */
    public UserInsurancePolicyBean() {
    }

    /**
     * Used by CREATOR, and mirrors writeToParcel field by field.
     */
    protected UserInsurancePolicyBean(Parcel in) {
        this.availablePrice = in.readString();
        this.companyId = in.readInt();
        this.freezePrice = in.readString();
        this.insuranceCompany = in.readString();
        this.insuranceCompanyId = in.readString();
        this.insuranceIcon = in.readString();
        this.isActivated = in.readInt();
        this.isDefault = in.readInt();
        this.paymentPassword = in.readInt();
        this.policyNum = in.readInt();
        this.policyPrice = in.readString();
        this.ruleId = in.readInt();
        this.singleId = in.readString();
        this.userId = in.readString();
        this.status = in.readInt();
        this.drug = in.createTypedArrayList(DrugBean.CREATOR);
        this.insureEndTime = in.readLong();
        this.insureTime = in.readLong();
        this.oneMaxPayPrice = in.readInt();
        this.phone = in.readString();
        this.policyId = in.readString();
        this.userCard = in.readString();
        this.insuranceId = in.readString();
        this.isShow = in.readString();
    }

    /**
     * The framework's entry point for unparceling, used for example when the chooser reads the
     * list back with getParcelableArrayList.
     */
    public static final Parcelable.Creator<UserInsurancePolicyBean> CREATOR = new Parcelable.Creator<UserInsurancePolicyBean>() {
        @Override
        public UserInsurancePolicyBean createFromParcel(Parcel source) {
            return new UserInsurancePolicyBean(source);
        }

        @Override
        public UserInsurancePolicyBean[] newArray(int size) {
            return new UserInsurancePolicyBean[size];
        }
    };
}
