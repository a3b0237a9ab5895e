/*
 * Reads a quiz and its questions from JSON, and writes a user's answers back as JSON. Parsing
 * picks the question class from each question's type code and reads choice lists through
 * getChoices. toJSONObject sends the quiz id together with per-question answer lists built by
 * getAnswers and getAnswersArray. setHeaders prepares the authenticated JSON request.
 */
package com.torritra.io;

import android.content.Context;

import com.torritra.model.MultipleChoiceQuestion;
import com.torritra.model.Question;
import com.torritra.model.Quiz;
import com.torritra.model.Remark;
import com.torritra.model.ScaleQuestion;
import com.torritra.model.SingleChoiceQuestion;
import com.torritra.utils.AccountUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizHandler extends JSONHandler {

	public static final String QUESTIONS = "questions";
	public static final String CHOICES = "choices";
	public static final String ANSWERS = "answers";
	public static final String TYPE = "type";
	public static final String LABEL = "label";
	public static final String ID = "id";
	public static final String TITLE = "title";
	public static final String QUIZ_ID = "quiz_id";
	public static final String TEXT = "text";

	/**
	 * These bounds are given to every ScaleQuestion, so scale questions always run from 1 to 5.
	 */
	public static final int FROM = 1;
	public static final int TO = 5;

	@Override
	public ArrayList<Remark> parse(JSONArray array) throws JSONException,
			IOException {
		return null;
	}

	@Override
	public void cache(JSONObject jsonObject) throws JSONException, IOException {
	}

	@Override
	public void cache(JSONArray jsonArray) throws JSONException, IOException {
	}

	@Override
	public JSONArray toJSONArray(ArrayList<Object> array) throws JSONException {
		return null;
	}

	@Override
	public JSONObject toJSONObject(Object obj) throws JSONException {
		// Produces {"quiz_id": id, "answers": [...]}, and a non-Quiz argument throws
		// ClassCastException.
		Quiz quiz = (Quiz)obj;
		JSONObject object = new JSONObject();
		object.put(QUIZ_ID, quiz.getId());
		object.put(ANSWERS, getAnswers(quiz.getQuestions()));
		return object;
	}

	@Override
	public Quiz parse(JSONObject object, Object placeIdObj) throws JSONException, IOException {
		// The second argument must be the place id as a Long. A null throws NullPointerException
		// on unboxing, and any other type throws ClassCastException.
		long placeId = (Long)placeIdObj;
		Quiz quiz = new Quiz(object.getLong(ID), placeId, object.getString(TITLE));
		JSONArray array = object.getJSONArray(QUESTIONS);

		int length = array.length();
		Question question;
		ArrayList<Question> questions = new ArrayList<Question>(length);
		JSONObject jsonQuestion;
		String questionType;
		for (int i=0; i<length; i++) {
			question = null;
			jsonQuestion = array.getJSONObject(i);
			questionType = jsonQuestion.getString(TYPE);
			// Type "O" builds a SingleChoiceQuestion and "M" builds a MultipleChoiceQuestion, both
			// with choices. Every other code becomes a ScaleQuestion from FROM to TO, and no
			// choices are read for it. The comparison is case-sensitive, so "o" also gives a scale
			// question.
			if (questionType.equals("O")) {
				question = new SingleChoiceQuestion(jsonQuestion.getLong(ID), 0, jsonQuestion.getString(LABEL), 
						getChoices(jsonQuestion.getJSONArray(CHOICES)));
			} else if (questionType.equals("M")) {
				question = new MultipleChoiceQuestion(jsonQuestion.getLong(ID), 1, jsonQuestion.getString(LABEL), 
						getChoices(jsonQuestion.getJSONArray(CHOICES)));
			} else {
				question = new ScaleQuestion(jsonQuestion.getLong(ID), 2, jsonQuestion.getString(LABEL), FROM, TO);
			}
			
			questions.add(question);
		}
		quiz.setQuestions(questions);
		return quiz;
	}

	@Override
	public void setHeaders(Context context, HttpUriRequest request,
			HttpClient client) {
		request.addHeader("Content-Type", "application/json");
		((DefaultHttpClient) client).setCredentialsProvider(AccountUtils.getCredentials(context));
		return;
	}

	/**
	 * Keeps the JSON order of the choices. Each choice needs an id and a text, or JSONException is
	 * thrown.
	 */
	private ArrayList<Question.Choice> getChoices(JSONArray array) throws JSONException {
		int length = array.length();
		ArrayList<Question.Choice> choices = new ArrayList<Question.Choice>(length);
		JSONObject obj;
		for (int i=0; i<length; i++) {
			obj = array.getJSONObject(i);
			choices.add(new Question.Choice(obj.getLong(ID), obj.getString(TEXT)));
		}
		return choices;
	}

	/**
	 * Each question becomes a one-key object keyed by its id as a string: question 7 with answers
	 * 3 and 4 gives {"7":[3,4]}. A quiz of two questions therefore yields an array of two such
	 * objects.
	 */
	private JSONArray getAnswers(ArrayList<Question> questions) throws JSONException {
		JSONArray array = new JSONArray();
		JSONObject obj;
		for (Question question : questions) {
			obj = new JSONObject();
			obj.put(String.valueOf(question.getId()), getAnswersArray(question.getAnswers()));
			array.put(obj);
		}
		return array;
	}
	
	/**
	 * A question with no answers gives an empty array and is still included.
	 */
	private JSONArray getAnswersArray(ArrayList<Long> answers) {
		JSONArray array = new JSONArray();
		for (Long answer : answers) {
			array.put(answer);
		}
		return array;
	}
}
