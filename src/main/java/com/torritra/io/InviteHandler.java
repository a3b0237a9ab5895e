/*
 * Supplies a JSON content type and stored credentials for a request whose body is always an empty
 * JSON object. Both parse methods return null, and the cache methods do nothing.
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

public class InviteHandler extends JSONHandler {
	
	public InviteHandler(){
		
	}
	
	@Override
	public Object parse(JSONObject jsonQuiz, Object placeId)
			throws JSONException, IOException {
		// Ignores both arguments and returns null for any input.
		return null;
	}

	@Override
	public ArrayList<? extends Object> parse(JSONArray json)
			throws JSONException, IOException {
		return null;
	}

	@Override
	public void cache(JSONObject jsonObject) throws JSONException, IOException {
	}

	@Override
	public void cache(JSONArray jsonArray) throws JSONException, IOException {
	}

	@Override
	public JSONArray toJSONArray(ArrayList<Object> obj) throws JSONException {
		return null;
	}

	@Override
	public JSONObject toJSONObject(Object obj) throws JSONException {
		// The argument is ignored, so the body is an empty object for every input, including null.
		JSONObject jsonO = new JSONObject();
		return jsonO;
	}

	@Override
	public void setHeaders(Context context, HttpUriRequest request, HttpClient httpClient) {
		// The cast after this requires a DefaultHttpClient; other client types throw
		// ClassCastException.
		request.addHeader("Content-Type","application/json");
		((DefaultHttpClient) httpClient).setCredentialsProvider(AccountUtils.getCredentials(context));
	}

}
