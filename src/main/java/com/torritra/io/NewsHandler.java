/*
 * Parses news items from JSON into News objects and hands each nested comment to RemarkHandler.
 * The single-object parse and the array parse build News the same way, and setHeaders prepares the
 * authenticated JSON request.
 */
package com.torritra.io;

import android.content.Context;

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

public class NewsHandler extends JSONHandler {

	public static final String COMMENTS_COUNT = "comment_count";
	public static final String SUPPORT_COUNT = "like_count";
	public static final String COMMENT = "comment";
	public static final String IMAGE = "imageURL";
	public static final String REPLY = "reply";
	
	public static final String IS_LIKING = "is_liking";
	
	public static final String ID = "id";
	
	@Override
	public News parse(JSONObject object, Object param) throws JSONException, IOException {

		RemarkHandler commentHandler = new RemarkHandler();
		// is_liking is optional, and an item without it counts as not liked. A value that is
		// present but not a boolean makes getBoolean throw JSONException.
		boolean isLiking = false;
		if (object.has(IS_LIKING)) {
			isLiking = object.getBoolean(IS_LIKING);
		}
		
		// id, like_count, comment_count and comment are required and throw JSONException when
		// missing. reply becomes Java null when it is absent or JSON null, so callers never get
		// the text "null".
		News news = new News(
				object.getLong(ID), 
				object.isNull(REPLY)?null:object.getString(REPLY),
				object.getInt(SUPPORT_COUNT),
				object.getInt(COMMENTS_COUNT), 
				commentHandler.parse(object.getJSONObject(COMMENT), null),
				isLiking);

		return news;
	}

	@Override
	public ArrayList<News> parse(JSONArray array) throws JSONException,
	IOException {
		int length = array.length();
		ArrayList<News> newsList = new ArrayList<News>(length);

		// One RemarkHandler is reused for every element, unlike the single-object parse, which
		// creates a new one on each call.
		RemarkHandler commentHandler = new RemarkHandler();

		// Repeats the single-object logic inline for each element and keeps the array's order. The
		// first malformed element throws, and no partial list is returned.
		for (int i=0; i<length; i++) {
			JSONObject obj = array.getJSONObject(i);
			boolean isLiking = false;
			if (obj.has(IS_LIKING)) {
				isLiking = obj.getBoolean(IS_LIKING);
			}

			News news = new News(
					obj.getLong(ID), 
					obj.isNull(REPLY)?null:obj.getString(REPLY),
					obj.getInt(SUPPORT_COUNT),
					obj.getInt(COMMENTS_COUNT), 
					commentHandler.parse(obj.getJSONObject(COMMENT), null),
					isLiking);
			newsList.add(news);
		}
		return newsList;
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
