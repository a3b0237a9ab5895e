/*
 * Marks a place as a favourite by posting either its own id or its Foursquare reference; the reply
 * is not parsed.
 */
package com.torritra.proxy;

import android.content.Context;

import com.torritra.model.Place;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteProxy extends AbstractProxy {

	Place mPlace;

	public FavoriteProxy(Context context, ProxyListener listener, Place place) {
		super(context, listener);
		mPlace = place;
	}

	@Override
	public String webServiceURL() {
		return HOST + "api/favourite/";
	}

	@Override
	public JSONObject getPostParms() throws JSONException {
		JSONObject obj = new JSONObject();
		// A place with a positive id sends {"place_id": id}. An id of 0 or below falls back to
		// {"foursquare_reference": ...}.
		if (mPlace.getId() > 0)
			obj.put("place_id", mPlace.getId());
		else
			obj.put("foursquare_reference", mPlace.getFoursquareId());
		return obj;
	}

	/**
	 * Both parsers return null, so the listener receives only null results from this proxy.
	 */
	@Override
	public ArrayList<?> processArrayData(JSONArray response)
			throws JSONException {
		return null;
	}

	@Override
	public Object processObjectData(JSONObject response) throws JSONException {
		return null;
	}

}
