/*
 * A Question whose answers are the ids of Choice objects: selected ids are collected in a list and
 * mapped back to choice text by getStringAnswers. Choices come from the choices JSON array via
 * getChoices(JSONArray), and the answer list starts empty.
 */
package com.torritra.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MultipleChoiceQuestion extends Question {

	private ArrayList<Choice> mChoices = null;
	private ArrayList<Long> mAnswers;

	public MultipleChoiceQuestion(long id, int type, String label,
			ArrayList<Choice> choices) {
		super(id, type, label);
		mChoices = choices;
		mAnswers = new ArrayList<Long>(5);
		
	}

	public MultipleChoiceQuestion(Parcel in) {
		super(in);
        mAnswers = in.readArrayList(Integer.class.getClassLoader());
        mChoices = in.readArrayList(Choice.class.getClassLoader());
	}

	public MultipleChoiceQuestion(JSONObject jsonObject) throws JSONException {
		super(jsonObject);
		mChoices = getChoices(jsonObject.getJSONArray("choices"));
		mAnswers = new ArrayList<Long>(5);
	}

	@Override
	public void addAnswer(long answer) {
		mAnswers.add(answer);
	}

	@Override
	public void removeAnswer(long answer) {
		// Boxing the id selects remove(Object), so only the first matching id is removed, and an
		// id that is not present leaves the list unchanged.
		mAnswers.remove(new Long(answer));
	}

	@Override
	public ArrayList<Long> getAnswers() {
		return mAnswers;
	}

	/**
	 * Walks the answers in selection order and adds the text of each choice with a matching id.
	 * Example: answers [7, 3] with choice 3 Yes and choice 7 No give [No, Yes]; an id with no
	 * matching choice adds nothing.
	 */
	@Override
	public ArrayList<String> getStringAnswers() {
        ArrayList<String> stringAnswers = new ArrayList<String>(1);
        for (Long answer : mAnswers) {
            for (Choice choice : mChoices) {
                if (answer.longValue() == choice.getId()) {
                    stringAnswers.add(choice.getText());
                }
            }
        }
		return stringAnswers;
	}

	public ArrayList<Long> getAnswer() {
		return mAnswers;
	}

	public ArrayList<Choice> getChoices() {
		return mChoices;
	}

	public void setChoices(ArrayList<Choice> choices) {
		mChoices = choices;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Subclass data follows the base question's fields, answers before choices, matching the
		// order the Parcel constructor reads.
		super.writeToParcel(dest, flags);
        dest.writeList(mAnswers);
        dest.writeList(mChoices);
	}

    public static final Parcelable.Creator<Question> CREATOR = new Parcelable.Creator<Question>() {
        @Override
        public MultipleChoiceQuestion createFromParcel(Parcel in) {
            return new MultipleChoiceQuestion(in);
        }

        @Override
        public MultipleChoiceQuestion[] newArray(int size) {
            return new MultipleChoiceQuestion[size];
        }
    };
}
