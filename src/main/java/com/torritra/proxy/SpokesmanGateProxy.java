/*
 * Targets the fixed spokesman gate endpoint. An object reply becomes a SpokesmanStatus, and an
 * array reply yields null.
 */
package com.torritra.proxy;

import android.content.Context;

import com.torritra.model.SpokesmanStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpokesmanGateProxy extends AbstractProxy {

	public SpokesmanGateProxy(Context context, ProxyListener listener) {
		super(context, listener);
	}

	@Override
	public String webServiceURL() {
		return "https://api-backend.example/api/spokesman/gate/";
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
