/*
 * Turns a user JSON object into a User built from a first name, the username and an optional
 * profile picture URL. setHeaders marks requests as JSON and puts the account credentials on the
 * client.
 */
package com.torritra.io;

import android.content.Context;

import com.torritra.model.User;
import com.torritra.utils.AccountUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserHandler extends JSONHandler {
	
	public static final String ID = "id";
	public static final String FIRST_NAME = "first_name";
	public static final String LAST_NAME = "last_name";
	public static final String EMAIL = "username";
	public static final String GET_PROFILE = "get_profile";
	public static final String PHOTO_URL = "picture";
	
	public UserHandler() {}

	@Override
	public Object parse(JSONObject jsonUser, Object o) throws JSONException, IOException {
		// The picture is read from the nested get_profile object only when that key exists. has()
		// is true even for a JSON null, so a null or non-object get_profile, or one without
		// picture, makes this throw JSONException. first_name and username are always required.
		User user = new User(jsonUser.getString(FIRST_NAME), jsonUser.getString(EMAIL), (jsonUser.has(GET_PROFILE))?jsonUser.getJSONObject(GET_PROFILE).getString(PHOTO_URL):null);
		return user;
	}

	@Override
	public ArrayList<Object> parse(JSONArray jsonPlaces) throws JSONException, IOException {
		return null;
	}

	@Override
	public void cache(JSONObject json) throws JSONException, IOException {
	}

	@Override
	public void cache(JSONArray json) throws JSONException, IOException {
	}

	@Override
	public JSONArray toJSONArray(ArrayList<Object> arr) throws JSONException {
		return null;
	}

	@Override
	public JSONObject toJSONObject(Object o) throws JSONException {
		return null;
	}
	
	@Override
	public void setHeaders(Context context, HttpUriRequest httpGet, HttpClient httpClient) {
        // The credentials are set before the header here. Either order has the same result, since
        // one call changes the client and the other changes the request.
        DefaultHttpClient defaultHttpClient = (DefaultHttpClient) httpClient;
        defaultHttpClient.setCredentialsProvider(AccountUtils.getCredentials(context));
        httpGet.addHeader("Content-Type", "application/json");
	}

}
