/*
 * Reports one comment by requesting report/comment/<id>/ and parses nothing, since both hooks
 * return null.
 */
package com.torritra.proxy;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportCommentProxy extends AbstractProxy {
	private long mCommentId;
	
	public ReportCommentProxy(Context context,ProxyListener listener,long commentId) {
		super(context,listener);
		this.mCommentId = commentId;
	}

	@Override
	public String webServiceURL() {
		// The cast keeps the low 32 bits of the id, so the path shows the id unchanged only up to
		// 2147483647.
		String url = "http://feedbacker.example/api/"+"report/comment/"+(int) this.mCommentId+"/";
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
