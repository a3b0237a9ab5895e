package com.torritra.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The definition of a scaling type question
 * <p>
 * Questions der ce type demande à l'utilisateur d'attribuer une note à un sondage,
 * selon une échelle graduée.<br>
 * Elle est définie par la première et la dernière valeur de l'échelle.
 */

public class ScaleQuestion extends Question {
  /** Default first value of the scale */
  public static final int FROM = 1;

  /** Default last value of the scale */
  public static final int TO = 5;

  /** The first value of the scaling */
  private int    mFrom = FROM;

  /** The last value of the scaling */
  private int    mTo = TO;

  /** The answer given */
  private long   mAnswer = -1;

  /**
   * Instanciate a new scaling question
   */
  public ScaleQuestion(long id, int type, String label, int from, int to) {
    // No check is made that from is below to.
    super(id, type, label);
    mFrom = from;
    mTo = to;
  }

  public int getFrom() {
    return mFrom;
  }

  public void setFrom(int from) {
    mFrom = from;
  }

  public int getTo() {
    return mTo;
  }

  public void setTo(int to) {
    mTo = to;
  }

  /**
   * Holds only one answer, so a new answer replaces the previous one.
   */
  @Override
  public void addAnswer(long answer) {
    mAnswer = answer;
  }

  @Override
  public void removeAnswer(long answerIndex) {
    mAnswer = -1;
  }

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

  /** Construct from and write into a Parcel */
  public ScaleQuestion(Parcel parcel) {
    // Question's fields come first, then answer, from and to, matching writeToParcel.
    super(parcel);
    mAnswer= parcel.readLong();
    mFrom = parcel.readInt();
    mTo = parcel.readInt();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeLong(mAnswer);
    dest.writeInt(mFrom);
    dest.writeInt(mTo);
  }

  /**
   * Typed as a Creator of Question but builds ScaleQuestion instances.
   */
  public static final Parcelable.Creator<Question> CREATOR = new Parcelable.Creator<Question>() {
    @Override
    public ScaleQuestion createFromParcel(Parcel parcel) {
      return new ScaleQuestion(parcel);
    }

    @Override
    public ScaleQuestion[] newArray(int size) {
      return new ScaleQuestion[size];
    }
  };

  /**
   * No scale bounds are read from JSON, so a question built this way always runs from 1 to 5 and
   * starts unanswered.
   */
  public ScaleQuestion(JSONObject jsonQuestion) throws JSONException {
    super(jsonQuestion);
    mFrom = FROM;
    mTo = TO;
  }
}
