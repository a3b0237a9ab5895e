/*
 * Holds a conversation about one Place: its id, an unread flag and a list of Remark messages,
 * built from JSON or a Parcel. The JSON constructor requires the id, place and messages keys and
 * throws JSONException if any of them is missing, while the unread key is optional. The newest
 * message is taken to be the first list element, since getLastMessage and getLastMessageDate both
 * read index 0.
 */
package com.torritra.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentThread implements Parcelable {

    public final static String ID = "id";
    public final static String PLACE = "place";
    public final static String TYPE = "type";
    public final static String MESSAGES = "messages";
    public final static String CONTENT = "content";
    public final static String SENT = "sent_at";
    public final static String HAS_UNREAD = "readed";

    public final static int STATUS_NOT_RESPONDED = 0;

    private Place mPlace = null;
    private boolean mHasUnread;
    private ArrayList<Remark> mMessages = null;
    private long mId = 0;

    public CommentThread(long id, Place place, boolean hasUnread, ArrayList<Remark> messages) {
        mId = id;
        mPlace = place;
        mHasUnread = hasUnread;
        mMessages = messages;
    }

    public CommentThread(Parcel in) {
        mId = in.readLong();
        mPlace = in.readParcelable(Place.class.getClassLoader());
        mHasUnread = in.readInt() == 1;
        mMessages = in.readArrayList(CommentThread.class.getClassLoader());
    }

    public CommentThread(JSONObject jsonObject) throws JSONException {
        mId = jsonObject.getLong(ID);
        mPlace = new Place(jsonObject.getJSONObject(PLACE));
        if (jsonObject.has(HAS_UNREAD)) {
            // A value of 0 sets the flag true. Example: readed 0 gives hasUnread true and readed 1
            // gives false; without the key the flag stays false.
            mHasUnread = jsonObject.getInt(HAS_UNREAD) == 0;
        }

        JSONArray jsonMessages = jsonObject.getJSONArray(MESSAGES);
        int messagesLength = jsonMessages.length();
        // Messages keep the JSON array order, so the array's first element becomes the message
        // that the last-message getters return.
        mMessages = new ArrayList<Remark>(messagesLength);
        for (int messagesIter = 0; messagesIter < messagesLength; messagesIter++) {
            Remark aMessage = new Remark(jsonMessages.getJSONObject(messagesIter));
            mMessages.add(aMessage);
        }
    }

    public Place getPlace() {
        return mPlace;
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list, and NullPointerException if the list is
     * null, for example after setMessages(null).
     */
    public Remark getLastMessage() {
        return mMessages.get(0);
    }

    public void setPlace(Place place) {
        this.mPlace = place;
    }

    public ArrayList<Remark> getMessages() {
        return mMessages;
    }

    public void setMessages(ArrayList<Remark> messages) {
        this.mMessages = messages;
    }

    public long getLastMessageDate() {
        return mMessages.get(0).getDate();
    }

    public void setId(long id) {
        mId = id;
    }

    public long getId() {
        return mId;
    }

    public boolean hasUnread() {
        return mHasUnread;
    }

    public void setHasUnread(boolean hasUnread) {
        this.mHasUnread = hasUnread;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: id, place, unread flag as 1 or 0, then
        // messages.
        dest.writeLong(mId);
        dest.writeParcelable(mPlace, 0);
        dest.writeInt(mHasUnread ? 1 : 0);
        dest.writeList(mMessages);
    }

    public static final Creator<CommentThread> CREATOR = new Creator<CommentThread>() {
        @Override
        public CommentThread createFromParcel(Parcel in) {
            return new CommentThread(in);
        }

        @Override
        public CommentThread[] newArray(int size) {
            return new CommentThread[size];
        }
    };
}
