package com.torritra.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The model of a quiz that can be submitted by a user to describe a place.
 */
public class Quiz implements Parcelable {
    // Constants
    public final static int COMMENT_COMPLIMENT = 0;
    public final static int COMMENT_PROBLEM = 1;
    public final static int COMMENT_QUESTION = 2;
    public final static int COMMENT_SUGGESTION = 3;
    public final static int MESSAGE = 4;

    /**
     * Keys for quiz JSON. The JSON constructor reads only ID, TITLE, QUESTIONS and, per question,
     * TYPE.
     */
    public static final String ID = "id";
    public static final String TITLE = "title";
    public static final String PLACE = "place_id";
    public static final String TYPE = "type";

    public static final String QUIZ_ID = "quiz_id";

    // Questions
    public final static String QUESTIONS = "questions";

    private long mId;
    private long mPlaceId;
    private String mTitle;
    private ArrayList<Question> mQuestions;

    /**
     * Creates a quiz that can be filled by the user to describe the place he is at.
     * @param id the id of the quiz
     * @param placeId the id of the place where the user is
     * @param title the title of the quiz
     */
    public Quiz(long id, long placeId, String title) {
        // The question list is left null here until setQuestions is called.
        mId = id;
        mPlaceId = placeId;
        mTitle = title;
    }

    /**
     * Reads in the order writeToParcel writes. Question's class loader is used to rebuild each
     * list element.
     */
    public Quiz(Parcel parcel) {
        mId = parcel.readLong();
        mPlaceId = parcel.readLong();
        mTitle = parcel.readString();
        mQuestions = parcel.readArrayList(Question.class.getClassLoader());
    }

    /**
     * Creates a quiz from the given JSONObject
     * @param jsonQuiz the JSONObject representing the quiz
     * @throws JSONException
     */
    public Quiz(JSONObject jsonQuiz) throws JSONException {
        // The place id is not read from the JSON and stays 0 until setPlaceId. Id, title and the
        // questions array are required and throw JSONException when missing.
        mId = jsonQuiz.getLong(ID);
        mTitle = jsonQuiz.getString(TITLE);

        // Extract the questions
        JSONArray jsonQuestions = jsonQuiz.getJSONArray(QUESTIONS);
        int size = jsonQuestions.length();
        ArrayList<Question> questions = new ArrayList<Question>(size);

        JSONObject jsonQuestion;
        String type;
        Question question;

        for (int i = 0; i < size; ++i) {
            jsonQuestion = jsonQuestions.getJSONObject(i);
            type = jsonQuestion.getString(TYPE);

            // Same mapping as Question: "O" and "M" pick their classes, and any other string,
            // unknown ones included, becomes a ScaleQuestion.
            if (type.equals("O")) {
                question = new SingleChoiceQuestion(jsonQuestion);
            } else if (type.equals("M")) {
                question = new MultipleChoiceQuestion(jsonQuestion);
            } else {
                question = new ScaleQuestion(jsonQuestion);
            }
            questions.add(question);
        }
        this.mQuestions = questions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Method allowing to flatten this quiz to a parcel. If this method is changed, the CREATOR attribute must be adapted.
     * @param dest parcel in which this quiz is flattened
     * @param flags additional flag to be passed
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeLong(mPlaceId);
        dest.writeString(mTitle);
        // Each question is written as a typed value, so every element must be something Parcel can
        // write.
        dest.writeList(mQuestions);
    }

    public static final Parcelable.Creator<Quiz> CREATOR = new Parcelable.Creator<Quiz>() {
        public Quiz createFromParcel(Parcel parcel) {
            return new Quiz(parcel);
        }

        public Quiz[] newArray(int size) {
            return new Quiz[size];
        }
    };

    public void setId(long id) {
        this.mId = id;
    }

    /**
     * Gets the id of the quiz.
     * @return the id of the quiz
     */
    public long getId() {
        return mId;
    }

    public long getPlaceId() {
        return mPlaceId;
    }

    public void setPlaceId(long mPlaceId) {
        this.mPlaceId = mPlaceId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    /**
     * Gets the questions contained in the quiz.
     * @return the questions contained in the quiz
     */
    public ArrayList<Question> getQuestions() {
        return mQuestions;
    }

    public void setQuestions(ArrayList<Question> questions) {
        this.mQuestions = questions;
    }
}
