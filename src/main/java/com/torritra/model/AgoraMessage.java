/*
 * Represents a message with its text, an optional reply, a place title, a like count, a liking
 * flag, a date and an image. It is built either from raw values, with the type string and the date
 * text converted through Remark's helpers, or from a Parcel in the field order that writeToParcel
 * uses.
 */
package com.torritra.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;

public class AgoraMessage implements Parcelable  {

	public static final int RECENT = 0;
	public static final int POPULAR = 1;
	public static final int TOP25 = 2;
	
	public static final Parcelable.Creator<AgoraMessage> CREATOR = new Parcelable.Creator<AgoraMessage>() {
		public AgoraMessage createFromParcel(Parcel in) {
			return new AgoraMessage(in);
		}

		public AgoraMessage[] newArray(int size) {
			return new AgoraMessage[size] ;
		}
	};
	
	private long mId ;
	private String mContent ;
	private String mPlaceTitle ;
	private String mReply ;
	/**
	 * Holds the int code returned by Remark.getTypeFromString, not the original string.
	 */
	private int mType ;
	private int mLikes ;
	private boolean mIsLiking ;
	/**
	 * Milliseconds since the epoch; 0 when the date text could not be parsed.
	 */
	private long mDate ;
	private String mImageUrl ;
	
	/**
	 * AgoraMessage constructor
	 * 
	 * @param id
	 * @param type
	 * @param content
	 * @param reply
	 * @param placeTitle
	 * @param isLiking
	 * @param likes
	 * @param date
	 * @param imageURL
	 */
	public AgoraMessage(long id, String type, String content, String reply, String placeTitle, boolean isLiking, int likes, String date, String imageURL) {
		mId = id;
		mType = Remark.getTypeFromString(type) ;
		mContent = content ;
		mReply = reply ;
		mPlaceTitle = placeTitle ;
		mLikes = likes ;
		mIsLiking = isLiking ;
		try {
			// The text must match Remark's shared format. A mismatch is caught and stored as date
			// 0 instead of failing the construction.
			mDate = Remark.simpleDateFormat.parse(date).getTime() ;
		} catch (ParseException e) {
			mDate = 0 ;
		}
		mImageUrl = imageURL ;
	}
	
	public AgoraMessage(Parcel parcel) {
		mId = parcel.readLong();
		mType = parcel.readInt() ;
		mContent = parcel.readString() ;
		mReply = parcel.readString() ;
		mPlaceTitle = parcel.readString() ;
		mLikes = parcel.readInt() ;
		// The boolean travels as an int: 1 means true and any other value means false, matching
		// the 1 or 0 written in writeToParcel.
		mIsLiking = (parcel.readInt() == 1) ;
		mDate = parcel.readLong() ;
		mImageUrl = parcel.readString() ;
	}
	
	
	public long getId() {
		return mId;
	}

	public void setId(long id) {
		this.mId = id;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		this.mContent = content;
	}

	public String getReply() {
		return mReply;
	}

	public void setReply(String reply) {
		this.mReply = reply;
	}

	public String getPlaceTitle() {
		return mPlaceTitle;
	}

	public void setPlaceTitle(String placeTitle) {
		this.mPlaceTitle = placeTitle;
	}

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		this.mType = type;
	}

	public int getLikes() {
		return mLikes;
	}

	public void setLikes(int likes) {
		this.mLikes = likes;
	}
	
	public boolean isLiking() {
		return mIsLiking;
	}

	public void setIsLiking(boolean isLiking) {
		this.mIsLiking = isLiking;
	}

	public long getDate() {
		return mDate;
	}

	public void setDate(long date) {
		this.mDate = date;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.mImageUrl = imageUrl;
	}

	public boolean isReplied() {
		// True for any non-null reply, including an empty string.
		return mReply != null ;
	}
	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match the Parcel constructor: id, type, content, reply, place title,
		// likes, liking flag, date, image URL.
		dest.writeLong(mId) ;
		dest.writeInt(mType) ;
		dest.writeString(mContent) ;
		dest.writeString(mReply) ;
		dest.writeString(mPlaceTitle) ;
		dest.writeInt(mLikes) ;
		dest.writeInt((mIsLiking ? 1 : 0)) ;
		dest.writeLong(mDate) ;
		dest.writeString(mImageUrl) ;
	}

}
