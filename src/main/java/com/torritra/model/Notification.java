/*
 * Represents one notification parsed from a server JSON object: an optional image, title, URL,
 * description and image type, a creation time in epoch milliseconds, and a read flag. The shared
 * simpleDateFormat turns the created_date text into milliseconds. It is Parcelable, and
 * writeToParcel and the Parcel constructor use the same field order.
 */
package com.torritra.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Notification implements Parcelable {

    public static final String IMAGE_URL = "image";
    public static final String TITLE = "title";
    public static final String URL = "url";
    public static final String DESCRIPTION = "description";
    public static final String CREATED_DATE = "created_date";
    public static final String READED_DATE = "readed_date";
    public static final String IMAGE_TYPE = "image_type";
    /**
     * Each optional string stays null when its key is absent from the JSON.
     */
    private String mImageURL = null;
    private String mTitle = null;
    private String mUrl = null;
    private String mDescription = null;
    private long mDate;
    /**
     * Starts as read; only a readed_date key can mark the notification unread.
     */
    private boolean mIsReaded = true;
    private String mImageType = null;

    public Notification(JSONObject jNotification) throws JSONException {
        if (jNotification.has(IMAGE_URL)) {
            mImageURL = jNotification.getString(IMAGE_URL);
        }
        if (jNotification.has(TITLE)) {
            mTitle = jNotification.getString(TITLE);
        }
        if (jNotification.has(URL)) {
            mUrl = jNotification.getString(URL);
        }
        if (jNotification.has(DESCRIPTION)) {
            mDescription = jNotification.getString(DESCRIPTION);
        }
        // A missing or malformed created_date leaves the date at 0 instead of failing the whole
        // parse; for example, text with no time part does not match the pattern and gives 0.
        try {
            mDate = simpleDateFormat.parse(jNotification.getString(CREATED_DATE)).getTime();
        } catch (ParseException | JSONException e) {
            mDate = 0;
        }
        if (jNotification.has(READED_DATE)) {
            // A readed_date whose text is "null" marks the item unread; any other value, including
            // an empty string, marks it read.
            mIsReaded = !jNotification.getString(READED_DATE).equals("null");
        }
        if (jNotification.has(IMAGE_TYPE)) {
            mImageType = jNotification.getString(IMAGE_TYPE);
        }
    }

    public String getImageURL() {
        return mImageURL;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getImageType() {
        return mImageType;
    }

    public String getDescription() {
        return mDescription;
    }

    public long getDate() {
        return mDate;
    }

    public boolean isReaded() {
        return mIsReaded;
    }

    /**
     * Static, so every instance shares this one formatter; it parses in the system default time
     * zone.
     */
    public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mImageURL);
        dest.writeString(mTitle);
        dest.writeString(mUrl);
        dest.writeString(mDescription);
        dest.writeLong(mDate);
        dest.writeInt(mIsReaded ? 1 : 0);
        dest.writeString(mImageType);
    }

    /**
     * Reads in the same order writeToParcel writes; the read flag travels as an int where 1 means
     * read.
     */
    public Notification(Parcel in) {
        mImageURL = in.readString();
        mTitle = in.readString();
        mUrl = in.readString();
        mDescription = in.readString();
        mDate = in.readLong();
        mIsReaded = in.readInt() == 1;
        mImageType = in.readString();
    }

    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        public Notification createFromParcel(Parcel source) {
            return new Notification(source);
        }

        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };
}
