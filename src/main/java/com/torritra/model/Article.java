/*
 * Models an article read from JSON or from a Parcel: description, content, title, a thumbnail URL,
 * an id, and a publication date stored as a millisecond timestamp. Dates are parsed with one
 * shared day-precision formatter, and keys that are missing keep defaults of null or -1.
 */
package com.torritra.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Article implements Parcelable {

	/**
	 * Shared by every Article. Only year, month and day are parsed, giving midnight of that day in
	 * the default time zone, expressed in milliseconds.
	 */
	public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.FRANCE);

	public static final String DESCRIPTION = "description";
	public static final String TITLE = "title";
	public static final String THUMBNAIL = "thumbnail";
	public static final String PUBLISHED_DATE = "published";
	public static final String CONTENT = "content";
	public static final String ID = "id";

	public static final Parcelable.Creator<Article> CREATOR = new Parcelable.Creator<Article>() {
		public Article createFromParcel(Parcel in) {
			return new Article(in);
		}

		public Article[] newArray(int size) {
			return new Article[size] ;
		}
	};

	private String mDescription = null;
	private String mTitle = null;
	private String mImageUrl = null;
	/**
	 * -1 marks an id or date that was absent from the JSON. A date that is present but cannot be
	 * parsed becomes 0 instead, so the two cases stay distinguishable.
	 */
	private long mId = -1;
	private long mPublishedDate = -1;	//TimeStamp
	private String mContent = null;
	
	/**
	 * Article constructor
	 * 
	 * @param parcel
	 */
	public Article(Parcel parcel) {
		mDescription = parcel.readString();
		mTitle = parcel.readString();
		mImageUrl = parcel.readString();
		mId = parcel.readLong();
		mPublishedDate = parcel.readLong();
		mContent = parcel.readString() ;
	}

	/**
	 * Article constructor
	 * 
	 * @param jsonArticle
	 * @throws JSONException
	 */
	public Article(JSONObject jsonArticle) throws JSONException {
		if (jsonArticle.has(Article.DESCRIPTION)) {
			mDescription = jsonArticle.getString(Article.DESCRIPTION);
		}
		if (jsonArticle.has(Article.CONTENT)) {
			mContent = jsonArticle.getString(Article.CONTENT);
		}
		if (jsonArticle.has(Article.TITLE)) {
			mTitle = jsonArticle.getString(Article.TITLE);
		}
		if (jsonArticle.has(Article.THUMBNAIL)) {
			// The thumbnail arrives as an array and only its first entry is kept; an empty array
			// makes getString(0) throw JSONException.
			mImageUrl = jsonArticle.getJSONArray(Article.THUMBNAIL).getString(0); 
		}
		if (jsonArticle.has(Article.PUBLISHED_DATE)) {
			try {
				// Text that does not parse with the year-month-day pattern is caught and stored as
				// 0.
				mPublishedDate = simpleDateFormat.parse(jsonArticle.getString(Article.PUBLISHED_DATE)).getTime();
			} catch (ParseException e) {
				mPublishedDate = 0;
			}
		}
		if (jsonArticle.has(Article.ID)) {
			// getLong also accepts a numeric string, so "42" is stored as 42.
			mId = jsonArticle.getLong(Article.ID);
		}
	}



	/**
	 * @return the mDescription
	 */
	public String getDescription() {
		return mDescription;
	}



	/**
	 * @return the mTitle
	 */
	public String getTitle() {
		return mTitle;
	}



	/**
	 * @return the mImageUrl
	 */
	public String getImageUrl() {
		return mImageUrl;
	}



	/**
	 * @return the mId
	 */
	public long getId() {
		return mId;
	}



	/**
	 * @return the mPublishedDate
	 */
	public long getPublishedDate() {
		return mPublishedDate;
	}



	/**
	 * @return the mContent
	 */
	public String getContent() {
		return mContent;
	}



	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Same order as the Parcel constructor reads: description, title, image URL, id, date,
		// content.
		dest.writeString(mDescription) ;
		dest.writeString(mTitle) ;
		dest.writeString(mImageUrl) ;
		dest.writeLong(mId) ;
		dest.writeLong(mPublishedDate) ;
		dest.writeString(mContent) ;
	}

}
