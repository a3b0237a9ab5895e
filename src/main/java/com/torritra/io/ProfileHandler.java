/*
 * Serializes push notification settings into the JSON body of a request and sets the request up as
 * an authenticated JSON call.
 */
package com.torritra.io;

import android.content.Context;

import com.torritra.model.Profile;
import com.torritra.utils.AccountUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileHandler extends JSONHandler {

	public static final String PUSH_SETTING = "push_settings";
	public static final String MAIL_SETTING = "mail_settings";
	public static final String MESSAGES = "messages";
	public static final String LIKES = "likes";
	public static final String FAVORITES = "favorites";
	
	@Override
	public Profile parse(JSONObject object, Object param) throws JSONException,
			IOException {
		Profile profile = null;
		return profile;
	}

	@Override
	public ArrayList<? extends Object> parse(JSONArray array)
			throws JSONException, IOException {
		ArrayList<Object> parsedArray = null;
		return parsedArray;
	}

	@Override
	public void cache(JSONObject jsonObject) throws JSONException, IOException {
		// not implemented yet
	}

	@Override
	public void cache(JSONArray jsonArray) throws JSONException, IOException {
		// not implemented yet
	}
	
	@Override
	public JSONArray toJSONArray(ArrayList<Object> array) throws JSONException {
		return null;
	}

	@Override
	public JSONObject toJSONObject(Object obj) throws JSONException {
		// The argument must be a HashMap from setting name to Boolean, and another class throws
		// ClassCastException. A null map makes the method return null instead of an empty object.
		HashMap<String, Boolean> pushSettings = (HashMap<String, Boolean>) obj;
		JSONObject pushSettingsJson = new JSONObject();
		JSONObject object;
		if (pushSettings != null) {
			Set<String> keys = pushSettings.keySet();
			// Each entry is copied as a JSON boolean and the whole set is nested under
			// push_settings. For example, likes→true and messages→false give
			// {"push_settings":{"likes":true,"messages":false}}. A null value in the map throws
			// NullPointerException at booleanValue().
			for (String key : keys) {
				pushSettingsJson.put(key, pushSettings.get(key).booleanValue());
			}
			object = new JSONObject();
			object.put(PUSH_SETTING, pushSettingsJson);
		} else object = null;
		return object;
	}

	@Override
	public void setHeaders(Context context, HttpUriRequest request,
			HttpClient client) {
		((DefaultHttpClient) client).setCredentialsProvider(AccountUtils.getCredentials(context));
		// Credentials are set before the header here, which reverses the order used by the other
		// handlers. The two steps touch different objects, so the order has no effect.
		request.addHeader("Content-Type", "application/json");
	}

}
