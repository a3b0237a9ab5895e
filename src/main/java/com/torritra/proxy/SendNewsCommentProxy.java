/*
 * Posts one comment on a news item and turns an array reply into Comment objects. The news id
 * given at construction becomes part of the endpoint path, and the comment text is the only POST
 * field. An object reply yields null.
 */
package com.torritra.proxy;

import android.content.Context;

import com.torritra.model.Comment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendNewsCommentProxy extends AbstractProxy {

	private long mNewsId;
	private String mComment;
	
	public SendNewsCommentProxy(Context context, ProxyListener listener, 
			long newsId, String comment) {
		super(context, listener);
		mNewsId = newsId;
		mComment = comment;
	}

	@Override
	public String webServiceURL() {
		// The id is appended as its own path segment, so id 42 gives a path ending in
		// newscomment/42/.
		return "https://api-backend.example/api/newscomment/"+mNewsId+"/";
	}

	@Override
	public JSONObject getPostParms() throws JSONException {
        JSONObject result = new JSONObject();
        result.put("content", mComment);
        return result;
	}

	@Override
	public ArrayList<?> processArrayData(JSONArray data) throws JSONException {
		// Every element must be a JSON object, or getJSONObject throws JSONException and no list
		// is returned; an empty array yields an empty list.
		int commentsLength = data.length();
		ArrayList<Comment> comments = new ArrayList<Comment>(commentsLength);
		Comment comment;
		for (int i = 0; i < commentsLength; i++) {
			comment = new Comment(data.getJSONObject(i));
			comments.add(comment);
		}
		return comments;
	}

	@Override
	public Object processObjectData(JSONObject data) throws JSONException {
		return null;
	}

}
