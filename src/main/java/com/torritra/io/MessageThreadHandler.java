/*
 * Parses JSON message threads into CommentThread objects. The nested place goes to PlacesHandler
 * and the message list goes to RemarkHandler. Both delegates are static, so every instance of this
 * class shares them. The array parse sends each element through the single-object parse, and
 * setHeaders prepares the authenticated JSON request.
 */
package com.torritra.io;

import android.content.Context;

import com.torritra.model.CommentThread;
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

public class MessageThreadHandler extends JSONHandler {

	private static final PlacesHandler mPlaceHandler = new PlacesHandler();
	private static final RemarkHandler mCommentHandler = new RemarkHandler();

	public static final String MESSAGES = "messages";
	public static final String PLACE = "place";
	public static final String HAS_UNREAD = "readed";
	public static final String TYPE = "type";
	public static final String ID = "id";
	public static final String CONTENT = "content";
	public static final String SENT = "sent_at";

	// Parsing friendly constructor only
	public MessageThreadHandler() {}
	
	/**
	 * The place, id, readed and messages fields are required, and a missing one throws
	 * JSONException. The boolean given to CommentThread is true only when readed equals 0, so
	 * readed 1 gives false.
	 */
	@Override
	public CommentThread parse(JSONObject object, Object param) throws JSONException, IOException {

		// parse place
		Place place = mPlaceHandler.parse(object.getJSONObject(PLACE), null);

		// parse remarks
		CommentThread thread = new CommentThread(
				object.getLong(ID),
				place,
				(object.getInt(HAS_UNREAD) == 0),
				mCommentHandler.parse(object.getJSONArray(MESSAGES))
				);

		return thread;
	}

	@Override
	public ArrayList<CommentThread> parse(JSONArray array) throws JSONException,
			IOException {

		int length = array.length();

		ArrayList<CommentThread> threads = new ArrayList<CommentThread>(length);

		// Walks the array from the last element to the first, so the list comes out reversed:
		// elements [A, B, C] yield threads [C, B, A]. An empty array gives an empty list.
		for(int i=length-1; i>=0; i--) {
			threads.add(parse(array.getJSONObject(i), null));
		}
		return threads;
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
