/*
 * Lists the comments of a news item, or addresses one comment for deletion. The newsId constructor
 * serves listing and the Comment constructor serves deletion. mToBeDeleted decides which URL
 * webServiceURL builds. An array reply becomes a list of Comment objects and an object reply
 * becomes a single Comment.
 */
package com.torritra.proxy;

import android.content.Context;
import android.util.Log;

import com.torritra.model.Comment;
import com.torritra.ui.TorritraTabActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentProxy extends AbstractProxy {

	private long mNewsId;
	private boolean mToBeDeleted;
	private Comment mComment;

	public CommentProxy(Context context, ProxyListener listener, long newsId, boolean toBeDeleted) {
		super(context, listener);
		mNewsId = newsId;
		mToBeDeleted = toBeDeleted;
	}
	
	public CommentProxy(Context context, ProxyListener listener, Comment comment, boolean toBeDeleted) {
		super(context, listener);
		mComment = comment;
		mToBeDeleted = toBeDeleted;
	}

	/**
	 * Lets the listener tell a deletion reply apart from a listing reply for the same proxy type.
	 */
	public boolean isDeleted() {
		return mToBeDeleted;
	}

	@Override
	public String webServiceURL() {

		String url;
		// The delete branch dereferences mComment, so toBeDeleted true requires the Comment
		// constructor. The newsId constructor leaves mComment null.
		if (mToBeDeleted)
			url = HOST + "api/newscomment/delete/" + mComment.getId() + "/";
		else
			url = HOST + "api/newscomment/" + mNewsId;
		return url;
	}

	@Override
	public ArrayList<?> processArrayData(JSONArray jsonComments)
			throws JSONException {
		if (TorritraTabActivity.DEBUG_LOG)
			Log.d(DEBUG_TAG, "process array data : " + jsonComments.toString());

		// One Comment is built per array element, in reply order.
		int commentsLength = jsonComments.length();

		ArrayList<Comment> comments = new ArrayList<Comment>(commentsLength);

		for (int i = 0; i < commentsLength; i++) {
			Comment comment = new Comment(jsonComments.getJSONObject(i));
			comments.add(comment);
		}

		return comments;
	}

	@Override
	public Object processObjectData(JSONObject response) throws JSONException {
		return new Comment(response);
	}

}
