/*
 * Prepares authenticated JSON requests: setHeaders marks the request body as JSON and installs the
 * account credentials on the client passed in.
 */
package com.torritra.io;

import android.content.Context;

import com.torritra.utils.AccountUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RatingMsgHandler extends JSONHandler {

	@Override
	public Object parse(JSONObject json, Object o) throws JSONException, IOException {
		return null;
	}
	
	@Override
	public ArrayList<? extends Object> parse(JSONArray jsonPlaces) throws JSONException, IOException {
		return null;
	}

	@Override
	public void cache(JSONObject json) throws JSONException, IOException {
	}

	@Override
	public void cache(JSONArray json) throws JSONException, IOException {
	}

	@Override
	public JSONObject toJSONObject(Object o) throws JSONException {
		return null;
	}

	@Override
	public JSONArray toJSONArray(ArrayList<Object> arr) throws JSONException {
		return null;
	}
	
	public void setHeaders(Context context, HttpUriRequest httpPost, HttpClient httpClient) {
		httpPost.addHeader("Content-Type", "application/json");

		//Credentials
        DefaultHttpClient defaultHttpClient = (DefaultHttpClient) httpClient;
        defaultHttpClient.setCredentialsProvider(AccountUtils.getCredentials(context));
	}

}
