package com.torritra.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The model of a question
 */
public abstract class Question implements Parcelable {

    public static final int NO_ANSWER = -1;
    public static final String ANSWERS = "answers";
    public static final String CHOICES = "choices";
    public static final String ID = "id";
    public static final String LABEL = "label";
    public static final String TEXT = "text";
    public static final String TYPE = "type";
    /**
     * Type codes stored in mType. The JSON constructor maps "O" and "M" to the first two, and
     * every other string, unknown ones included, to SCALE.
     */
    public static final int SINGLE_CHOICE = 0;
    public static final int MULTIPLE_CHOICE = 1;
    public static final int SCALE = 2;

    private long mId;
    private int mType;
    private String mLabel;

    /**
     * Creates a question containing all the input arguments.
     * @param id the id of the question
     * @param type the type of the question
     * @param label the label of the question
     */
    public Question(long id, int type, String label) {
        mId = id;
        mType = type;
        mLabel = label;
    }

    /**
     * Reads in the order writeToParcel writes: id as a long, type as an int, then the label.
     */
    public Question(Parcel parcel) {
        mId = parcel.readLong();
        mType = parcel.readInt();
        mLabel = parcel.readString();
    }

    /**
     * Creates a question from a JSONObject
     * @param jsonQuestion the JSONObject representing the question
     * @throws JSONException
     */
    public Question(JSONObject jsonQuestion) throws JSONException {
        // Id, type and label are required; a missing key makes the getter throw JSONException.
        mId = jsonQuestion.getLong(ID);
        String type = jsonQuestion.getString(TYPE);
        mLabel = jsonQuestion.getString(LABEL);

        // Retrieves the type of the question
        if (type.equals("O")) {
            // Quiz chooses the subclass with the same string test, so the two mappings must change
            // together.
            mType = SINGLE_CHOICE;
        } else if (type.equals("M")) {
            mType = MULTIPLE_CHOICE;
        } else {
            mType = SCALE;
        }
    }

    public abstract void addAnswer(long answer);

    public abstract void removeAnswer(long answer);

    public abstract ArrayList<Long> getAnswers();

    public abstract ArrayList<String> getStringAnswers();

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        this.mLabel = label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Method allowing to flatten this question to a parcel.
     * @param dest parcel in which this question is flattened
     * @param flags additional flag to be passed
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match Question(Parcel).
        dest.writeLong(mId);
        dest.writeInt(mType);
        dest.writeString(mLabel);
    }

    /**
     * Sets the type of the question. see SINGLE_CHOICE, MULTIPLE_CHOICE and SCALE.
     * @param type the type of the question
     */
    public void setType(int type) {
        this.mType = type;
    }

    /**
     * Gets the type of the question. see SINGLE_CHOICE, MULTIPLE_CHOICE and SCALE.
     * @return the type of the question
     */
    public int getType() {
        return mType;
    }

    /**
     * Gets the available choices.
     * @param jsonChoices the JSONArray containing the choices
     * @return the available choices.
     * @throws JSONException
     */
    protected ArrayList<Choice> getChoices(JSONArray jsonChoices) throws JSONException {
        // Each element must be an object holding "id" and "text"; otherwise the getters throw and
        // no list is returned. An empty array gives an empty list, and choices keep the array
        // order.
        int size = jsonChoices.length();
        ArrayList<Choice> choices = new ArrayList<Choice>(size);
        JSONObject jsonChoice;
        Choice choice;

        // Parse each choice
        for (int i = 0; i < size; ++i) {
            jsonChoice = jsonChoices.getJSONObject(i);
            choice = new Choice(jsonChoice.getLong(ID), jsonChoice.getString(TEXT));
            choices.add(choice);
        }
        return choices;
    }

    /**
     * Represents a choice for a question.
     */
    public static class Choice implements Parcelable {
        private long mId;
        private String mText;

        public Choice(long id, String text) {
            mId = id;
            mText = text;
        }

        public Choice(Parcel parcel) {
            mId = parcel.readLong();
            mText = parcel.readString();
        }

        public long getId() {
            return mId;
        }

        public void setId(long id) {
            this.mId = id;
        }

        public String getText() {
            return mText;
        }

        public void setText(String text) {
            this.mText = text;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Method allowing to flatten this choice to a parcel. If this method is changed, the CREATOR attribute must be adapted.
         * @param dest parcel in which this choice is flattened
         * @param flag additional flag to be passed
         */
        @Override
        public void writeToParcel(Parcel dest, int flag) {
            // The order must match Choice(Parcel): id, then text.
            dest.writeLong(mId);
            dest.writeString(mText);
        }

        public static final Parcelable.Creator<Choice> CREATOR = new Parcelable.Creator<Choice>() {
            public Choice createFromParcel(Parcel parcel) {
                return new Choice(parcel);
            }

            public Choice[] newArray(int size) {
                return new Choice[size];
            }
        };
    }
}
