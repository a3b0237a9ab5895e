/*
 * Asks whether a sponsorship code is valid. The code is the only POST field, and the object reply
 * is reduced to its "valid" boolean. The short constructor leaves the code null, so its body is
 * empty.
 */
package com.torritra.proxy;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpokesmanVerifySponsorshipCodeProxy extends AbstractProxy {

	public static final String CODE = "code";
	public static final String ID = "id";

	private String mSponsorshipCode;

	public SpokesmanVerifySponsorshipCodeProxy(Context context, ProxyListener listener) {
		super(context, listener);
	}

	public SpokesmanVerifySponsorshipCodeProxy(Context context, ProxyListener listener, String sponsorshipCode) {
		super(context, listener);
		mSponsorshipCode = sponsorshipCode;
	}

	@Override
	public String webServiceURL() {
		return "https://api-backend.example/api/spokesman/a/code/";
	}

	@Override
	public JSONObject getPostParms() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(CODE, mSponsorshipCode);
		return json;
	}

	@Override
	public ArrayList<?> processArrayData(JSONArray data) throws JSONException {
		return null;
	}

	@Override
	public Object processObjectData(JSONObject data) throws JSONException {
		boolean value = false;
		// A reply without "valid" counts as false. getBoolean also accepts the strings "true" and
		// "false" and throws JSONException on other values; the result is returned as a boxed
		// Boolean.
		if (data.has("valid")) {
			value = data.getBoolean("valid");
		}
		return value;
	}

}
