/*
 * Posts a new place, made of its coordinates, name and category, to the fplaces/add endpoint, then
 * parses the returned object into a Place.
 */
package com.torritra.proxy;

import android.content.Context;

import com.torritra.model.Place;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddPlaceProxy extends AbstractProxy {
	private double mLatitude;
	private double mLongitude;

	private String mName;
	private String mCategory;

	public AddPlaceProxy(Context context, ProxyListener listener,
			double latitude, double longitude, String name, String category) {
		super(context, listener);
		mLatitude = latitude;
		mLongitude = longitude;
		mName = name;
		mCategory = category;
	}

	@Override
	public String webServiceURL() {

		String location = HOST + "api/fplaces/add/";
		return location;
	}

	/**
	 * Builds the POST body for postRequest. The category is sent under "category_id" as the string
	 * the caller passed.
	 */
	@Override
	public JSONObject getPostParms() throws JSONException {
		JSONObject res = new JSONObject();
		res.put("lat", mLatitude);
		res.put("lon", mLongitude);
		res.put("category_id", mCategory);
		res.put("name", mName);

		return res;
	}

	/**
	 * An array reply produces null, so only object replies reach the listener with a Place.
	 */
	@Override
	public ArrayList<?> processArrayData(JSONArray response)
			throws JSONException {

		return null;
	}

	@Override
	public Object processObjectData(JSONObject response) throws JSONException {

		Place res = new Place(response);
		return res;
	}

}
