/*
 * Converts places between JSON and Place objects and adds the distance from the user when a user
 * position is known. The user and place coordinates and the distance buffer are static. A position
 * set through one constructor therefore applies to every PlacesHandler, including those that other
 * handlers create with no arguments. The four-argument constructor instead holds a place to add;
 * toJSONObject sends that place, and setHeaders sets up the authenticated JSON request for it.
 */
package com.torritra.io;

import android.content.Context;
import android.location.Location;
import android.util.Log;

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

public class PlacesHandler extends JSONHandler {

	public static final String NAME = "name";
	public static final String LATITUDE = "lat";
	public static final String LONGITUDE = "lon";
	public static final String IMAGE_URL = "imageURL";
	public static final String ID = "id";
	public static final String DESCRIPTION = "description";
	public static final String DISTANCE = "dist";
	public static final String IS_FAVORITE = "is_favorite";
	public static final String FOURSQUARE_ID = "foursquare_reference";
	public static final String ADDRESS = "adress";
	public static final String POSTAL_CODE = "postal_code";
	public static final String CITY = "city";
	public static final String QUIZ = "quiz";
	public static final String CATEGORY_ID = "category_id";
	public static final String RATING_TAGS = "rating_tags";
	public static final String CUSTOMER = "customer";

	/**
	 * These fields are static and shared by all instances. A user latitude of exactly 0 means no
	 * position is known, and distances are skipped.
	 */
	private static double mUserLat = 0;
	private static double mUserLon = 0;
	private static double mPlaceLat = 0;
	private static double mPlaceLon = 0;

	/**
	 * Output buffer for Location.distanceBetween. Only index 0, the distance in meters, is read.
	 */
	private static float[] mDistance = new float[3];

	private double mAddLat = 0;
	private double mAddLon = 0;
	private String mAddName = null;
	private String mAddCategory = null;

	/**
	 * Writes the static user position, so the change affects parses in every instance.
	 */
	public PlacesHandler(double userLat, double userLon) {
		mUserLat = userLat;
		mUserLon = userLon;
	}

	public PlacesHandler(String placeName, double placeLat, double placeLon, String category) {
		mAddLat = placeLat;
		mAddLon = placeLon;
		mAddName = placeName;
		mAddCategory = category;
	}

	public PlacesHandler() {

	}

	@Override
	public Place parse(JSONObject object, Object param) throws JSONException, IOException {
		Place place = null;
		// Any JSONException inside is logged and swallowed. A missing name, lat, lon or imageURL
		// therefore returns null instead of throwing.
		try {
			JSONArray ratingTagsJSONArray;
			if (object.optJSONObject(CUSTOMER)!=null) {
				ratingTagsJSONArray = object.optJSONArray(RATING_TAGS);
				String[] ratingTags;
				if (ratingTagsJSONArray != null) {
					int tagsLength = ratingTagsJSONArray.length();
					ratingTags = new String[tagsLength];
					for (int i=0; i<tagsLength; i++) {
						ratingTags[i] = ratingTagsJSONArray.optString(i);
					}
				} else ratingTags = null;
			}

			// Compute distance from current user location
			mPlaceLat = object.getDouble(LATITUDE);
			mPlaceLon = object.getDouble(LONGITUDE);

			// Skipped when the user latitude is 0, and the Place then gets a distance of -1.
			if (mUserLat != 0) {
				Location.distanceBetween(mPlaceLat, mPlaceLon, mUserLat, mUserLon, mDistance);
			}

			boolean isFavorite = false;
			if (object.has(IS_FAVORITE)) {
				isFavorite = object.getBoolean(IS_FAVORITE);
			}

			boolean hasQuiz = false;
			if (object.has(QUIZ)) {
				hasQuiz = object.getBoolean(QUIZ);
			}

			// id, foursquare_reference, adress, postal_code and city are optional: optInt gives 0
			// and optString gives an empty string when they are absent. With a user position set
			// and the place 1500 m away, the distance is 1500.0.
			place =  new Place(object.optInt(ID), 
					object.optString(FOURSQUARE_ID),
					object.getString(NAME),
					object.optString(ADDRESS),
					object.optString(POSTAL_CODE),
					object.optString(CITY),
					mPlaceLat,
					mPlaceLon,
					object.getString(IMAGE_URL),
					(mUserLat!=0)?mDistance[0]:-1,
							isFavorite,
							hasQuiz);
		} catch (JSONException e) {
			Log.e("Torritra", "JSON error : ");
			e.printStackTrace();
		}
		return place;
	}

	@Override
	public ArrayList<Place> parse(JSONArray array) throws JSONException,
	IOException {
		int length = array.length();
		ArrayList<Place> places = new ArrayList<Place>(length);

		for (int i=0; i<length; i++) {
			// An element that fails to parse is added as null, so the list keeps one entry per
			// array element.
			Place place = parse(array.getJSONObject(i), null);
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
	public JSONObject toJSONObject(Object obj) throws JSONException {
		// The body is built from the constructor fields, not from obj. Name "Cafe", lat 48.8, lon
		// 2.3 and category "5" give {"name":"Cafe","lat":48.8,"lon":2.3,"category_id":"5"}.
		JSONObject json = new JSONObject();
		json.put(NAME, mAddName);
		json.put(LATITUDE, mAddLat);
		json.put(LONGITUDE, mAddLon);
		json.put(CATEGORY_ID, mAddCategory);
		return json;
	}

	@Override
	public void setHeaders(Context context, HttpUriRequest request, HttpClient client) {
		// Only instances created with a non-null place name get the JSON content type and
		// credentials. Any other instance leaves the request as it is.
		if (mAddName!=null) {
			request.addHeader("Content-Type", "application/json");
			((DefaultHttpClient) client).setCredentialsProvider(AccountUtils.getCredentials(context));
		}
		return;
	}
}
