/*
 * Posts the user's marks for a place. The body holds the Rating's id plus an object that maps each
 * rating tag to its mark. Replies are not turned into objects.
 */
package com.torritra.proxy;

import android.content.Context;

import com.torritra.model.Rating;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendRatingProxy extends AbstractProxy {

	public static final String PLACE_ID = "place_id";

	public static final String RATINGS = "ratings";

	Rating mRatings;

	public SendRatingProxy(Context context, ProxyListener listener, Rating ratings) {
		super(context, listener);
		mRatings = ratings;
	}

	@Override
	public String webServiceURL() {
		return "https://api-backend.example/api/rating/";
	}

	@Override
	public JSONObject getPostParms() throws JSONException {
		JSONObject json = new JSONObject();

		json.put(PLACE_ID, mRatings.getId());

		JSONObject ratings = new JSONObject();
		String[] ratingTags = mRatings.getRatingTags();
		int[] ratingMarks = mRatings.getRates();
		// Tags and marks are paired by index, and the loop runs over the tag count, so the marks
		// array must be at least as long as the tags array. Tags {"food","service"} with marks
		// {4,2} give {"food":4,"service":2}; a repeated tag keeps only its last mark.
		int size = ratingTags.length;
		for (int i = 0; i < size; i++) {
			ratings.put(ratingTags[i], ratingMarks[i]);
		}

		json.put(RATINGS, ratings);

		return json;
	}

	@Override
	public ArrayList<?> processArrayData(JSONArray data) throws JSONException {
		return null;
	}

	@Override
	public Object processObjectData(JSONObject data) throws JSONException {
		return null;
	}
	
	

	
}
