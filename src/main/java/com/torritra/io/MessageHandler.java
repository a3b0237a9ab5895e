/*
 * Builds the JSON body for posting a Remark into a message thread and sets the request up as an
 * authenticated JSON call. The thread id comes from the handler's constructor, not from the
 * remark.
 */
package com.torritra.io;

import android.content.Context;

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

public class MessageHandler extends JSONHandler {

	public static final String THREAD_ID = "thread_id";
	public static final String CONTENT = "content";
	public static final String TYPE = "type";

	private long mThreadId = -1;
	
	/**
	 * This is the only constructor, so every instance carries the caller's thread id and the -1
	 * starting value is always replaced.
	 */
	public MessageHandler(long threadId) {
		mThreadId = threadId;
	}
	
	@Override
	public Remark parse(JSONObject object, Object param) throws JSONException, IOException {
		return null;
	}

	@Override
	public ArrayList<Remark> parse(JSONArray array) throws JSONException,
			IOException {
		return null;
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
	public JSONArray toJSONArray(ArrayList<Object> array) throws JSONException {
		return null;
	}

	@Override
	public JSONObject toJSONObject(Object obj) throws JSONException {
		// Only the remark's content is read and the thread id comes from mThreadId, so thread 15
		// with content "hi" gives {"thread_id":15,"content":"hi"}. A non-Remark argument throws
		// ClassCastException.
		Remark comment = (Remark)obj;
		JSONObject messageJSON = new JSONObject();
		messageJSON.put(THREAD_ID, mThreadId);
		messageJSON.put(CONTENT, comment.getContent());
		return messageJSON;
	}

	@Override
	public void setHeaders(Context context, HttpUriRequest request, HttpClient client) {
		// Sets the JSON content type and takes credentials from AccountUtils. The cast requires a
		// DefaultHttpClient.
		request.addHeader("Content-Type", "application/json");
		((DefaultHttpClient) client).setCredentialsProvider(AccountUtils.getCredentials(context));
		return;
	}

}
