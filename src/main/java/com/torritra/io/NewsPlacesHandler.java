/*
 * Parses a JSON array of places with activity counts into NewsPlace objects. Each element is read
 * once by PlacesHandler for the place fields, and again here for the community and message_count
 * values. setHeaders prepares the authenticated JSON request.
 */
package com.torritra.io;

import android.content.Context;

import com.torritra.model.NewsPlace;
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

public class NewsPlacesHandler extends JSONHandler {

	/**
	 * This field is static, so each new NewsPlacesHandler replaces the instance that all of them
	 * share. That PlacesHandler is built with no position, so the distances it reports depend on
	 * the user position last stored by any PlacesHandler.
	 */
	private static PlacesHandler mPlaceHandler = null;

	public static final String COMMUNITY_COUNT = "community";
	public static final String REMARK_COUNT = "message_count";
	
	public NewsPlacesHandler() {
		mPlaceHandler = new PlacesHandler();
	}
	
	@Override
	public Place parse(JSONObject object, Object param) throws JSONException, IOException {
		return null;
	}

	@Override
	public ArrayList<NewsPlace> parse(JSONArray array) throws JSONException,
	IOException {
		int length = array.length();
		ArrayList<NewsPlace> places = new ArrayList<NewsPlace>(length);

		for (int i=0; i<length; i++) {
			JSONObject obj = array.getJSONObject(i);
			// PlacesHandler returns null for an element it cannot parse, and the NewsPlace is
			// still built with that null. A missing community or message_count throws
			// JSONException.
			NewsPlace place = new NewsPlace(
					mPlaceHandler.parse(obj, null),
					obj.getInt(COMMUNITY_COUNT),
					obj.getInt(REMARK_COUNT));
			places.add(place);
		}
		return places;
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
	public JSONArray toJSONArray(ArrayList<Object> array) {
		return null;
	}

	@Override
	public JSONObject toJSONObject(Object obj) {
		return null;
	}

	@Override
	public void setHeaders(Context context, HttpUriRequest request, HttpClient client) {
		request.addHeader("Content-Type", "application/json");
		((DefaultHttpClient) client).setCredentialsProvider(AccountUtils.getCredentials(context));
		return;
	}
}
