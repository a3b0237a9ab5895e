/*
 * Holds one sponsorship gain made of a type string, a User and a timestamp in epoch milliseconds.
 * The JSON constructor reads the type and user only when their keys exist and parses the date text
 * with a shared formatter. A missing, non-string or badly formatted date gives 0 instead of an
 * error. Parceling writes and reads type, date, then user, and the Context field is never
 * parceled.
 */
package com.torritra.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SpokesmanSponsorshipGain implements Parcelable {

    private static final String TYPE = "type";
    private static final String DATE = "date";
    private static final String USER = "user";

    private long mDate;
    private String mType;
    private User mUser;
    /**
     * Set only by the Context constructor; objects built from JSON or a Parcel leave it null.
     */
    private Context mContext;

    /**
     * One formatter is shared by every instance, and the pattern has no zone, so text is read in
     * the device's default time zone; SimpleDateFormat keeps parse state, so calls from several
     * threads need outside coordination.
     */
    public static SimpleDateFormat simpleDateFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE);

    /**
     * Leaves type, user and date at null, null and 0 until the setters are used.
     */
    public SpokesmanSponsorshipGain(Context context) {
        mContext = context;
    }

    public SpokesmanSponsorshipGain(JSONObject jsonSpokesmanSponsorshipGain) throws JSONException {

        if (jsonSpokesmanSponsorshipGain.has(TYPE)) {
            mType = jsonSpokesmanSponsorshipGain.getString(TYPE);
        }

        if (jsonSpokesmanSponsorshipGain.has(USER)) {
            mUser = new User(jsonSpokesmanSponsorshipGain.getJSONObject(USER));
        }

        // getString throws JSONException when the date key is absent, and parse throws
        // ParseException when the text does not match "yyyy-MM-dd HH:mm:ss"; both lead to the 0
        // fallback.
        try {
            String dateString = jsonSpokesmanSponsorshipGain.getString(DATE);
            Date date = simpleDateFormat.parse(dateString);
            mDate = date.getTime();
        } catch (ParseException |JSONException e) {
            mDate = 0;
        }
    }

    /**
     * The read order type, date, user must mirror writeToParcel.
     */
    public SpokesmanSponsorshipGain(Parcel parcel) {
        mType = parcel.readString();
        mDate = parcel.readLong();
        mUser = parcel.readParcelable(User.class.getClassLoader());
    }

    public long getDate() {
        return mDate;
    }

    public void setmDate(long date) {
        this.mDate = date;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public User getUser() {
        return mUser;
    }

    public void setmUser(User user) {
        this.mUser = user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mType);
        dest.writeLong(mDate);
        // Unlike the other model, the caller's flags are passed on to the nested User.
        dest.writeParcelable(mUser, flags);
    }

    public static final Creator<SpokesmanSponsorshipGain> CREATOR = new Creator<SpokesmanSponsorshipGain>() {

        @Override
        public SpokesmanSponsorshipGain createFromParcel(Parcel parcel) {
            return new SpokesmanSponsorshipGain(parcel);
        }

        @Override
        public SpokesmanSponsorshipGain[] newArray(int size) {
            return new SpokesmanSponsorshipGain[size];
        }
    };
}
