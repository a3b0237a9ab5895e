/*
 * Posts to the sponsorship code endpoint either a child id or a code string, chosen by the action
 * id given at construction. The reply object is returned unchanged for the listener to read. CODE
 * is also the key SignupProxy uses for the sponsor's code.
 */
package com.torritra.proxy;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpokesmanSponsorshipCodeProxy extends AbstractProxy {

	public static final String CODE = "code";
	public static final String ID = "id";

	/**
	 * -1 means no action; only the id constructor changes it, so the other constructors send the
	 * code.
	 */
	private int mActionId = -1;
	private long mSMCodeChild = -1;
	private String mSponsorshipCode;

	public SpokesmanSponsorshipCodeProxy(Context context, ProxyListener listener) {
		super(context, listener);
	}

	public SpokesmanSponsorshipCodeProxy(Context context, ProxyListener listener, long id, int actionId) {
		super(context, listener);
		mActionId = actionId;
		mSMCodeChild = id;
	}

	public SpokesmanSponsorshipCodeProxy(Context context, ProxyListener listener, String sponsorshipCode) {
		super(context, listener);
		mSponsorshipCode = sponsorshipCode;
	}

	@Override
	public String webServiceURL() {
		return "https://api-backend.example/api/spokesman/code/";
	}

	@Override
	public JSONObject getPostParms() throws JSONException {
		JSONObject json = new JSONObject();
		// Actions 1 and 2 build the same id body. Any other value, including the default -1, sends
		// CODE, which org.json leaves out when the code is null.
		if (mActionId == 1) {
			json.put(ID, mSMCodeChild);
		} else if (mActionId == 2) {
			json.put(ID, mSMCodeChild);
		} else {
			json.put(CODE, mSponsorshipCode);
		}
		return json;
	}

	@Override
	public ArrayList<?> processArrayData(JSONArray data) throws JSONException {
		return null;
	}

	@Override
	public Object processObjectData(JSONObject data) throws JSONException {
		return data;
	}

}
