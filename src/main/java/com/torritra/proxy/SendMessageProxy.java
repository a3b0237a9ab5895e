/*
 * Posts a message into an existing thread at message/, with the thread id and text in the post
 * body, and returns the object reply unparsed.
 */
package com.torritra.proxy;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendMessageProxy extends AbstractProxy {
	long mThreadId;
	String mContent;
	
	public SendMessageProxy (Context ctx,ProxyListener listener,long threadId,String content) {
		super(ctx,listener);
		this.mThreadId = threadId;
		this.mContent = content;
	}

	@Override
	public String webServiceURL() {
		String url = "http://feedbacker.example/api/"+"message/";
		return url;
	}

	@Override
	public ArrayList<?> processArrayData(JSONArray response) throws JSONException {
		return null;
	}

	@Override
	public Object processObjectData(JSONObject response) throws JSONException {
		return response;
	}
	
	@Override
    public JSONObject getPostParms() throws JSONException {
        JSONObject obj = new JSONObject();
        // The long thread id is stored as a JSON number and the content as given; JSONObject.put
        // removes the key when its value is null.
        obj.put("thread_id", this.mThreadId);
        obj.put("content", this.mContent);
        return obj;
    }
}
