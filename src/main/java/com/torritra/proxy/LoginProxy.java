package com.torritra.proxy;

import android.content.Context;

import com.torritra.model.TorritraAccount;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests ".../api/users/" and builds a TorritraAccount from the object reply. Credentials are
 * sent only when the caller passes needAuth true.
 */
public class LoginProxy extends AbstractProxy {

	public LoginProxy(Context context, ProxyListener listener) {
		super(context, listener);
	}

	@Override
	public String webServiceURL() {
		String location = HOST + "api/" + "users/";

		return location;
	}

	@Override
	public ArrayList<?> processArrayData(JSONArray response)
			throws JSONException {

		return null;
	}

	@Override
	public Object processObjectData(JSONObject response) throws JSONException {
		TorritraAccount account = new TorritraAccount(response);
		return account;
	}

}
