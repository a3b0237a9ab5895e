/*
 * Creates an account, either from email and password (with an optional first name) or from an
 * access token, depending on which constructor ran. getPostParms adds values read from default
 * shared preferences and the C2DM registration id, so it needs the Context stored at construction.
 * processObjectData wraps the reply in a map: the account goes under ACCOUNT, and an advert
 * campaign goes under ADVERT when the reply has one.
 */
package com.torritra.proxy;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torritra.model.AdvertCampaign;
import com.torritra.model.TorritraAccount;
import com.google.android.c2dm.C2DMessaging;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignupProxy extends AbstractProxy {
	
	/**
	 * Keys of the map returned by processObjectData; ADVERT is also the key looked up in the
	 * reply.
	 */
	public static String ADVERT="advert";
	public static String ACCOUNT = "account";
	
	String mFirstName = null, mEmail = null, mPassword = null, mAccessToken = null, mChildCode = null;
	SharedPreferences mSharedPrefs = null;
	Context mContext = null;
	
	public SignupProxy(Context context, ProxyListener listener, String email, String password) {
		super(context, listener);
		mEmail = email;
		mPassword = password;
		mContext = context;
	}
	
	public SignupProxy(Context context, ProxyListener listener, String firstName, String email, String password) {
		super(context, listener);
		mFirstName = firstName;
		mEmail = email;
		mPassword = password;
		mContext = context;
	}
	
	public SignupProxy(Context context, ProxyListener listener, String accessToken) {
		super(context, listener);
		mAccessToken = accessToken;
		mContext = context;
	}

	/**
	 * Must be called before getPostParms for the code to be sent; while it stays null, the key is
	 * left out.
	 */
	public void setChildCode(String childCode) {
		mChildCode = childCode;
	}

	@Override
	public String webServiceURL() {
		return "https://api-backend.example/api/users/";
	}

	@Override
	public JSONObject getPostParms() throws JSONException {
        JSONObject result = new JSONObject();
        
        // The token wins: when it is set, email, password and first name are not sent. Only the
        // token constructor sets it.
        if (mAccessToken != null) {
        	result.put("access_token", mAccessToken);
        } else {
        	if (mFirstName != null) {
        		result.put("first_name", mFirstName);
        	}
        	result.put("email", mEmail);
        	result.put("password", mPassword);
        }
        
        //add the stored campaign fields, only when all of them are present
		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		String campaign_source = mSharedPrefs.getString("campaign_source", null);
		String campaign_id = mSharedPrefs.getString("campaign_ID", null);
		String publisher_id = mSharedPrefs.getString("publisher_ID", null);
    	if ((campaign_source != null) && (campaign_id != null) && (publisher_id != null)) {
    		result.put("campaign_source", campaign_source);
    		result.put("campaign_id", campaign_id);
    		result.put("publisher_id", publisher_id);
    	}
    	
    	// The sponsor's code from the sign-up popup; org.json drops it when there is none.
    	result.put(SpokesmanSponsorshipCodeProxy.CODE, mChildCode);

    	//add my reg gcm id
    	String registrationId = C2DMessaging.getRegistrationId(mContext);
        // If the registration id comes back null, org.json leaves this key out, the same way as
        // the child code.
        result.put("registration_id_gcm", registrationId);
		
        return result;
	}

	@Override
	public ArrayList<?> processArrayData(JSONArray data) throws JSONException {
		return null;
	}

	@Override
	public Object processObjectData(JSONObject data) throws JSONException {
		HashMap<String, Object> results = new HashMap<String, Object>();
		// For a token signup, the account's password is taken from the "fb_token_access_prefs"
		// preference, which may be null if nothing is stored there.
		TorritraAccount account = new TorritraAccount(data);
		if (mAccessToken != null) {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
			String fbToken = sp.getString("fb_token_access_prefs", null);
			account.setPassword(fbToken);
		}
		results.put(ACCOUNT, account);
		// The advert is optional; without it the map holds only ACCOUNT.
		if (data.has(ADVERT)) {
			results.put(ADVERT, new AdvertCampaign(data.getJSONObject(ADVERT)));
        }
		return results;
	}

}
