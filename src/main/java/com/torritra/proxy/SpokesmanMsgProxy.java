/*
 * Acts on one spokesman message chosen by id, and either way parses an object reply as a
 * SpokesmanStatus. One constructor sends the message id, a photo type and, optionally, a feedback
 * flag to the message endpoint. The other, with the delete flag set, also puts the id into the
 * path.
 */
package com.torritra.proxy;

import android.content.Context;

import com.torritra.model.SpokesmanStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpokesmanMsgProxy extends AbstractProxy {

	public static final String MESSAGE_ID = "message_id";
	public static final String PHOTO_TYPE = "photo_type";
	public static final String FROM_FEEDBACK = "from_feedback";

	private boolean mIsTodelete = false;
	private long mMsgId;
	private int mPhotoType;
	private boolean mFromFeedback = false;
	
	public SpokesmanMsgProxy(Context context, ProxyListener listener, long msgId, int photoType, boolean fromFeedback) {
		super(context, listener);
		mMsgId = msgId;
		mPhotoType = photoType;
		mFromFeedback = fromFeedback;
	}

	public SpokesmanMsgProxy(Context context, ProxyListener listener, long msgId, boolean isTodelete) {
		super(context, listener);
		mMsgId = msgId;
		mIsTodelete = isTodelete;
	}

	@Override
	public String webServiceURL() {
		// With the flag set, id 15 gives a path ending in message/15/; otherwise the id travels
		// only in the body.
		return mIsTodelete ? "https://api-backend.example/api/spokesman/message/"+mMsgId+"/" : "https://api-backend.example/api/spokesman/message/";
	}

	@Override
	public JSONObject getPostParms() throws JSONException {
		JSONObject json = new JSONObject();

		// With the flag constructor, mPhotoType keeps its default of 0, and the body still carries
		// it.
		json.put(MESSAGE_ID, mMsgId);
		json.put(PHOTO_TYPE, mPhotoType);
		// from_feedback is sent only when true; false leaves the key out instead of sending false.
		if (mFromFeedback) {
			json.put(FROM_FEEDBACK, mFromFeedback);
		}
		
		return json;
	}

	@Override
	public ArrayList<?> processArrayData(JSONArray data) throws JSONException {
		return null;
	}

	@Override
	public Object processObjectData(JSONObject data) throws JSONException {
		SpokesmanStatus spokesmanStatus = new SpokesmanStatus(data);
		return spokesmanStatus;
	}

}
