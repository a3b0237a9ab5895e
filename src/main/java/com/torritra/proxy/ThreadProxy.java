/*
 * Fetches comment threads from the feedback web service in one of two modes fixed at construction:
 * a paged thread list or one thread's detail. webServiceURL picks the endpoint, and the JSON reply
 * becomes CommentThread objects.
 */
package com.torritra.proxy;

import android.content.Context;

import com.torritra.model.CommentThread;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadProxy extends AbstractProxy {

	private long mThreadId = -1;
	private int mPage = 0;
	
	public ThreadProxy(Context ctxt, ProxyListener callback, int pageId) {
		super(ctxt, callback);
		mPage = pageId;
	}
	
	/**
	 * The int overload selects list mode and this long overload selects detail mode, so a literal
	 * 5 gives page 5 while 5L gives thread 5.
	 */
	public ThreadProxy(Context ctxt, ProxyListener callback, long threadId) {
		super(ctxt, callback);
		mThreadId = threadId;
	}
	
	@Override
	public String webServiceURL() {
		// mThreadId stays -1 unless the long constructor set it, so list mode is used and the page
		// defaults to 0.
		return (mThreadId != -1) ? "http://feedback.example/api/threads/detail/"+mThreadId : "http://feedback.example/api/threads/?p="+mPage;
	}

	@Override
	public ArrayList<?> processArrayData(JSONArray jsonArray)
			throws JSONException {
		
		int nbResult = jsonArray.length();
		
		ArrayList<CommentThread> threadList = new ArrayList<CommentThread>(jsonArray.length());
		for (int i = 0 ; i < nbResult; i++) {
			threadList.add(new CommentThread(jsonArray.getJSONObject(i))) ;
		}
		return threadList;
	}

	@Override
	public Object processObjectData(JSONObject jsonObject)
			throws JSONException {
		CommentThread singleThread =  new CommentThread(jsonObject);
		return singleThread;
	}
}
