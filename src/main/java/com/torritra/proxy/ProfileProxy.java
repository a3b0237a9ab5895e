/*
 * Fetches the current user's profile from profil/ with the new_profil=True query and parses an
 * object reply into a Profile; array replies give null.
 */
package com.torritra.proxy;

import android.content.Context;

import com.torritra.model.Profile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileProxy extends AbstractProxy {

	public ProfileProxy(Context context,ProxyListener listener) {
		super(context,listener);
	}

	@Override
	public String webServiceURL() {
		String url = "http://feedbacker.example/api/"+"profil/?new_profil=True";
		return url;
	}

	@Override
	public ArrayList<?> processArrayData(JSONArray jsonNews) throws JSONException {
		return null;
	}

	@Override
	public Object processObjectData(JSONObject response) throws JSONException {
		Profile aProfile = new Profile(response);
		return aProfile;
	}
	
	
}
