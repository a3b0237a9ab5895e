/*
 * Parses comments from JSON, handing each embedded user object to a UserHandler, and builds the
 * body used to post a comment. The text to post is fixed by the string constructor; toJSONObject
 * ignores its argument and writes only that text. setHeaders marks the body as JSON and attaches
 * stored credentials.
 */
package com.torritra.io;

import android.content.Context;

import com.torritra.model.Comment;
import com.torritra.model.User;
import com.torritra.utils.AccountUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentHandler extends JSONHandler{
	public static final String CONTENT = "content";
	public static final String ID = "id";
	public static final String USER = "user";

	/**
	 * Static, so each construction replaces the single UserHandler that every CommentHandler
	 * shares.
	 */
	private static UserHandler mUserHandler = null;
	private String mCommentContent = null;	

	public CommentHandler(){
		mUserHandler = new UserHandler();
	}

	public CommentHandler(String comment){
		this();
		mCommentContent = comment;
	}

	@Override
	public Object parse(JSONObject jsonComment, Object unused) throws JSONException,
	IOException {
		Comment comment;
		// Needs id, content and user keys; any missing one throws JSONException, and the user
		// object is parsed with null data.
		comment = new Comment(jsonComment.getLong(ID), jsonComment.getString(CONTENT), 
				(User) mUserHandler.parse(jsonComment.getJSONObject(USER),null));

		return comment;
	}

	@Override
	public ArrayList<Comment> parse(JSONArray jsonComments)
			throws JSONException, IOException {
		int lenght = jsonComments.length();
		ArrayList<Comment> comments= new ArrayList<Comment>(lenght);
		// An empty array yields an empty list; one bad element aborts the whole list.
		for(int i = 0; i < lenght; i++){
			Comment comment = (Comment) parse(jsonComments.getJSONObject(i), null);
			comments.add(comment);
		}

		return comments;
	}

	@Override
	public void cache(JSONObject jsonObject) throws JSONException, IOException {

	}

	@Override
	public void cache(JSONArray jsonArray) throws JSONException, IOException {

	}

	@Override
	public JSONArray toJSONArray(ArrayList<Object> obj) throws JSONException {
		return null;
	}

	@Override
	public JSONObject toJSONObject(Object obj) throws JSONException {
		JSONObject jsonO = new JSONObject();
		// After the no-argument constructor the content is null, so put drops the key and the body
		// is an empty object.
		jsonO.put(CONTENT, mCommentContent);
		return jsonO;
	}

	@Override
	public void setHeaders(Context context, HttpUriRequest request, HttpClient httpClient) {
		// The credentials call after this casts to DefaultHttpClient, so any other client type
		// throws ClassCastException.
		request.addHeader("Content-Type","application/json");
		((DefaultHttpClient) httpClient).setCredentialsProvider(AccountUtils.getCredentials(context));
	}

}
