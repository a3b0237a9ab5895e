/*
 * Fetches an anonymous user's profile by id and parses the object reply into an AnonymousProfil.
 */
package com.torritra.proxy;

import android.content.Context;

import com.torritra.model.AnonymousProfil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnonymousUserProxy extends AbstractProxy {

	private long mUserId;

	public AnonymousUserProxy(Context context, ProxyListener listener,
			long userId) {
		super(context, listener);
		mUserId = userId;
	}

	@Override
	public String webServiceURL() {

		// For example, user 42 gives HOST + "api/users/a/42/?new_profil=true".
		String location = HOST + "api/users/a/" + mUserId + "/?new_profil=true";
		return location;
	}

	/**
	 * Array replies are not expected and produce null.
	 */
	@Override
	public ArrayList<?> processArrayData(JSONArray response)
			throws JSONException {
		return null;
	}

	@Override
	public Object processObjectData(JSONObject response) throws JSONException {

		AnonymousProfil user = new AnonymousProfil(response);
		return user;
	}
}
