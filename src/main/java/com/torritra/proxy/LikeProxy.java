/*
 * Likes or unlikes a news item by posting a small JSON body to the buzz endpoint; the reply is not
 * parsed.
 */
package com.torritra.proxy;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LikeProxy extends AbstractProxy {

	public final static String NEWS_ID = "buzz_id";
	public final static String LIKE = "like";
	private long mNewsId;
	private boolean mIsLiking;

	public LikeProxy(Context context, ProxyListener listener, long newsId, boolean isLiking) {
		super(context, listener);
		mNewsId = newsId;
		mIsLiking = isLiking;
	}

	@Override
	public String webServiceURL() {
		String location = HOST + "api/" + "buzz/";

		return location;
	}

	/**
	 * For example, news 7 with isLiking false gives {"buzz_id":7,"like":false}, which postRequest
	 * then sends as a quoted string.
	 */
	@Override
	public JSONObject getPostParms() throws JSONException {
		JSONObject jsonLike = new JSONObject();

		jsonLike.put(NEWS_ID, mNewsId);
		jsonLike.put(LIKE, mIsLiking);

		return jsonLike;
	}

	/**
	 * Both parsers return null, so the listener only learns whether the call succeeded or failed.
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
