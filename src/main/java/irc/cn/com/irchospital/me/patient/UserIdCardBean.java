/*
 * Carries ID-card scan results for a patient: a back side and a front side, each an IdCardBackBean
 * with text fields read off the card, plus a uid and a valid flag. Gson fills it from the patient
 * list reply, and Parcelable support lets it travel inside PatientBean. Each class writes and
 * reads its fields in one fixed order, shared by writeToParcel, readFromParcel and the Parcel
 * constructor. Adding, removing or reordering a field therefore means changing all three together.
 */
package irc.cn.com.irchospital.me.patient;

import android.os.Parcel;
import android.os.Parcelable;

public class UserIdCardBean implements Parcelable {
	/**
	 * Back side. PatientAdapter's expiry helper reads its validity text.
	 */
	private IdCardBackBean idCardBack;
	/**
	 * Front side, using the same nested type as the back. The expiry helper only checks it for
	 * null.
	 */
	private IdCardBackBean idCardFront;
	private int uid;
	/**
	 * Separate from PatientBean.valid. The list code reads only the PatientBean flag.
	 */
	private int valid;

	public IdCardBackBean getIdCardBack() {
		return idCardBack;
	}

	public void setIdCardBack(IdCardBackBean idCardBack) {
		this.idCardBack = idCardBack;
	}

	public IdCardBackBean getIdCardFront() {
		return idCardFront;
	}

	public void setIdCardFront(IdCardBackBean idCardFront) {
		this.idCardFront = idCardFront;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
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
		// The back is written before the front. The read side must keep that order or the two
		// sides swap.
		dest.writeParcelable(this.idCardBack, flags);
		dest.writeParcelable(this.idCardFront, flags);
		dest.writeInt(this.uid);
		dest.writeInt(this.valid);
	}

	/**
	 * Refills an existing object in write order. CREATOR uses the constructor instead.
	 */
	public void readFromParcel(Parcel source) {
		this.idCardBack = source.readParcelable(IdCardBackBean.class.getClassLoader());
		this.idCardFront = source.readParcelable(IdCardBackBean.class.getClassLoader());
		this.uid = source.readInt();
		this.valid = source.readInt();
	}

	public UserIdCardBean() {
	}

	protected UserIdCardBean(Parcel in) {
		this.idCardBack = in.readParcelable(IdCardBackBean.class.getClassLoader());
		this.idCardFront = in.readParcelable(IdCardBackBean.class.getClassLoader());
		this.uid = in.readInt();
		this.valid = in.readInt();
	}

	/**
	 * Rebuilds the object when PatientBean reads its nested card field.
	 */
	public static final Parcelable.Creator<UserIdCardBean> CREATOR = new Parcelable.Creator<UserIdCardBean>() {
		@Override
		public UserIdCardBean createFromParcel(Parcel source) {
			return new UserIdCardBean(source);
		}

		@Override
		public UserIdCardBean[] newArray(int size) {
			return new UserIdCardBean[size];
		}
	};

	/**
	 * Field names such as error_code and id_number are the names Gson matches against JSON keys,
	 * so renaming a field changes which key fills it.
	 */
	public static class IdCardBackBean implements Parcelable {
		private String address;
		private String birthday;
		/**
		 * Parceled as an int, so a value absent from the JSON arrives as 0.
		 */
		private int error_code;
		private String error_msg;
		private String id_number;
		private String imgUrl;
		private String issue_authority;
		private String name;
		private String people;
		private String sex;
		private String type;
		/**
		 * Free text. PatientAdapter treats a value containing 长期 as never expiring, and a
		 * 21-character value as a range whose last 10 characters are the end date.
		 */
		private String validity;

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getBirthday() {
			return birthday;
		}

		public void setBirthday(String birthday) {
			this.birthday = birthday;
		}

		public int getError_code() {
			return error_code;
		}

		public void setError_code(int error_code) {
			this.error_code = error_code;
		}

		public String getError_msg() {
			return error_msg;
		}

		public void setError_msg(String error_msg) {
			this.error_msg = error_msg;
		}

		public String getId_number() {
			return id_number;
		}

		public void setId_number(String id_number) {
			this.id_number = id_number;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		public String getIssue_authority() {
			return issue_authority;
		}

		public void setIssue_authority(String issue_authority) {
			this.issue_authority = issue_authority;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPeople() {
			return people;
		}

		public void setPeople(String people) {
			this.people = people;
		}

		public String getSex() {
			return sex;
		}

		public void setSex(String sex) {
			this.sex = sex;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getValidity() {
			return validity;
		}

		public void setValidity(String validity) {
			this.validity = validity;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Eleven strings and one int, with error_code third. The Parcel constructor and
			// readFromParcel must read them in this exact order.
			dest.writeString(this.address);
			dest.writeString(this.birthday);
			dest.writeInt(this.error_code);
			dest.writeString(this.error_msg);
			dest.writeString(this.id_number);
			dest.writeString(this.imgUrl);
			dest.writeString(this.issue_authority);
			dest.writeString(this.name);
			dest.writeString(this.people);
			dest.writeString(this.sex);
			dest.writeString(this.type);
			dest.writeString(this.validity);
		}

		public void readFromParcel(Parcel source) {
			this.address = source.readString();
			this.birthday = source.readString();
			this.error_code = source.readInt();
			this.error_msg = source.readString();
			this.id_number = source.readString();
			this.imgUrl = source.readString();
			this.issue_authority = source.readString();
			this.name = source.readString();
			this.people = source.readString();
			this.sex = source.readString();
			this.type = source.readString();
			this.validity = source.readString();
		}

		public IdCardBackBean() {
		}

		/**
		 * Mirrors writeToParcel field for field, including the readInt for error_code in third
		 * place.
		 */
		protected IdCardBackBean(Parcel in) {
			this.address = in.readString();
			this.birthday = in.readString();
			this.error_code = in.readInt();
			this.error_msg = in.readString();
			this.id_number = in.readString();
			this.imgUrl = in.readString();
			this.issue_authority = in.readString();
			this.name = in.readString();
			this.people = in.readString();
			this.sex = in.readString();
			this.type = in.readString();
			this.validity = in.readString();
		}

		/**
		 * Used by readParcelable in UserIdCardBean when both card sides are rebuilt.
		 */
		public static final Parcelable.Creator<IdCardBackBean> CREATOR = new Parcelable.Creator<IdCardBackBean>() {
			@Override
			public IdCardBackBean createFromParcel(Parcel source) {
				return new IdCardBackBean(source);
			}

			@Override
			public IdCardBackBean[] newArray(int size) {
				return new IdCardBackBean[size];
			}
		};
	}
}
