/*
 * Turns a Like into the JSON body of a request and sets that request up as an authenticated JSON
 * call through setHeaders.
 */
package com.torritra.io;

import android.content.Context;

import com.torritra.model.Like;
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

public class LikeHandler extends JSONHandler {

	public static final String BUZZ_ID = "buzz_id";
	public static final String LIKE = "like";

	@Override
	public Object parse(JSONObject object, Object param) throws JSONException, IOException {
		return null;
	}

	@Override
	public ArrayList<Remark> parse(JSONArray array) throws JSONException,
			IOException {
		return null;
	}

	@Override
	public void cache(JSONObject jsonObject) throws JSONException, IOException {
	}

	@Override
	public void cache(JSONArray jsonArray) throws JSONException, IOException {
	}

	@Override
	public JSONArray toJSONArray(ArrayList<Object> array) throws JSONException {
		return null;
	}

	@Override
	public JSONObject toJSONObject(Object obj) throws JSONException {
		// The cast requires a Like, and any other object throws ClassCastException. The flag goes
		// out as a number, so a liked buzz 42 gives {"buzz_id":42,"like":1} and an unliked one
		// gives "like":0.
		Like like = (Like)obj;
		JSONObject object = new JSONObject();
		object.put(BUZZ_ID, like.getBuzzId());
		object.put(LIKE, (like.isLiking()?1:0));
		return object;
	}

	@Override
	public void setHeaders(Context context, HttpUriRequest request, HttpClient client) {
		// Marks the body as JSON and attaches the account credentials to the client. Because of
		// the cast, the client passed in must be a DefaultHttpClient.
		request.addHeader("Content-Type", "application/json");
		((DefaultHttpClient) client).setCredentialsProvider(AccountUtils.getCredentials(context));
		return;
	}

}
