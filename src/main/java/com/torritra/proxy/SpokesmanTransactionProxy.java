/*
 * Targets the spokesman transaction endpoint with an empty JSON body and needs nothing beyond
 * context and listener. An object reply becomes a SpokesmanStatus, and an array reply yields null.
 */
package com.torritra.proxy;

import android.content.Context;

import com.torritra.model.SpokesmanStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpokesmanTransactionProxy extends AbstractProxy {
	
	public SpokesmanTransactionProxy(Context context, ProxyListener listener) {
		super(context, listener);
	}

	@Override
	public String webServiceURL() {
		return "https://api-backend.example/api/spokesman/transaction/";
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
