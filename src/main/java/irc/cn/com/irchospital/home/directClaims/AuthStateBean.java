/*
 * Bundles a default UserInsurancePolicyBean, an integer isValidate flag, a ClaimCodeBean, a policy
 * count and an ID number. It is Parcelable: it writes two nested Parcelable objects and three
 * plain values in one order, which the Parcel constructor and readFromParcel both replay.
 */
package irc.cn.com.irchospital.home.directClaims;

import android.os.Parcel;
import android.os.Parcelable;

import irc.cn.com.irchospital.home.directClaims.bean.ClaimCodeBean;
import irc.cn.com.irchospital.home.directClaims.bean.UserInsurancePolicyBean;

public class AuthStateBean implements Parcelable {
    private UserInsurancePolicyBean defaultPolicy;
    private int isValidate;
    private ClaimCodeBean claimCode;
    private int policyNum;//保单数
    private String userCard;//证件号

    public String getUserCard() {
        return userCard;
    }

    public void setUserCard(String userCard) {
        this.userCard = userCard;
    }

    public int getPolicyNum() {
        return policyNum;
    }

    public void setPolicyNum(int policyNum) {
        this.policyNum = policyNum;
    }

    public UserInsurancePolicyBean getDefaultPolicy() {
        return defaultPolicy;
    }

    public void setDefaultPolicy(UserInsurancePolicyBean defaultPolicy) {
        this.defaultPolicy = defaultPolicy;
    }

    public int getIsValidate() {
        return isValidate;
    }

    public void setIsValidate(int isValidate) {
        this.isValidate = isValidate;
    }

    public ClaimCodeBean getClaimCode() {
        return claimCode;
    }

    public void setClaimCode(ClaimCodeBean claimCode) {
        this.claimCode = claimCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the nested object's class name before its data. A null field is
        // written as a null marker and reads back as null.
        dest.writeParcelable(this.defaultPolicy, flags);
        dest.writeInt(this.isValidate);
        dest.writeParcelable(this.claimCode, flags);
        dest.writeInt(this.policyNum);
        dest.writeString(this.userCard);
    }

    public void readFromParcel(Parcel source) {
        // The class loader of each nested type is passed so the framework can find that class's
        // CREATOR while unparcelling.
        this.defaultPolicy = source.readParcelable(UserInsurancePolicyBean.class.getClassLoader());
        this.isValidate = source.readInt();
        this.claimCode = source.readParcelable(ClaimCodeBean.class.getClassLoader());
        this.policyNum = source.readInt();
        this.userCard = source.readString();
    }

    public AuthStateBean() {
    }

    /**
     * Used by CREATOR. It reads in the same order as writeToParcel, so a field added there must be
     * added here and in readFromParcel at the same position.
     */
    protected AuthStateBean(Parcel in) {
        this.defaultPolicy = in.readParcelable(UserInsurancePolicyBean.class.getClassLoader());
        this.isValidate = in.readInt();
        this.claimCode = in.readParcelable(ClaimCodeBean.class.getClassLoader());
        this.policyNum = in.readInt();
        this.userCard = in.readString();
    }

    public static final Parcelable.Creator<AuthStateBean> CREATOR = new Parcelable.Creator<AuthStateBean>() {
        @Override
        public AuthStateBean createFromParcel(Parcel source) {
            return new AuthStateBean(source);
        }

        @Override
        public AuthStateBean[] newArray(int size) {
            return new AuthStateBean[size];
        }
    };
}
