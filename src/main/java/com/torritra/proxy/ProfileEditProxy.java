/*
 * Sends profile changes to the users/ endpoint: a name, a picture URL, or notification settings,
 * depending on the constructor used. getPostParms writes only the fields that were set, so each
 * constructor produces its own body shape. processObjectData parses the reply into a Profile and,
 * as a side effect, stores any returned picture URL in the default shared preferences.
 */
package com.torritra.proxy;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torritra.model.Profile;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileEditProxy extends AbstractProxy {
	private String mFirstName;
	private String mLastName;
	private String mImageUrl;
	private boolean mSpDailyNotification;
	/**
	 * Maps of setting name to on/off. The mail map is read only when the push map is non-null, and
	 * only the settings constructor fills either map.
	 */
	private HashMap<String, Boolean> mPushSettings;
	private HashMap<String, Boolean> mMailSettings;
	
	public static final String PHOTO_URL = "picture";
	public static final String GET_PROFILE = "get_profile";
	
	public ProfileEditProxy(Context context,ProxyListener listener,String img) {
		super(context,listener);
		this.mImageUrl = img;
		// Assigns the inherited context field that processObjectData later uses to reach shared
		// preferences.
		mContext = context;
	}
	
	public ProfileEditProxy(Context context, ProxyListener listener, String firstname, String lastname) {
		super(context,listener);
		this.mFirstName = firstname;
		this.mLastName = lastname;
		mContext = context;
	}	
	
	public ProfileEditProxy(Context context, ProxyListener listener, String firstname, String lastname, String img) {
		super(context,listener);
		this.mFirstName = firstname;
		this.mLastName = lastname;
		this.mImageUrl = img;
		mContext = context;
	}
	
	public ProfileEditProxy(Context context, ProxyListener listener, HashMap<String, Boolean> pushSettings, HashMap<String, Boolean> mailSettings, boolean spDailyNotification) {
		super(context,listener);
		this.mPushSettings = pushSettings;
		this.mMailSettings = mailSettings;
		this.mSpDailyNotification = spDailyNotification;
		mContext = context;
	}

	@Override
	public String webServiceURL() {
		String url = "http://feedbacker.example/api/"+"users/";		
		return url;
	}

	@Override
	public ArrayList<?> processArrayData(JSONArray jsonData) throws JSONException {
		return null;
	}

	@Override
	public Object processObjectData(JSONObject response) throws JSONException {
	    Profile aProfile = null;
	    try {
	        String pictoUrl = null;
	        
	        // The picture URL is read from the nested get_profile object; if that object lacks
	        // picture, getString throws and the catch below returns null.
	        if(response.has(GET_PROFILE))
	        {
	            pictoUrl = response.getJSONObject(GET_PROFILE).getString(PHOTO_URL);
	        }
	        
    
                //sauvegarde de l'url du picto
                SharedPreferences sharedPrefs =
                        PreferenceManager.getDefaultSharedPreferences(mContext);
                SharedPreferences.Editor edit = sharedPrefs.edit();
                
                if(pictoUrl != null)
                {
                    // commit writes synchronously, and only when a picture URL came back, so an
                    // earlier stored value survives replies that carry none.
                    edit.putString("picto_prefs", pictoUrl); 
                    edit.commit();
                }
                aProfile = new Profile(response);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return aProfile; 
	    
	        
	}
	
	@Override
    public JSONObject getPostParms() throws JSONException {
        JSONObject obj = new JSONObject();
        
        // Null fields are skipped, e.g. new ProfileEditProxy(ctx, l, "Ann", null) posts only
        // {"first_name":"Ann"}.
        if (this.mFirstName != null) {
            obj.put("first_name", this.mFirstName);
        }
        
        if (this.mLastName != null) {
            obj.put("last_name", this.mLastName);
        }
        
        if (this.mImageUrl != null) {
        	obj.put("image_url", this.mImageUrl);
        }	
        
        if (this.mPushSettings != null) {
        	JSONObject pushSettings = new JSONObject();
        	for (String name : this.mPushSettings.keySet()) {
        		pushSettings.put(name, this.mPushSettings.get(name));
        	}
        	obj.put("push_settings", pushSettings);
        	
        	JSONObject mailSettings = new JSONObject();
        	for (String name : this.mMailSettings.keySet()) {
        		mailSettings.put(name, this.mMailSettings.get(name));
        	}
        	obj.put("mail_settings", mailSettings);
        }
        
        // The daily notification flag is sent only alongside the settings maps, which means only
        // from the settings constructor.
        if (this.mPushSettings != null) {
        	obj.put("sp_daily_notification",this.mSpDailyNotification);
        }
        
        return obj;
    }
}
