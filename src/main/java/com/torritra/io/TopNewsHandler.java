/*
 * Parses a contest response into a Contest with an activation flag, a cover image URL and a list
 * of news items. The news array is handed to a NewsHandler, so the item format is defined there.
 */
package com.torritra.io;

import android.content.Context;

import com.torritra.model.Contest;
import com.torritra.model.News;
import com.torritra.utils.AccountUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopNewsHandler extends JSONHandler {
	
	public static final String NEWS = "buzzs";
	public static final String IMAGE = "coverImageURL";
	public static final String ACTIVATED = "contest_activated";
	
	@Override
	public Contest parse(JSONObject jsonNews, Object o) throws JSONException, IOException {
		
		// A fresh NewsHandler is created on each call; nothing is kept between parses.
		NewsHandler handler = new NewsHandler();
		
		Contest contest =
				new Contest(
						jsonNews.has(ACTIVATED), 
						jsonNews.getString(IMAGE), 
						handler.parse(jsonNews.getJSONArray(NEWS)));
		
		return contest;
	}

	@Override
	public ArrayList<News> parse(JSONArray jsonNews) throws JSONException, IOException {
		return null;
	}

	@Override
	public JSONObject toJSONObject(Object o){
		return null;
	}

	@Override
	public void cache(JSONObject json) throws JSONException, IOException {
	}

	@Override
	public void cache(JSONArray json) throws JSONException, IOException {
	}

	@Override
	public JSONArray toJSONArray(ArrayList<Object> arr) {
		return null;
	}

	@Override
	public void setHeaders(Context context, HttpUriRequest httpPost, HttpClient httpClient) {
		httpPost.addHeader("Content-Type", "application/json");
		
		//Credentials
        DefaultHttpClient defaultHttpClient = (DefaultHttpClient) httpClient;
        defaultHttpClient.setCredentialsProvider(AccountUtils.getCredentials(context));
	}
}
