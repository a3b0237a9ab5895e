/*
 * Records whether the user likes a news item, identified by its buzz id, with the News itself
 * attached when the JSON carries it under buzz; it round-trips through a Parcel.
 */
package com.torritra.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Like implements Parcelable {
		
	private long mBuzzId;
	private boolean mLike;
	private News mNews;

    public static final String BUZZ_ID = "buzz_id";
    public static final String LIKE = "like";
	
	/**
	 * Built this way, the news stays null.
	 */
	public Like(long buzzId, boolean like) {
		mBuzzId = buzzId;
		mLike = like;		
	}

	/**
	 * Absent keys leave the id at 0, the like flag false and the news null.
	 */
	public Like(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has(BUZZ_ID)) {
            mBuzzId = jsonObject.getLong(BUZZ_ID);
        }
        if (jsonObject.has(LIKE)) {
            mLike = jsonObject.getBoolean(LIKE);
        }
        if (jsonObject.has("buzz")) {
            mNews = new News(jsonObject.getJSONObject("buzz"));
        }
	}

    /**
     * Reads the id, the flag and the news in the order writeToParcel writes them; the flag is true
     * only for a stored 1.
     */
    public Like(Parcel in) {
        mBuzzId = in.readLong();
        mLike = in.readInt() == 1;
        mNews = in.readParcelable(News.class.getClassLoader());
    }

	public long getBuzzId() {
		return mBuzzId;
	}

	public void setBuzzId(long idBuzz) {
		this.mBuzzId = idBuzz;
	}

	public boolean isLiking() {
		return mLike;
	}

	public void setLike(boolean like) {
		this.mLike = like;
	}

	public News getNews() {
		return mNews;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mBuzzId);
        dest.writeInt(mLike ? 1 : 0);
        dest.writeParcelable(mNews, flags);
    }

    public static final Creator<Like> CREATOR = new Creator<Like>() {
        @Override
        public Like createFromParcel(Parcel in) {
            return new Like(in);
        }

        @Override
        public Like[] newArray(int size) {
            return new Like[size];
        }
    };
}
