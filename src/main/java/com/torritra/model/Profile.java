/*
 * Holds the user's own counts of comments, messages, likes and favorites, two maps of per-event
 * push and mail notification switches, and a daily notification flag. It can be built from
 * explicit values, from a JSON profile or from a Parcel. writeToParcel emits the fields in the
 * same order the Parcel constructor reads them. The JSON constructor seeds both settings maps with
 * five keys set to true and then lets the JSON override them or add new keys.
 */
package com.torritra.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The model of the information about the user visible by the user himself.
 */
public class Profile implements Parcelable {

    // Menu
    public static final String MESSAGES = "messages";
    // Push
    public static final String PUSH_SETTING = "push_settings";
    /**
     * LIKES and MYLIKES share the key likes, and COMMENTS and MYCOMMENTS share comments, so each
     * pair names one map entry; likes and comments are also read as top-level counter keys.
     */
    public static final String LIKES = "likes";
    public static final String MYLIKES = "likes";
    public static final String COMMENTS = "comments";
    public static final String MYCOMMENTS = "comments";
    public static final String OTHERCOMMENTS = "other_comments";
    public static final String MYREPLIES = "replies";
    public static final String OTHERREPLIES = "other_replies";
    // Mail
    public static final String MAIL_SETTING = "mail_settings";
    public static final String SP_DAILY_NOTIFICATION = "sp_daily_notification";
    public static final String FAVORITES = "favorites";


    private int mComments;
    private int mMessages;
    private int mLikes;
    private int mfavorites;
    /**
     * Maps an event key to whether notifications for that event are on.
     */
    private HashMap<String, Boolean> mPushSettings;
    private HashMap<String, Boolean> mMailSettings;
    private boolean mSpDailyNotification;

    /**
     * mMessages is not set here and stays 0; both maps are stored as given, so the caller's maps
     * are shared with this profile.
     */
    public Profile(int mesComments, int mesLikes, int mesFav, HashMap<String, Boolean> pushSettings, HashMap<String, Boolean> mailSettings) {
        mSpDailyNotification = true;
        this.mComments = mesComments;
        this.mLikes = mesLikes;
        this.mfavorites = mesFav;

        this.mPushSettings = pushSettings;
        this.mMailSettings = mailSettings;
    }

    public Profile(Parcel in) {
        mSpDailyNotification = true;
        mMessages = in.readInt();
        mComments = in.readInt();
        mLikes = in.readInt();
        mfavorites = in.readInt();
        // Unchecked casts; the maps come back holding whatever writeMap stored.
        mPushSettings = (HashMap<String, Boolean>) in.readHashMap(Profile.class.getClassLoader());
        mMailSettings = (HashMap<String, Boolean>) in.readHashMap(Profile.class.getClassLoader());

        // Any int other than 1 reads as false.
        mSpDailyNotification = ((in.readInt() == 1) ? true : false);
    }

    /**
     * Creates the profile model from a JSON profile
     * @param json the JSON profile
     * @throws JSONException
     */
    public Profile(JSONObject json) throws JSONException{
        mSpDailyNotification = true;
        // Defaults five keys to true: likes, comments, replies, other_comments and other_replies.
        mPushSettings = new HashMap<String, Boolean>();
        mPushSettings.put(LIKES, true);
        mPushSettings.put(COMMENTS, true);
        mPushSettings.put(MYREPLIES, true);
        mPushSettings.put(OTHERCOMMENTS, true);
        mPushSettings.put(OTHERREPLIES, true);
        if (json.has(PUSH_SETTING))
        {
            JSONObject json_push_settings = json.getJSONObject(PUSH_SETTING);

            Iterator<String> nameItr = json_push_settings.keys();
            while(nameItr.hasNext()) {
                final String key = nameItr.next();
                // For example, push_settings {comments:false, x:true} leaves likes, replies,
                // other_comments and other_replies true, sets comments false and adds x as true; a
                // value that is not a boolean throws JSONException.
                mPushSettings.put(key, json_push_settings.getBoolean(key));
            }

        }


        mMailSettings = new HashMap<String, Boolean>();
        mMailSettings.put(LIKES, true);
        mMailSettings.put(COMMENTS, true);
        mMailSettings.put(MYREPLIES, true);
        mMailSettings.put(OTHERCOMMENTS, true);
        mMailSettings.put(OTHERREPLIES, true);
        if (json.has(MAIL_SETTING))
        {
            JSONObject json_mail_settings = json.getJSONObject(MAIL_SETTING);

            Iterator<String> nameItr = json_mail_settings.keys();
            while(nameItr.hasNext()) {
                final String key = nameItr.next();
                mMailSettings.put(key, json_mail_settings.getBoolean(key));
            }

        }

        // The daily flag stays true unless the JSON supplies it.
        if (json.has(SP_DAILY_NOTIFICATION)) {
            mSpDailyNotification = json.getBoolean(SP_DAILY_NOTIFICATION);
        }

        // Counters absent from the JSON stay 0.
        if (json.has(COMMENTS))
            mComments = json.getInt(COMMENTS);
        if (json.has(MESSAGES))
            mMessages = json.getInt(MESSAGES);
        if (json.has(LIKES))
            mLikes = json.getInt(LIKES);
        if (json.has(FAVORITES))
            mfavorites = json.getInt(FAVORITES);
    }

    public boolean hasSpDailyNotification() {
        return mSpDailyNotification;
    }

    public void setSpDailyNotification(boolean spDailyNotification) {
        this.mSpDailyNotification = spDailyNotification;
    }

    public int getFavorites() {
        return mfavorites;
    }

    public void setFavorites(int fav) {
        this.mfavorites = fav;
    }
    public int getMessages() {
        return mMessages;
    }

    public int getComments() {
        return mComments;
    }

    public void setComments(int mComments) {
        this.mComments = mComments;
    }

    public int getLikes() {
        return mLikes;
    }

    public void setLikes(int mLikes) {
        this.mLikes = mLikes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public HashMap<String, Boolean> getPushSettings() {
        // Returns the stored map itself, so edits made by the caller change this profile's
        // settings.
        return mPushSettings;
    }

    public void setPushSettings(HashMap<String, Boolean> mePushSettings) {
        this.mPushSettings = mePushSettings;
    }

    public HashMap<String, Boolean> getMailSettings() {
        return mMailSettings;
    }

    public void setMailSettings(HashMap<String, Boolean> meMailSettings) {
        this.mMailSettings = meMailSettings;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order of messages, comments, likes, favorites, push map, mail map and flag must
        // match the Parcel constructor.
        dest.writeInt(mMessages);
        dest.writeInt(mComments);
        dest.writeInt(mLikes);
        dest.writeInt(mfavorites);
        dest.writeMap(mPushSettings);
        dest.writeMap(mMailSettings);
        // Encoded as 1 or 0 because the reader checks for exactly 1.
        dest.writeInt(mSpDailyNotification ? 1 : 0);
    }


    public static final Parcelable.Creator<Profile> CREATOR
            = new Parcelable.Creator<Profile>() {
        public Profile createFromParcel(Parcel in) {
            return new Profile(in);
        }

        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };
}
