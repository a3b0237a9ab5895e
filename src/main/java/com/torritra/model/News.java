/*
 * Holds one news item with its reply text, like and comment counts, the Remark it carries and
 * per-user liking, reported and spokesman flags. An item is built from a server JSON object, from
 * explicit values, or from an Android Parcel. The JSON constructor looks up its keys through the
 * public string constants. writeToParcel and the Parcel constructor handle the same fields in the
 * same order, so an item can be passed between Android components and come back unchanged.
 */
package com.torritra.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class News implements Parcelable {

    /**
     * Key names the JSON constructor looks up; the like count arrives under SUPPORT_COUNT's key
     * and is stored in mLikesCount.
     */
    public static final String ID = "id";
    public static final String COMMENT = "comment";
    public static final String REPLY = "reply";
    public static final String SUPPORT_COUNT = "like_count";
    public static final String COMMENTS_COUNT = "comment_count";
    public static final String IS_LIKING = "is_liking";
    public static final String IS_REPORTED = "reported";
    public static final String URL = "url";
    public static final String SPOKESMAN = "spokesman";
    public static final String IMAGE = "imageURL";
    public static final String CONTEST_IMAGE = "coverImageURL";
    public static final String CONTEST_NEWS = "buzzs";

    private long mId;
    private String mReply;
    private Remark mComment;
    private int mLikesCount;
    private int mCommentsCount;
    private boolean mIsLiking;
    private boolean mIsReported;
    /**
     * Stays false unless the JSON carries a spokesman value or a parcel restores one.
     */
    private boolean mIsSpokesman = false;
    private String mUrl;

    /**
     * Takes no URL, reported or spokesman values, so those stay null, false and false.
     */
    public News(long id,String reply, int likesCount,int commentsCount,  Remark remark, boolean isLiking) {
        mId = id;
        mReply = reply;
        mLikesCount = likesCount;
        this.mCommentsCount = commentsCount;
        mComment = remark;
        mIsLiking = isLiking;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; booleans travel as ints where 1
     * means true, and the Remark is rebuilt with its own class loader.
     */
    public News(Parcel in) {
        mId = in.readLong();
        mReply = in.readString();
        mLikesCount = in.readInt();
        mCommentsCount = in.readInt();
        mComment = in.readParcelable(Remark.class.getClassLoader());
        mIsLiking = in.readInt() == 1;
        mIsReported = in.readInt() == 1;
        mIsSpokesman = in.readInt() == 1;
        mUrl = in.readString();
    }

    /**
     * The keys id, like_count, comment_count, comment and url are required, and a missing one
     * throws JSONException; is_liking, reported and spokesman default to false when absent.
     */
    public News(JSONObject jsonNews) throws JSONException {
        boolean isLiking = false;
        boolean isReported = false;
        if (jsonNews.has(IS_LIKING)) {
            isLiking = jsonNews.getBoolean(IS_LIKING);
        }
        if (jsonNews.has(IS_REPORTED)) {
            isReported = jsonNews.getBoolean(IS_REPORTED);
        }
        if(jsonNews.has(SPOKESMAN)) {
            mIsSpokesman = jsonNews.getBoolean(SPOKESMAN);
        }
        mId = jsonNews.getLong(ID);
        // A JSON null reply is kept as Java null, which makes isReplied return false.
        mReply = jsonNews.isNull(REPLY) ? null : jsonNews.getString(REPLY);
        mLikesCount = jsonNews.getInt(SUPPORT_COUNT);
        mCommentsCount=jsonNews.getInt(COMMENTS_COUNT);
        mComment = new Remark(jsonNews.getJSONObject(COMMENT));
        mIsLiking = isLiking;
        mIsReported = isReported;
        mUrl = jsonNews.getString(URL);
    }

    public long getId() {
        return mId;
    }

    public void setId(long mId) {
        this.mId = mId;
    }

    public Remark getComment() {
        return mComment;
    }

    /**
     * Replaces the Remark that getComment returns.
     */
    public void setContent(Remark content) {
        this.mComment = content;
    }
    
    public String getReply() {
        return mReply;
    }

    public void setReply(String mReply) {
        this.mReply = mReply;
    }

    public int getLikesCount() {
        return mLikesCount;
    }

    public void setLikesCount(int mLikes) {
        this.mLikesCount = mLikes;
    }

    public int getCommentsCount() {
        return mCommentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.mCommentsCount = commentsCount;
    }
    /**
     * True for any non-null reply, including an empty string.
     */
    public boolean isReplied() {
        return mReply != null;
    }

    public boolean isLiking() {
        return mIsLiking;
    }

    public void setIsLiking(boolean mIsLiking) {
        this.mIsLiking = mIsLiking;
    }

    public boolean isReported() {
        return mIsReported;
    }

    public boolean isSpokesman() {
        return mIsSpokesman;
    }

    public void setIsReported(boolean mIsReported) {
        this.mIsReported = mIsReported;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    /**
     * Lets the Android framework rebuild News objects and arrays through the Parcel constructor.
     */
    public static final Creator<News> CREATOR = new Creator<News>() {
        public News createFromParcel(Parcel source) {
            return new News(source);
        }

        public News[] newArray(int size) {
            return new News[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeString(mReply);
        dest.writeInt(mLikesCount);
        dest.writeInt(mCommentsCount);
        dest.writeParcelable(mComment, flags);
        dest.writeInt(mIsLiking ? 1 : 0);
        dest.writeInt(mIsReported ? 1 : 0);
        dest.writeInt(mIsSpokesman ? 1 : 0);
        dest.writeString(mUrl);
    }
}
