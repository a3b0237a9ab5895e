/*
 * Turns a filled-in Quiz into the POST body for the quiz endpoint. getPostParms puts the quiz id
 * and an answers array built by getAnswers, which asks getAnswersArray for each question's chosen
 * answer ids. Neither reply parser builds anything; both return null.
 */
package com.torritra.proxy;

import android.content.Context;

import com.torritra.model.Question;
import com.torritra.model.Quiz;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendQuizProxy  extends AbstractProxy {

	public static final String QUIZ_ID = "quiz_id";
	
	public static final String ANSWERS = "answers";
	
	private Quiz mQuiz;
	
	public SendQuizProxy(Context context, ProxyListener listener, Quiz quiz) {
		super(context, listener);
		mQuiz = quiz;
	}

	@Override
	public String webServiceURL() {
		return "https://api-backend.example/api/quiz/";
	}

	@Override
	public JSONObject getPostParms() throws JSONException {
		JSONObject jsonQuiz = new JSONObject();

		jsonQuiz.put(QUIZ_ID, mQuiz.getId());
		jsonQuiz.put(ANSWERS, getAnswers(mQuiz.getQuestions()));
		
		return jsonQuiz;
	}
	
	/**
	 * Each question becomes its own one-key object, keyed by its id as a string. Question 7 with
	 * answers 3 and 5 gives {"7":[3,5]}, and the entries keep the order of the question list.
	 */
	private JSONArray getAnswers(ArrayList<Question> questions) throws JSONException {
		JSONArray jsonAnswers = new JSONArray();
		JSONObject jsonAnswer;
		for (Question question : questions) {
			jsonAnswer = new JSONObject();
			jsonAnswer.put(String.valueOf(question.getId()), getAnswersArray(question.getAnswers()));
			jsonAnswers.put(jsonAnswer);
		}
		
		return jsonAnswers;
	}

	/**
	 * Copies the Long ids in list order; an empty list yields [].
	 */
	private JSONArray getAnswersArray(ArrayList<Long> answers) {
		JSONArray jsonAnswers = new JSONArray();
		
		for (Long answer : answers) {
			jsonAnswers.put(answer);
		}

		return jsonAnswers;
	}
	
	@Override
	public ArrayList<?> processArrayData(JSONArray data) throws JSONException {
		return null;
	}

	@Override
	public Object processObjectData(JSONObject data) throws JSONException {
		return null;
	}

}
