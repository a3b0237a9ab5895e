package com.torritra.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A person to invite: a phone contact (email and/or number) or a Facebook friend (id). Contacts
 * sort by name, ignoring case.
 */
public class Contact implements Parcelable, Comparable<Contact> {

	private String mId;
	private String mName;
	private String mEmail;
	private String mNumber;
	private String mPhotoUri;

	public Contact(String name, String email, String number, String photoUri) {
		mName = name;
		mEmail = email;
		mNumber = number;
		mPhotoUri = photoUri;
	}

	public Contact(Parcel in) {
		mId = in.readString();
		mName = in.readString();
		mEmail = in.readString();
		mNumber = in.readString();
		mPhotoUri = in.readString();
	}

	public String getmId() {
		return mId;
	}

	public void setmId(String id) {
		mId = id;
	}

	public String getmName() {
		return mName;
	}

	public String getmEmail() {
		return mEmail;
	}

	public String getmNumber() {
		return mNumber;
	}

	public String getmPhotoUri() {
		return mPhotoUri;
	}

	@Override
	public int compareTo(Contact another) {
		return mName.compareToIgnoreCase(another.mName);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Same order as Contact(Parcel).
		dest.writeString(mId);
		dest.writeString(mName);
		dest.writeString(mEmail);
		dest.writeString(mNumber);
		dest.writeString(mPhotoUri);
	}

	public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
		public Contact createFromParcel(Parcel source) {
			return new Contact(source);
		}

		public Contact[] newArray(int size) {
			return new Contact[size];
		}
	};
}
