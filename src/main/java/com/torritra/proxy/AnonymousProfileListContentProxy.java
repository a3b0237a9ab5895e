/*
 * Fetches one of three lists for an anonymous user profile: news, comments or likes. mListType
 * selects both the URL suffix and the model class used to parse each array element.
 */
package com.torritra.proxy;

import android.content.Context;

import com.torritra.model.Comment;
import com.torritra.model.Like;
import com.torritra.model.News;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnonymousProfileListContentProxy extends AbstractProxy {

	private long mUserId;
	// 1: news, 2: comments, 3: likes
	private int mListType;

	public AnonymousProfileListContentProxy(Context context,
			ProxyListener listener, int listType, long userId) {
		super(context, listener);
		mListType = listType;
		mUserId = userId;
	}

	@Override
	public String webServiceURL() {

		// For example, user 42 with type 2 gives HOST + "api/users/a/42/comment/". Any type other
		// than 1 to 3 adds no suffix and no trailing slash.
		String location = HOST + "api/users/a/" + mUserId;
		if (mListType == 1)
			location += "/news/";
		else if (mListType == 2)
			location += "/comment/";
		else if (mListType == 3)
			location += "/like/";
		return location;
	}

	@Override
	public ArrayList<?> processArrayData(JSONArray response)
			throws JSONException {
		// For a list type outside 1 to 3, no branch runs and null is returned.
		int length = response.length();
		ArrayList<?> result = null;
		// The branches are mutually exclusive, so testing type 3 before type 2 does not change the
		// result.
		if (mListType == 1) {
			ArrayList<News> news = new ArrayList<News>(length);
			result = news;
			for (int i = 0; i < length; i++) {

				News aNews = new News(response.getJSONObject(i));
				news.add(aNews);
			}
		} else if (mListType == 3) {
			ArrayList<Like> like = new ArrayList<Like>(length);
			result = like;
			for (int i = 0; i < length; i++) {

				Like aLike = new Like(response.getJSONObject(i));
				like.add(aLike);
			}
		} else if (mListType == 2) {
			ArrayList<Comment> comments = new ArrayList<Comment>(length);
			result = comments;
			for (int i = 0; i < length; i++) {

				Comment aComment = new Comment(response.getJSONObject(i));
				comments.add(aComment);
			}
		}

		return result;
	}

	@Override
	public Object processObjectData(JSONObject response) throws JSONException {
		return null;
	}
}
