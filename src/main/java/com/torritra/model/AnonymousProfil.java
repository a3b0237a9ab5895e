/*
 * Extends User with a profile's three activity lists: buzzs parsed as News, comments as Comment,
 * and likes as Like. The JSON constructor lets User read the base fields first, then parses each
 * optional array. The Parcel path reads User's part and then the three lists, in the order
 * writeToParcel writes them.
 */
package com.torritra.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnonymousProfil  extends User {

	public static final String BUZZS = "buzzs";
	public static final String COMMENTS = "comments";
	public static final String LIKES = "likes";

	public static final Parcelable.Creator<AnonymousProfil> CREATOR = new Parcelable.Creator<AnonymousProfil>() {
		public AnonymousProfil createFromParcel(Parcel in) {
			return new AnonymousProfil(in);
		}

		public AnonymousProfil[] newArray(int size) {
			return new AnonymousProfil[size] ;
		}
	};


	/**
	 * Each list stays null when its key is missing from the JSON, unlike an empty array, which
	 * gives an empty list.
	 */
	private ArrayList<News> mNews = null;  
	private ArrayList<Like> mLikes = null; 
	private ArrayList<Comment> mComments = null;
	
	
	/**
	 * AnonymousProfil constructor
	 * 
	 * @param parcel
	 */
	public AnonymousProfil(Parcel parcel) {
		super(parcel) ;
		// The order is news, likes, comments, the same as writeToParcel and not the JSON order;
		// each class loader lets its list rebuild its element type.
		mNews = parcel.readArrayList(News.class.getClassLoader());
		mLikes = parcel.readArrayList(Like.class.getClassLoader());
		mComments = parcel.readArrayList(Comment.class.getClassLoader());
	}

	/**
	 * AnonymousProfil constructor
	 * 
	 * @param jsonUser
	 * @throws JSONException
	 */
	public AnonymousProfil(JSONObject jsonUser) throws JSONException {
		super(jsonUser);
		// Each block parses its array element by element; a non-object element makes getJSONObject
		// throw and aborts the whole profile.
		if (jsonUser.has(AnonymousProfil.BUZZS)) {
			JSONArray jsonNews = jsonUser.getJSONArray(AnonymousProfil.BUZZS);
			int newsLength = jsonNews.length();
			mNews = new ArrayList<News>(newsLength) ;
			for (int i = 0; i < newsLength; i++) {
				News anews = new News(jsonNews.getJSONObject(i));
				mNews.add(anews) ;
			}
		}
		if (jsonUser.has(AnonymousProfil.COMMENTS)) {
			JSONArray jsonComments = jsonUser.getJSONArray(AnonymousProfil.COMMENTS);
			int commentLength = jsonComments.length();
			mComments = new ArrayList<Comment>(commentLength) ;
			for (int i = 0; i < commentLength; i++) {
				Comment acomment = new Comment(jsonComments.getJSONObject(i));
				mComments.add(acomment) ;
			}
		}
		// For example, a likes array of three objects gives a list presized to 3 that holds three
		// Like instances.
		if (jsonUser.has(AnonymousProfil.LIKES)) {
			JSONArray jsonLikes = jsonUser.getJSONArray(AnonymousProfil.LIKES);
			
			int likesLength = jsonLikes.length();
			mLikes = new ArrayList<Like>(likesLength) ;
			for (int i = 0; i < likesLength; i++) {
				Like alike = new Like(jsonLikes.getJSONObject(i));
				mLikes.add(alike) ;
			}
		}
	}


	/**
	 * @return the news list
	 */
	public ArrayList<News> getNews() {
		return mNews;
	}

	/**
	 * @return the likes list
	 */
	public ArrayList<Like> getLikes() {
		return mLikes;
	}
	
	/**
	 * @return the comments list
	 */
	public ArrayList<Comment> getComments() {
		return mComments;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Base fields go first so that super(parcel) in the Parcel constructor consumes them
		// before the lists are read.
		super.writeToParcel(dest, flags) ;
		dest.writeList(mNews) ;
		dest.writeList(mLikes) ;
		dest.writeList(mComments) ;
	}

}
