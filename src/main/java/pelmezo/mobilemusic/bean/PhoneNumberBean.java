/*
 * Holds one contact phone entry: ids, number, user name and type, plus a status and two UI flags.
 * It travels as a Parcel or through Java serialization. The Parcel carries six strings in a fixed
 * order shared by writeToParcel and CREATOR: name, number, type, phone id, contact id, name start.
 * Two entries are equal when number and user name match, and hashCode uses the same pair. Every
 * string getter turns null into an empty string.
 */
package pelmezo.mobilemusic.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PhoneNumberBean implements Parcelable,IType, Serializable {

	private static final long serialVersionUID = 1L;

	String contactId;
	String phoneNumber;
	String phoneId;
	String userName;

	String userType;
	String userNameStart;

	/**
	 * Starts at -1 and is not parcelled, so a copy made by CREATOR always reports -1.
	 */
	private int status = -1;

	/**
	 * Neither flag is parcelled, so a copy made from a Parcel starts with both false.
	 */
	private boolean isChecked = false;
	private boolean isSelect = false;

	public static final Creator<PhoneNumberBean> CREATOR = new Creator<PhoneNumberBean>() {

		@Override
		public PhoneNumberBean createFromParcel(Parcel in) {
			PhoneNumberBean phoneNumber = new PhoneNumberBean();
			phoneNumber.userName = in.readString();
			phoneNumber.phoneNumber = in.readString();
			phoneNumber.userType = in.readString();
			phoneNumber.phoneId = in.readString();
			phoneNumber.contactId = in.readString();
			phoneNumber.userNameStart = in.readString();
			return phoneNumber;
		}

		@Override
		public PhoneNumberBean[] newArray(int size) {
			return new PhoneNumberBean[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Compares only phoneNumber and userName, and two nulls count as equal. Ids, type, status and
	 * flags are ignored, so entries with the same name and number but different contact ids are
	 * equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PhoneNumberBean other = (PhoneNumberBean) obj;
		if (phoneNumber == null) {
			if (other.phoneNumber != null)
				return false;
		} else if (!phoneNumber.equals(other.phoneNumber))
			return false;
		if (userName == null) {
			if (other.userName != null)
				return false;
		} else if (!userName.equals(other.userName))
			return false;
		return true;
	}

	/**
	 * Like the other string getters, this returns an empty string in place of null while the field
	 * itself stays null.
	 */
	public String getContactId() {
		return contactId == null ? "" : contactId;
	}

	public String getPhoneId() {
		return phoneId == null ? "" : phoneId;
	}

	public String getPhoneNumber() {
		return phoneNumber == null ? "" : phoneNumber;
	}

	public int getStatus() {
		return status;
	}

	public String getUserName() {
		return userName == null ? "" : userName;
	}

	public String getUserNameStart() {
		return userNameStart == null ? "" : userNameStart;
	}

	public String getUserType() {
		return userType == null ? "" : userType;
	}

	@Override
	public int hashCode() {
		// Mixes the same two fields that equals checks, base 31 with null as 0, so equal objects
		// hash alike.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((phoneNumber == null) ? 0 : phoneNumber.hashCode());
		result = prime * result + ((userName == null) ? 0 : userName.hashCode());
		return result;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public void setPhoneId(String phoneId) {
		this.phoneId = phoneId;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserNameStart(String userNameStart) {
		this.userNameStart = userNameStart;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userName);
		dest.writeString(phoneNumber);
		dest.writeString(userType);
		dest.writeString(phoneId);
		dest.writeString(contactId);
		dest.writeString(userNameStart);
	}
}
