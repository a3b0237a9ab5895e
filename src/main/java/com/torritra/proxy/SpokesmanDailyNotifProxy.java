/*
 * Turns the spokesman's daily notification on or off by putting the flag in the endpoint path. It
 * always posts an empty body and parses an object reply as a SpokesmanStatus.
 */
package com.torritra.proxy;

import android.content.Context;

import com.torritra.model.SpokesmanStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpokesmanDailyNotifProxy extends AbstractProxy {
	
	private boolean mNotify;

	public SpokesmanDailyNotifProxy(Context context, ProxyListener listener, boolean notify) {
		super(context, listener);
		mNotify = notify;
	}

	@Override
	public String webServiceURL() {
		// true becomes path segment 1 and false becomes 0, so notify=true ends in spokesman/1/.
		String url = "https://api-backend.example/api/spokesman/" + (mNotify ? 1 : 0) + "/";
		return url;
	}

	@Override
	public JSONObject getPostParms() throws JSONException {
		JSONObject json = new JSONObject();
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
