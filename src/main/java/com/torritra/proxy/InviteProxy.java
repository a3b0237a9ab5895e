/*
 * Sends an invitation by email, by SMS, or both, encoding the recipient details into the URL path;
 * the reply is not parsed.
 */
package com.torritra.proxy;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteProxy extends AbstractProxy {

	String mEmail;
	String mTel;

	public InviteProxy(Context context, ProxyListener listener, String email,
			String tel) {
		super(context, listener);
		mEmail = email;
		mTel = tel;
	}

	@Override
	public String webServiceURL() {
		// Three shapes: only an email gives "invite/email/<email>/", only a phone gives
		// "invite/sms/<tel>/", and both give "invite/<email>/<tel>/". At least one must be
		// non-null, since URLEncoder.encode is called on the chosen value.
		String location = HOST + "api/" + "invite/";
		try {
			// Each value is URL-encoded, so an address "a b@x" becomes "a+b%40x" in the path.
			if (mTel == null)
				location += "email/" + URLEncoder.encode(mEmail, "utf-8")
						+ "/";
			else if (mEmail == null)
				location += "sms/" + URLEncoder.encode(mTel, "utf-8") + "/";
			else
				location += URLEncoder.encode(mEmail, "utf-8") + "/"
						+ URLEncoder.encode(mTel, "utf-8") + "/";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return location;
	}

	@Override
	public ArrayList<?> processArrayData(JSONArray response) throws JSONException {
		return null;
	}

	@Override
	public Object processObjectData(JSONObject response) throws JSONException {
		return null;
	}

}
