/*
 * Represents a question whose answer is one index among a list of choices, held as a single long
 * where -1 means no answer. Question supplies the shared id, type and label along with their JSON
 * and Parcel handling. This class appends the answer and the choice list after the superclass
 * data.
 */
package com.torritra.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The definition of a choice type question
 * <p>
 * Le sondage est composé d'un ensemble de choix parmi lesquels l'utilisateur devra faire son choix.
 */

public class SingleChoiceQuestion extends Question {

  /** List of all possible choices */
  private ArrayList<Choice> mChoices = null;
  /**
   * -1 stands for no selection, and getAnswers and getStringAnswers report it as is.
   */
  private long mAnswer = -1;

  public SingleChoiceQuestion(long id, int type, String label, ArrayList<Choice> choices) {
    super(id, type, label);
    mChoices = choices;
  }

  /**
   * Requires a "choices" array in the JSON; without it getJSONArray throws JSONException.
   */
  public SingleChoiceQuestion(JSONObject object) throws JSONException {
    super(object);
    mChoices = getChoices(object.getJSONArray("choices"));
  }

  @Override
  public void addAnswer(long answerIndex) {
    mAnswer = answerIndex;
  }

  /**
   * Ignores the index argument: there is at most one answer, so any call clears it.
   */
  @Override
  public void removeAnswer(long answerIndex) {
    mAnswer = -1;
  }

  /**
   * Always one element: [-1] before any answer, [2] after addAnswer(2).
   */
  @Override
  public ArrayList<Long> getAnswers() {
    ArrayList<Long> answer = new ArrayList<Long>(1);
    answer.add(mAnswer);
    return answer;
  }

  @Override
  public ArrayList<String> getStringAnswers() {
    ArrayList<String> answer = new ArrayList<String>(1);
    answer.add(String.valueOf(mAnswer));
    return answer;
  }

  public ArrayList<Choice> getChoices() {
    return mChoices;
  }

  public void setChoices(ArrayList<Choice> choices) {
    mChoices = choices;
  }

  /** Construct and write */
  public SingleChoiceQuestion(Parcel parcel) {
    // Must run before the reads below, and those reads follow writeToParcel's order: answer, then
    // choices.
    super(parcel);
    this.mAnswer = parcel.readLong();
    this.mChoices = parcel.readArrayList(Choice.class.getClassLoader());
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeLong(this.mAnswer);
    dest.writeList(this.mChoices);
  }

  public static final Parcelable.Creator<Question> CREATOR = new Parcelable.Creator<Question>() {
    @Override
    public SingleChoiceQuestion createFromParcel(Parcel parcel) {
      return new SingleChoiceQuestion(parcel);
    }

    @Override
    public SingleChoiceQuestion[] newArray(int size) {
      return new SingleChoiceQuestion[size];
    }
  };
}
