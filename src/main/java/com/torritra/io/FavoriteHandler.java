/*
 * Builds the request body that names one place, either by server id or by Foursquare reference,
 * and sets the JSON and credential headers. The parse methods return null, the cache methods do
 * nothing and toJSONArray returns null, so this handler only produces outgoing data.
 */
package com.torritra.io;

import android.content.Context;

import com.torritra.model.Place;
import com.torritra.utils.AccountUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteHandler extends JSONHandler {
	
	public FavoriteHandler(){
		
	}
	
	@Override
	public Object parse(JSONObject jsonObject, Object data)
			throws JSONException, IOException {
		return null;
	}

	@Override
	public ArrayList<? extends Object> parse(JSONArray jsonArray)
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
	public JSONObject toJSONObject(Object obj) throws JSONException {
		// A non-Place argument throws ClassCastException, and null throws NullPointerException at
		// getId.
		Place place = (Place) obj;
		JSONObject jsonO = new JSONObject();
		// A positive server id wins, and only one key is ever sent; for example, id 0 with
		// reference abc sends just foursquare_reference.
		if(place.getId() > 0)
			jsonO.put("place_id", place.getId());
		else
			jsonO.put("foursquare_reference", place.getFoursquareId());
		return jsonO;
	}


	@Override
	public JSONArray toJSONArray(ArrayList<Object> obj) throws JSONException {
		return null;
	}

	@Override
	public void setHeaders(Context context, HttpUriRequest request, HttpClient httpClient) {
		// The credentials call after this needs a DefaultHttpClient; any other client type throws
		// ClassCastException.
		request.addHeader("Content-Type","application/json");
		((DefaultHttpClient) httpClient).setCredentialsProvider(AccountUtils.getCredentials(context));
	}

}
