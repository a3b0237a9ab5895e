/*
 * Fetches a single brand by id and parses the object reply into a Brand.
 */
package com.torritra.proxy;

import android.content.Context;

import com.torritra.model.Brand;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandProxy extends AbstractProxy {

	/**
	 * The -1 default is always replaced by the id passed to the only constructor.
	 */
	long mId = -1;

	public BrandProxy(Context context, ProxyListener listener, long id) {
		super(context, listener);
		mId = id;
	}

	@Override
	public String webServiceURL() {
		// For example, id 7 gives HOST + "api/brand/7", with no trailing slash.
		String location = HOST + "api/brand/" + mId;
		return location;
	}

	@Override
	public ArrayList<?> processArrayData(JSONArray response) throws JSONException {
		return null;
	}

	@Override
	public Object processObjectData(JSONObject response) throws JSONException {
		return new Brand(response);
	}

}
