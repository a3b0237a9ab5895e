/*
 * Builds the JSON body for a Rating: a place_id field and a nested ratings object that maps each
 * rating tag to its mark. setHeaders prepares the outgoing request as JSON and attaches the
 * account credentials to the HTTP client.
 */
package com.torritra.io;

import android.content.Context;

import com.torritra.model.Rating;
import com.torritra.model.Remark;
import com.torritra.utils.AccountUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RatingHandler extends JSONHandler {
	
	public static final String PLACE_ID = "place_id";
	public static final String RATINGS = "ratings";
	
	public Remark parse(JSONObject jsonComment, Object o) throws JSONException, IOException {
		return null;
	}
	
	@Override
	public ArrayList<Remark> parse(JSONArray jsonPlaces) throws JSONException, IOException {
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
		// The cast throws ClassCastException for anything that is not a Rating.
		Rating r = (Rating) o;
		JSONObject json = new JSONObject();
		
		json.put(PLACE_ID, r.getId());
		
		JSONObject ratings = new JSONObject();
		
		String[] ratingTags = r.getRatingTags();
		int[] ratingMarks = r.getRates();
		
		// The loop length comes from the tags alone, so getRates() must have at least as many
		// entries or an ArrayIndexOutOfBoundsException follows. For example, tags [a, b] with
		// marks [4, 2] give {"a":4,"b":2}, and a repeated tag keeps only its last mark.
		int size = ratingTags.length;
		
		for (int i=0 ; i<size ; i++){
			ratings.put(ratingTags[i], ratingMarks[i]);
		}
		
		json.put(RATINGS, ratings);
		
		return json;
	}
	
	public void setHeaders(Context context, HttpUriRequest httpPost, HttpClient httpClient) {
		httpPost.addHeader("Content-Type", "application/json");
		
		//Credentials
        DefaultHttpClient defaultHttpClient = (DefaultHttpClient) httpClient;
        defaultHttpClient.setCredentialsProvider(AccountUtils.getCredentials(context));
	}

}
