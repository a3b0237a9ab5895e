/*
 * Fetches the rating questions of a place and, through the second constructor, carries one
 * question's rating as a post body. Both uses share the same questions/<place id>/ path, and array
 * replies become a list of PlaceQuestion.
 */
package com.torritra.proxy;

import android.content.Context;
import android.util.Log;

import com.torritra.model.PlaceQuestion;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceQuestionsProxy extends AbstractProxy {
	
	private int mPlaceId;
	private float mRating;
	private int mQuestionId;
	
	public PlaceQuestionsProxy(Context context,ProxyListener listener,int placeId) {
		super(context,listener);
		this.mPlaceId = placeId;
	}
	
	/**
	 * Only this constructor sets the question id and rating; with the other constructor,
	 * getPostParms sends question_id 0 and value 0.0.
	 */
	public PlaceQuestionsProxy(Context context, ProxyListener listener, int placeId, int questionId, float rating) {
		super(context,listener);
		this.mPlaceId = placeId;
		this.mQuestionId = questionId;
		this.mRating = rating;
	}
	
	@Override
	public String webServiceURL() {
		String url = "http://feedbacker.example/api/"+"questions/"+this.mPlaceId+"/";
		return url;
	}

	@Override
	public ArrayList<?> processArrayData(JSONArray jsonQuestions) throws JSONException {
		Log.d("PlaceQuestionsProxy", jsonQuestions.toString());
		int questionsLength = jsonQuestions.length();
		ArrayList<PlaceQuestion> aQuestionArray = new ArrayList<PlaceQuestion>(questionsLength);
		for (int i=0; i<questionsLength; i++) {
			PlaceQuestion aQuestion = new PlaceQuestion(jsonQuestions.getJSONObject(i));
			aQuestionArray.add(aQuestion);
		}
		return aQuestionArray;
	}

	@Override
	public Object processObjectData(JSONObject response) throws JSONException {
		return null;
	}
	
	@Override
    public JSONObject getPostParms() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("question_id", this.mQuestionId);
        // The float rating is widened to double when stored, e.g. 3.5f is sent as 3.5.
        obj.put("value", this.mRating);
        return obj;
    } 
}
