/*
 * Fetches the quiz of a place from quiz/<place id>/ and parses an object reply into a Quiz,
 * logging its string form on every call; array replies give null.
 */
package com.torritra.proxy;

import android.content.Context;
import android.util.Log;

import com.torritra.model.Quiz;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizProxy extends AbstractProxy {
	/**
	 * Package-private, and set only by the constructor.
	 */
	int mPlaceId;
	
	public QuizProxy(Context context,ProxyListener listener,int placeId) {
		super(context,listener);
		this.mPlaceId = placeId;
	}

	@Override
	public String webServiceURL() {
		String url = "http://feedbacker.example/api/"+"quiz/"+mPlaceId+"/";
		return url;
	}

	@Override
	public ArrayList<?> processArrayData(JSONArray response) throws JSONException {
		return null;
	}

	@Override
	public Object processObjectData(JSONObject response) throws JSONException {
		Quiz aQuiz = new Quiz(response);
		Log.d("QUIZPROXY", aQuiz.toString());
		return aQuiz;
	}
	
	
}
