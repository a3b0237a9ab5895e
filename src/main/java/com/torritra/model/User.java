/*
 * Holds a user's id, first name, email, photo URL, notification count and optional spokesman
 * status, and passes them between Android components as a Parcelable. The JSON constructor reads
 * each field only when its key is present, so absent keys keep the defaults. writeToParcel and the
 * Parcel constructor share a five-field order that leaves out the notification count, so a
 * parcelled copy reports 0 notifications.
 */
package com.torritra.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.torritra.ui.TorritraTabActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model for the object user
 */
public class User implements Parcelable
{
	// JSON name fields
	public final static String ID = "id";
	public final static String EMAIL = "email";
	public final static String USERNAME = "username";
	public final static String FIRST_NAME = "first_name";
	public final static String LAST_NAME = "last_name";
	public final static String GET_PROFILE = "get_profile";
	public final static String PHOTO_URL = "picture";
	public final static String SPOKESMAN_STATUS_FIELD="spokesman_status";
	
	public final static String EMAIL_PREFS = "email_prefs";
	public final static String FIRSTNAME_PREFS = "firstname_prefs";
	public final static String LASTNAME_PREFS = "lastname_prefs";
	
	// User attributes
	private long mId = -1;
	/**
	 * These empty-string defaults can be replaced with null by the String and Parcel constructors,
	 * so getters may return null.
	 */
	private String mFirstName = "";
	private String mEmail = "";
	private String mPhotoUrl = "";
	/**
	 * Set only from get_profile's n key and never parcelled.
	 */
	private int mNotificationCount = 0;
	//Spokesman status, if user is a spokesman
	private SpokesmanStatus mSpokesmanStatusObject;
	
	/**
	 * Reads in the order writeToParcel writes: first name, email, photo, id, then status.
	 */
	public User(Parcel parcel) {
		mFirstName = parcel.readString();
		mEmail = parcel.readString();
		mPhotoUrl = parcel.readString();
		mId = parcel.readLong();
		mSpokesmanStatusObject = parcel.readParcelable(SpokesmanStatus.class.getClassLoader());
	}
	
	public User(String firstname, String email, String photo){
		mFirstName = firstname;
		mEmail = email;
		mPhotoUrl = photo;
	}
	
	public User(JSONObject user) throws JSONException
	{
		// Pretty-prints the whole object with an indent of 3, only when DEBUG_LOG is on.
		if(TorritraTabActivity.DEBUG_LOG) Log.d("Torritra", "USER : " + user.toString(3));
		
		if(user.has(ID)) mId = user.getLong(ID);
		if(user.has(FIRST_NAME)) mFirstName = user.getString(FIRST_NAME);
		// Photo from the profile object, falling back to the top-level picture field
		mPhotoUrl = user.has(GET_PROFILE) && user.getJSONObject(GET_PROFILE).has(PHOTO_URL) ? user.getJSONObject(GET_PROFILE).getString(PHOTO_URL) : null;
		// This is null when get_profile is absent or lacks "picture", and then the top-level
		// field is tried. The photo stays null when neither source exists.
		if(mPhotoUrl == null) mPhotoUrl = user.has(PHOTO_URL) ? user.getString(PHOTO_URL) : null;
		// Username is read after email and overwrites it; for example, email a and username b give
		// mEmail b.
		if(user.has(EMAIL)) mEmail = user.getString(EMAIL);
		if(user.has(USERNAME)) mEmail = user.getString(USERNAME);
		
		// n is optional; without it the count stays 0.
		if(user.has(GET_PROFILE)) {
			JSONObject profile = user.getJSONObject(GET_PROFILE);
	        if(profile.has("n")) mNotificationCount = profile.getInt("n");
        }
		
		// Only users with this key get a status object; the others keep null.
		if(user.has(SPOKESMAN_STATUS_FIELD)){
			mSpokesmanStatusObject=new SpokesmanStatus(user.getJSONObject(SPOKESMAN_STATUS_FIELD));
		}
	}

	public User(String firstname, String email){
		this(firstname, email, null);
	}
	
	/**
	 * The id is set after delegation because the delegated constructors leave it at -1.
	 */
	public User(long id, String firstname, String email){
		this(firstname, email);
		mId = id;
	}
	
	public void setId(long id){
		mId = id;
	}
	
	public long getId() {
		return mId;
	}

	public String getFirstName() {
		return mFirstName;
	}
	
	public void setFirstName(String firstName) {
		this.mFirstName = firstName;
	}
	
	public String getEmail() {
		return mEmail;
	}

	public void setEmail(String email) {
		this.mEmail = email;
	}
	
	public String getPhotoUrl() {
		return mPhotoUrl;
	}
	
	public int getNotificationCount() {
		return mNotificationCount;
	}
	
	public void setPhotoUrl(String photoUrl) {
		this.mPhotoUrl = photoUrl;
	}

	public SpokesmanStatus getSpokesmanStatusObject() {
		return mSpokesmanStatusObject;
	}

	public void setSpokesmanStatusObject(SpokesmanStatus spokesmanStatusObject) {
		this.mSpokesmanStatusObject = spokesmanStatusObject;
	}

	@Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int arg1) 
    {
    	out.writeString(mFirstName);
    	out.writeString(mEmail);
    	out.writeString(mPhotoUrl);
    	out.writeLong(mId);
    	out.writeParcelable(mSpokesmanStatusObject, arg1);
    }
    
	public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
		public User createFromParcel(Parcel in) {
			return new User(in);
		}

		public User[] newArray(int size) {
			return new User[size];
		}
	};
	
}
