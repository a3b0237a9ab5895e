/*
 * Fetches a single article by id and parses the object reply into an Article.
 */
package com.torritra.proxy;

import android.content.Context;

import com.torritra.model.Article;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleProxy extends AbstractProxy {

	/**
	 * The -1 default is always replaced by the id passed to the only constructor.
	 */
	long mId = -1;

	public ArticleProxy(Context context, ProxyListener listener, long id) {
		super(context, listener);
		mId = id;
	}

	@Override
	public String webServiceURL() {
		// For example, id 7 gives HOST + "api/article/7", with no trailing slash.
		String location = HOST + "api/article/" + mId;
		return location;
	}

	@Override
	public ArrayList<?> processArrayData(JSONArray response) throws JSONException {
		return null;
	}

	@Override
	public Object processObjectData(JSONObject response) throws JSONException {
		return new Article(response);
	}

}
