/*
 * Reports one news item by requesting report/news/<id>/; neither reply hook parses anything.
 */
package com.torritra.proxy;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportNewsProxy extends AbstractProxy {
	private long mNewsId;
	
	public ReportNewsProxy(Context context,ProxyListener listener,long newsId) {
		super(context,listener);
		this.mNewsId = newsId;
	}

	@Override
	public String webServiceURL() {
		// Narrowing to int keeps the id's low 32 bits, so ids up to 2147483647 appear unchanged.
		String url = "http://feedbacker.example/api/"+"report/news/"+(int) this.mNewsId+"/";
		return url;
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
