/*
 * Holds a comment on a news item: its id, text, author, an optional News, a reported flag and an
 * archived date kept as a string. It can be built directly, from JSON or from a Parcel, and
 * writeToParcel must keep the same field order as the Parcel constructor.
 */
package com.torritra.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Comment implements Parcelable {

    private long mId = 0;
    private String mContent = null;
    private User mUser = null;
    private News mNews;
    private boolean mIsReported;
    private String mArchivedDate;

    public final static String ID = "id";
    public final static String CONTENT = "content";
    public final static String USER = "user";
    public final static String IS_REPORTED = "reported";
    public final static String ARCHIVED_DATE = "archived_date";

    /**
     * Built this way, the news stays null, the reported flag false and the archived date null.
     */
    public Comment(long id, String content, User user) {
        mId = id;
        mContent = content;
        mUser = user;
    }

    /**
     * Reads id, content, user, reported flag, archived date and then news, matching writeToParcel;
     * the flag is true only for a stored 1.
     */
    public Comment(Parcel in) {
        mId = in.readLong();
        mContent = in.readString();
        mUser = in.readParcelable(User.class.getClassLoader());
        mIsReported = (in.readInt() == 1);
        mArchivedDate = in.readString();
        mNews = in.readParcelable(News.class.getClassLoader());
    }

    /**
     * Missing keys leave the defaults: id 0, content and user null, not reported. The text comes
     * from content, else from comment, so an object with both keys keeps content.
     */
    public Comment(JSONObject jsonObject) throws JSONException {
        boolean isReported = false;
        String archivedDate = null;

        if (jsonObject.has(IS_REPORTED)) {
            isReported = jsonObject.getBoolean(IS_REPORTED);
        }
        if (jsonObject.has(ARCHIVED_DATE)) {
            archivedDate = jsonObject.getString(ARCHIVED_DATE);
        }

        if (jsonObject.has(ID)) {
            mId = jsonObject.getLong(ID);
        }

        if (jsonObject.has(CONTENT)) {
            mContent = jsonObject.getString(CONTENT);
        } else if (jsonObject.has("comment")) {
            mContent = jsonObject.getString("comment");
        }

        if (jsonObject.has(USER)) {
            mUser = new User(jsonObject.getJSONObject(USER));
        }

        // The news item comes from the buzz key when present; otherwise mNews stays null.
        if (jsonObject.has("buzz")) {
            mNews = new News(jsonObject.getJSONObject("buzz"));
        }

        mIsReported = isReported;
        mArchivedDate = archivedDate;
    }

    public long getId() {
        return mId;
    }

    public void setId(long mId) {
        this.mId = mId;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }

    public User getUser() {
        return mUser;
    }

    public void setUser(User user) {
        this.mUser = user;
    }

    public News getNews() {
        return mNews;
    }

    public boolean isReported() {
        return mIsReported;
    }

    public String getArchivedDate() {
        return mArchivedDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeString(mContent);
        dest.writeParcelable(mUser, flags);
        dest.writeInt(mIsReported ? 1 : 0);
        dest.writeString(mArchivedDate);
        // The nested user and news go through writeParcelable, which also records null, so either
        // may be absent after a round trip.
        dest.writeParcelable(mNews, flags);
    }

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
