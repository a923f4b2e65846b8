/*
 * Holds one patient record, parsed by Gson from the server list and carried between screens as a
 * Parcelable. writeToParcel, readFromParcel and the Parcel constructor handle the same nine fields
 * in the same order. The nested UserIdCardBean is written as a Parcelable of its own. A change to
 * one of these three methods must be made in all of them.
 */
package irc.cn.com.irchospital.me.patient;

import android.os.Parcel;
import android.os.Parcelable;

public class PatientBean implements Parcelable {
	private String identityNo;
	private String identityType;
	private String masterNo;
	private String mobile;
	private String name;
	/**
	 * 0 marks the account owner in the list.
	 */
	private int type;
	private String uid;
	/**
	 * Nested ID-card scan data, parceled through UserIdCardBean's own CREATOR.
	 */
	private UserIdCardBean userIdCard;
	/**
	 * Verification flag. The list treats 0 as unverified and 1 as verified.
	 */
	private int valid;

	public String getIdentityNo() {
		return identityNo;
	}

	public void setIdentityNo(String identityNo) {
		this.identityNo = identityNo;
	}

	public String getIdentityType() {
		return identityType;
	}

	public void setIdentityType(String identityType) {
		this.identityType = identityType;
	}

	public String getMasterNo() {
		return masterNo;
	}

	public void setMasterNo(String masterNo) {
		this.masterNo = masterNo;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public UserIdCardBean getUserIdCard() {
		return userIdCard;
	}

	public void setUserIdCard(UserIdCardBean userIdCard) {
		this.userIdCard = userIdCard;
	}

	public int getValid() {
		return valid;
	}

	public void setValid(int valid) {
		this.valid = valid;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.identityNo);
		dest.writeString(this.identityType);
		dest.writeString(this.masterNo);
		dest.writeString(this.mobile);
		dest.writeString(this.name);
		dest.writeInt(this.type);
		dest.writeString(this.uid);
		// writeParcelable also records the class, so the read side can rebuild the nested object
		// with UserIdCardBean's class loader. A null value reads back as null.
		dest.writeParcelable(this.userIdCard, flags);
		dest.writeInt(this.valid);
	}

	/**
	 * Fills an existing instance from a Parcel in write order. CREATOR does not use it and calls
	 * the constructor below instead.
	 */
	public void readFromParcel(Parcel source) {
		this.identityNo = source.readString();
		this.identityType = source.readString();
		this.masterNo = source.readString();
		this.mobile = source.readString();
		this.name = source.readString();
		this.type = source.readInt();
		this.uid = source.readString();
		this.userIdCard = source.readParcelable(UserIdCardBean.class.getClassLoader());
		this.valid = source.readInt();
	}

	public PatientBean() {
	}

	protected PatientBean(Parcel in) {
		this.identityNo = in.readString();
		this.identityType = in.readString();
		this.masterNo = in.readString();
		this.mobile = in.readString();
		this.name = in.readString();
		this.type = in.readInt();
		this.uid = in.readString();
		this.userIdCard = in.readParcelable(UserIdCardBean.class.getClassLoader());
		this.valid = in.readInt();
	}

	/**
	 * Android uses this to rebuild a PatientBean when an intent extra holding one is read.
	 */
	public static final Parcelable.Creator<PatientBean> CREATOR = new Parcelable.Creator<PatientBean>() {
		@Override
		public PatientBean createFromParcel(Parcel source) {
			return new PatientBean(source);
		}

		@Override
		public PatientBean[] newArray(int size) {
			return new PatientBean[size];
		}
	};
}
