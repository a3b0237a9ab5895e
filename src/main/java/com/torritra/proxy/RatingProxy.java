/*
 * Submits a rating for one message entirely through the request path and hands the object reply
 * back unparsed.
 */
package com.torritra.proxy;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RatingProxy extends AbstractProxy {
	long mMessageId;
	Integer mRating;

	public RatingProxy(Context context,ProxyListener listener,long messageId,Integer rating) {
		super(context,listener);
		this.mMessageId = messageId;
		this.mRating = rating;
	}

	@Override
	public String webServiceURL() {
		// Both values go into the path, e.g. id 42 and rating 4 give message/rating/42/4/; a null
		// rating prints as null.
		String url = "http://feedbacker.example/api/"+"message"+"/rating/"+this.mMessageId+"/"+this.mRating+"/";
		return url;
	}

	@Override
	public ArrayList<?> processArrayData(JSONArray response) throws JSONException {
		return null;
	}

	@Override
	public Object processObjectData(JSONObject response) throws JSONException {
		return response;
	}
	
	
}
