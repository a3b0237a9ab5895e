/*
 * Holds one question that users answer about a place, built from a JSON object and passed between
 * Android components as a Parcelable. The JSON constructor copies only the keys that are present
 * and leaves other fields at 0 or null. It flattens the nested options object into one string
 * list. writeToParcel and the Parcel constructor handle the fields in the same order, and CREATOR
 * connects them so the framework can rebuild instances.
 */
package com.torritra.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The model of a question that can be added by a user to describe a place.
 */
public class PlaceQuestion implements Parcelable {
    /**
     * Key names the JSON constructor looks up; changing a value changes which member of the input
     * object is read.
     */
    public static final String ID = "id";
    public static final String POSITION = "postition";
    public static final String TIP = "tip";
    public static final String TITLE = "title";
    public static final String TYPE = "type";
    public static final String OPTIONS = "options";
    public static final String SKIPPABLE = "skippable";
    public static final String SKIPPABLE_LABEL = "skippable_label";


    private int mId;
    private String mPosition;
    private String mTip;
    private String mTitle;
    private int mType;
    private ArrayList<String> mOptions;
    /**
     * Boxed so it stays null when the JSON has no skippable key, unlike the parcelled form, which
     * can only hold true or false.
     */
    private Boolean mSkippable;
    private String mSkippableLabel;

    /**
     * Creates a question that can be added by a user to describe a place, from a JSONObject.
     * @param jsonQuestion
     * @throws JSONException
     */
    public PlaceQuestion(JSONObject jsonQuestion) throws JSONException {

        // Each field is set only when its key is present, so absent keys leave ints at 0 and
        // strings null; a present key with a wrongly typed value makes the getter throw
        // JSONException and aborts construction.
        if (jsonQuestion.has(ID))
            mId = jsonQuestion.getInt(ID);
        if (jsonQuestion.has(POSITION))
            mPosition = jsonQuestion.getString(POSITION);
        if (jsonQuestion.has(TIP))
            mTip = jsonQuestion.getString(TIP);
        if (jsonQuestion.has(TITLE)){
            mTitle = jsonQuestion.getString(TITLE);

            // Logs every parsed title under the tag INFO.
            Log.i("INFO", mTitle);
        }
        if (jsonQuestion.has(TYPE))
            mType = jsonQuestion.getInt(TYPE);
        if (jsonQuestion.has(SKIPPABLE))
            mSkippable = jsonQuestion.getBoolean(SKIPPABLE);
        if (jsonQuestion.has(SKIPPABLE_LABEL))
            mSkippableLabel = jsonQuestion.getString(SKIPPABLE_LABEL);
        // A missing or JSON-null options key leaves mOptions null rather than empty; when the key
        // is present, its value must be an object or getJSONObject throws.
        if (jsonQuestion.has(OPTIONS) && !jsonQuestion.isNull(OPTIONS)) {
            // Load options
            mOptions = new ArrayList<String>();
            // Simple choices
            String opt;
            // isNull is true both for a missing key and for an explicit null, so either case skips
            // the choices.
            if (!jsonQuestion.getJSONObject(OPTIONS).isNull("choices")) {
                JSONArray options = jsonQuestion.getJSONObject(OPTIONS).getJSONArray("choices");
                for (int i = 0; i < options.length(); i++) {
                    opt = options.getString(i);
                    mOptions.add(opt);
                }
            }
            // Labels
            if (!jsonQuestion.getJSONObject(OPTIONS).isNull("labels")) {
                JSONArray options = jsonQuestion.getJSONObject(OPTIONS).getJSONArray("labels");
                // Labels are appended after any choices, and only when there are exactly four:
                // choices [a,b] with labels [1,2,3,4] give [a,b,1,2,3,4], while three labels give
                // just [a,b].
                if (options.length() == 4) {
                    for (int i = 0; i < options.length(); i++) {
                        opt = options.getString(i);
                        mOptions.add(opt);
                    }
                }
            }
        }
    }

    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public String getPosition() {
        return mPosition;
    }

    public void setPosition(String mPosition) {
        this.mPosition = mPosition;
    }

    public String getTip() {
        return mTip;
    }

    public void setTip(String mTip) {
        this.mTip = mTip;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    /**
     * Returns the stored list itself, so changes made by the caller alter this question.
     */
    public ArrayList<String> getmOptions() {
        return mOptions;
    }

    public void setmOptions(ArrayList<String> mOptions) {
        this.mOptions = mOptions;
    }

    public Boolean getmSkippable() {
        return mSkippable;
    }

    public void setmSkippable(Boolean mSkippable) {
        this.mSkippable = mSkippable;
    }

    public String getmSkippableLabel() {
        return mSkippableLabel;
    }

    public void setmSkippableLabel(String mSkippableLabel) {
        this.mSkippableLabel = mSkippableLabel;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a mismatch would shift every
     * later value.
     */
    public PlaceQuestion(Parcel parcel) {
        this.mId = parcel.readInt();
        this.mPosition = parcel.readString();
        this.mTip = parcel.readString();
        this.mTitle = parcel.readString();
        this.mType = parcel.readInt();
        this.mOptions = parcel.createStringArrayList();
        // Only a byte was stored, so a null mSkippable comes back as false, not null.
        this.mSkippable = (parcel.readByte() != 0);
        this.mSkippableLabel = parcel.readString();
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
        dest.writeInt(mId);
        dest.writeString(mPosition);
        dest.writeString(mTip);
        dest.writeString(mTitle);
        dest.writeInt(mType);
        // A null list is written as a marker that createStringArrayList turns back into null.
        dest.writeStringList(mOptions);
        dest.writeByte((byte)(mSkippable != null && mSkippable ? 1 : 0));
        dest.writeString(mSkippableLabel);
    }

    /**
     * Lets the framework rebuild questions and arrays of them from a Parcel through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<PlaceQuestion> CREATOR = new Parcelable.Creator<PlaceQuestion>() {
        public PlaceQuestion createFromParcel(Parcel parcel) {
            return new PlaceQuestion(parcel);
        }

        public PlaceQuestion[] newArray(int size) {
            return new PlaceQuestion[size];
        }
    };

    @Override
    public String toString() {
        return "PlaceQuestion{" +
                "mId=" + mId +
                ", mPosition='" + mPosition + '\'' +
                ", mTip='" + mTip + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mType=" + mType +
                ", mOptions=" + mOptions +
                ", mSkippable=" + mSkippable +
                ", mSkippableLabel='" + mSkippableLabel + '\'' +
                '}';
    }
}
