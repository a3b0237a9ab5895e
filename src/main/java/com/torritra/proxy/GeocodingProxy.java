/*
 * Geocodes a free-text place name with the Google Geocoding web service, restricted to region fr,
 * and returns the location object of the first match.
 */
package com.torritra.proxy;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeocodingProxy extends AbstractProxy {

	String mLocationName;

	public GeocodingProxy(Context context, ProxyListener listener,
			String location) {
		super(context, listener);
		mLocationName = location;
	}

	@Override
	public String webServiceURL() {
		String location = null;
		try {
			// URLEncoder escapes the name for the query string; for example "Rue de Rivoli"
			// becomes "Rue+de+Rivoli". On an encoding error, null is returned as the URL.
			location = "https://maps.googleapis.com/maps/api/geocode/json?region=fr&sensor=true&address="
					+ URLEncoder.encode(mLocationName, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return location;
	}

	@Override
	public ArrayList<?> processArrayData(JSONArray response) throws JSONException {
		return null;
	}

	@Override
	public Object processObjectData(JSONObject response) throws JSONException {
		// Only a status of "OK" with at least one result yields a value. Every other reply,
		// including an empty result list, yields null.
		if (response.getString("status").equalsIgnoreCase("OK")) {
			JSONArray res = response.getJSONArray("results");
			if (res.length() > 0) {
				// In the Geocoding reply this object holds the "lat" and "lng" of the first
				// result.
				return res.getJSONObject(0).getJSONObject("geometry")
						.getJSONObject("location");
			}
		}

		return null;
	}

}
