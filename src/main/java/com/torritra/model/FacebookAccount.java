/*
 * Extends the base account with a Facebook access token and user id, carried through a Parcel
 * after the base fields.
 */
package com.torritra.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FacebookAccount extends AbstractAccount implements Parcelable {
	
	public static final String FB_TOKEN_ACCESS_PREFS = "fb_token_access_prefs";
	public static final String FB_TOKEN_EXPIRATION_PREFS = "fb_token_expiration_prefs";
	
	private String mAccessToken;
	private String mFacebookId;
	
	/**
	 * The base fields are read first by super, then the token and id in the order writeToParcel
	 * appends them.
	 */
	public FacebookAccount(Parcel in) {
		super(in);
		
		mAccessToken = in.readString();
		mFacebookId = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must come first so that the super call in the Parcel constructor finds the base fields
		// at the start.
		super.writeToParcel(dest, flags);
		
		dest.writeString(mAccessToken);
		dest.writeString(mFacebookId);
	}
	
	public static final Creator<FacebookAccount> CREATOR = new Creator<FacebookAccount>() {
        @Override
        public FacebookAccount createFromParcel(Parcel in) {
            return new FacebookAccount(in);
        }

        @Override
        public FacebookAccount[] newArray(int size) {
            return new FacebookAccount[size];
        }
    };

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(String accessToken) {
		this.mAccessToken = accessToken;
	}

	public String getFacebookId() {
		return mFacebookId;
	}

	public void setFacebookId(String facebookId) {
		this.mFacebookId = facebookId;
	}
}
