/*
 * Turns a response that holds a badges array and a rewards object into one Reward per badge, in
 * badge order. A badge counts as won when rewards has an entry whose key is the badge's id written
 * as a string. Won badges also carry that entry's url and comment.
 */
package com.torritra.io;

import android.content.Context;

import com.torritra.model.Reward;
import com.torritra.utils.AccountUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardHandler extends JSONHandler {
	
	public static final String ID = "id";
	public static final String TITLE = "title";
	public static final String DESCRIPTION = "description";
	public static final String WON_DESCRIPTION = "description_reward";
	public static final String IMAGE_URL_ENABLED = "imageURL_enabled";
	public static final String IMAGE_URL_DISABLED = "imageURL_disabled";
	public static final String REWARDS = "rewards";
	public static final String URL = "url";
	public static final String COMMENT = "comment";
	public static final String BADGES = "badges";

	@Override
	public ArrayList<Reward> parse(JSONObject json, Object o) throws JSONException, IOException {
		// Both keys are required; a missing one throws JSONException before any badge is read.
		JSONObject jsonRewards = json.getJSONObject(REWARDS);
		JSONArray jsonBadges = json.getJSONArray(BADGES);
		
		int size = jsonBadges.length();
		ArrayList<Reward> rewards = new ArrayList<Reward>(size);
		
		for (int i=0 ; i<size ; i++){
			JSONObject jsonBadge = jsonBadges.getJSONObject(i);
			
			// The id is turned into its decimal string for the lookup, so badge id 7 matches the
			// key "7". optJSONObject returns null when the key is absent or not an object, which
			// is what sends the badge to the not-won branch.
			JSONObject jsonReward = jsonRewards.optJSONObject(String.valueOf(jsonBadge.getLong(ID)));
			
			Reward reward;
			
			// optString gives "" rather than throwing when url or comment is missing from the
			// reward entry.
			if (jsonReward != null) {
				//The user has won this reward
				reward = new Reward(
						jsonBadge.getLong(ID),
						jsonBadge.getString(TITLE),
						jsonBadge.getString(DESCRIPTION),
						jsonBadge.getString(WON_DESCRIPTION),
						jsonBadge.getString(IMAGE_URL_ENABLED), 
						jsonBadge.getString(IMAGE_URL_DISABLED), 
						true, 
						jsonReward.optString(URL), 
						jsonReward.optString(COMMENT));
			}
			else {
				// Not won: the shorter constructor is used, passing no url or comment.
				reward = new Reward(
						jsonBadge.getLong(ID),
						jsonBadge.getString(TITLE),
						jsonBadge.getString(DESCRIPTION),
						jsonBadge.getString(WON_DESCRIPTION),
						jsonBadge.getString(IMAGE_URL_ENABLED), 
						jsonBadge.getString(IMAGE_URL_DISABLED), 
						false);
			}
			// Each badge adds exactly one entry, so the list length always equals the badges array
			// length.
			rewards.add(reward);
		}
		
		return rewards;
	}
	
	@Override
	public ArrayList<Reward> parse(final JSONArray json) throws JSONException, IOException {
		return null;
	}

	@Override
	public JSONObject toJSONObject(Object o) {
		return null;
	}
	
	public JSONArray toJSONArray(ArrayList<Object> arr) {
		return null;
	}

	@Override
	public void cache(JSONObject json) throws JSONException, IOException {
	}

	@Override
	public void cache(JSONArray json) throws JSONException, IOException {
	}

	@Override
	public void setHeaders(Context context, HttpUriRequest httpPost, HttpClient httpClient) {
		httpPost.addHeader("Content-Type", "application/json");
		
		//Credentials
        DefaultHttpClient defaultHttpClient = (DefaultHttpClient) httpClient;
        defaultHttpClient.setCredentialsProvider(AccountUtils.getCredentials(context));
	}
}
