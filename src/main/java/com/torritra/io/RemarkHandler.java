/*
 * Turns remark JSON from the server into Remark objects and turns a Remark into a JSON body for
 * sending. The sender object is delegated to UserHandler and the place object to PlacesHandler.
 * When serialising, the constructor used decides the target: a place id if one was given,
 * otherwise the stored foursquare reference.
 */
package com.torritra.io;

import android.content.Context;

import com.torritra.model.Remark;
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

public class RemarkHandler extends JSONHandler {
	public static final String ID = "id";
	public static final String CONTENT = "content";
	public static final String TYPE = "type";
	public static final String USERNAME = "username";
	public static final String FIRSTNAME = "first_name";
	public static final String LASTNAME = "last_name";
	public static final String DATE = "sent_at";
	public static final String SENDER = "sender";
	public static final String IMAGE = "image_attached";
	public static final String PLACE = "place";
	public static final String STATUS = "status";
	public static final String STATUS_V2 = "status_v2";
	public static final String STATUSMSG = "status_msg";
	public static final String USERRATING = "user_rating";
	public static final String SHOWING_DATE = "shows_at";

	public static final String MESSAGE = "msg";
	public static final String QUESTION = "faq";
	public static final String THX = "thx";
	public static final String REPLY = "reply";
	
	public static final String PLACE_ID = "place_id";
	public static final String FOURSQUARE_REFERENCE = "foursquare_reference";
	
	public static final String PROBLEM = "pb";
	public static final String COMPLIMENT = "thx";
	public static final String SUGGESTION = "id";
	
	/**
	 * Both helpers are static, so every new RemarkHandler replaces them for all instances; they
	 * are only read while parsing.
	 */
	public static PlacesHandler mPlaceHandler = null;
	private static UserHandler mUserHandler = null;
	/**
	 * Zero means no place id was given, and toJSONObject then sends mFsqRef instead.
	 */
	private int mPlaceId = 0;
	private String mFsqRef = "";

	public RemarkHandler() {
		super();
		mPlaceHandler = new PlacesHandler();
		mUserHandler = new UserHandler();
	}
	
	public RemarkHandler(int placeId) {
		// this() runs first so the shared helper handlers exist before the field is set.
		this();
		mPlaceId = placeId;
	}
	
	public RemarkHandler(String fsqRef) {
		this();
		mFsqRef = fsqRef;
	}

	@Override
	public Remark parse(final JSONObject json, Object o) throws JSONException, IOException {
		Remark comment;
		// With an existing remark, only the id is read from json; every other field of that remark
		// is left as it was.
		if (o != null) {
			comment = (Remark) o;
			comment.setId(json.getLong(ID));
		} else {
			// id, content, type, sent_at and sender are required, and
			// getLong/getString/getJSONObject throw JSONException if they are absent. isNull is
			// also true for a missing key, so an absent optional field takes its default: null for
			// image, place and status_msg, 1 for both status fields, -1 for user_rating and "" for
			// shows_at.
			comment = new Remark(
					json.getLong(ID), 
					json.getString(CONTENT), 
					json.getString(TYPE),
					json.getString(DATE),
					(User)mUserHandler.parse(json.getJSONObject(SENDER), null),
					(json.isNull(IMAGE)) ? null : json.getString(IMAGE),
					(json.isNull(PLACE)) ? null : mPlaceHandler.parse(json.getJSONObject(PLACE), null),
					(json.isNull(STATUS)) ? 1 : json.getInt(STATUS),
					(json.isNull(STATUS_V2)) ? 1 : json.getInt(STATUS_V2),
					(json.isNull(STATUSMSG)) ? null : json.getString(STATUSMSG),
					(json.isNull(USERRATING)) ? -1 : json.getInt(USERRATING),
					(json.isNull(SHOWING_DATE)) ? "" : json.getString(SHOWING_DATE)
					);
		}
				
		return comment;
	}

	@Override
	public ArrayList<Remark> parse(JSONArray jsonPlaces) throws JSONException, IOException {

		// An empty array yields an empty list; a non-object element makes getJSONObject throw.
		int size = jsonPlaces.length();
		
		ArrayList<Remark> remarks = new ArrayList<Remark>(size);
		
		for (int i=0 ; i<size ; i++){
			remarks.add(parse(jsonPlaces.getJSONObject(i), null));
		}
		
		return remarks;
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
		Remark comment = (Remark) o;
		JSONObject json = new JSONObject();
		json.put(CONTENT, comment.getContent());
		json.put(TYPE, comment.getStringType());
		// For example, new RemarkHandler(42) gives {"content":…,"type":…,"place_id":42}. new
		// RemarkHandler("abc") sends "foursquare_reference":"abc" instead, and the no-argument
		// constructor sends an empty reference.
		if (mPlaceId != 0) {
			json.put(PLACE_ID, mPlaceId);
		} else {
			json.put(FOURSQUARE_REFERENCE, mFsqRef);
		}
		
		return json;
	}
	

	public void setHeaders(Context context, HttpUriRequest httpPost, HttpClient httpClient) {
		httpPost.addHeader("Content-Type", "application/json");
		
		//Credentials
        DefaultHttpClient defaultHttpClient = (DefaultHttpClient) httpClient;
        defaultHttpClient.setCredentialsProvider(AccountUtils.getCredentials(context));
	}
	
	/**
	 * Reads first_name and username; a missing key throws JSONException.
	 */
	public User parseUser(final JSONObject jsonUser) throws JSONException {
		User user = 
				new User(
						jsonUser.getString(FIRSTNAME),
						jsonUser.getString(USERNAME),
						jsonUser.getString(USERNAME));
		
		return user;
	}

}
