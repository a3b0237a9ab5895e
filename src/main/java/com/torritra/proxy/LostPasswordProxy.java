/*
 * Builds the lost-password request path for one email address and parses nothing from the reply,
 * since both parsing hooks return null.
 */
package com.torritra.proxy;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LostPasswordProxy extends AbstractProxy {
	private String mEmail;	
	
	public LostPasswordProxy(Context context,ProxyListener listener,String email) {
		super(context,listener);
		this.mEmail = email;
	}

	@Override
	public String webServiceURL() {
		String url = null;
		try {
			url = "http://feedbacker.example/api/"+"lost_password/"+URLEncoder.encode(this.mEmail, "utf-8")+"/";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}

	@Override
	public ArrayList<?> processArrayData(JSONArray jsonNews) throws JSONException {
		return null;
	}

	@Override
	public Object processObjectData(JSONObject response) throws JSONException {
		return null;
	}
	
	
}
