/*
 * Extends Place with a community count and a remark count, built from explicit values, from an
 * existing Place, or from a Parcel. Its parcel layout is the whole Place layout followed by the
 * two counts.
 */
package com.torritra.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsPlace extends Place implements Parcelable {

	private int mCommunityCount;
	private int mRemarkCount;

	public NewsPlace(int id, String foursquareId, String name, String address, String postalCode, String city,
					 double lat, double lon, String imgUri, int communityCount,int remarkCount,
					 boolean iFavorite, boolean hasQuiz) {
		// Passes -1 as the distance, so Place formats it through its under-1000 branch; callers
		// cannot supply a distance here.
		super(id, foursquareId, name, address, postalCode, city, lat, lon, imgUri, -1, iFavorite, hasQuiz);
		mCommunityCount = communityCount;
		mRemarkCount=remarkCount;
	}
	
	/**
	 * Copies the Place through its getters; its distance text and reply statistics are not copied,
	 * so they take the Place constructor defaults.
	 */
	public NewsPlace(Place place, int communityCount,int remarkCount) {
		this(place.getId(), place.getFoursquareId(), place.getName(), place.getAddress(),
				place.getPostalCode(), place.getCity(), place.getLatitude(), place.getLongitude(),
				place.getImageUri(), communityCount,remarkCount, place.isFavorite(), place.hasQuiz());
	}

	/**
	 * Place reads its own fields first, leaving the parcel at the two counts that writeToParcel
	 * appends after them.
	 */
	protected NewsPlace(Parcel in) {
		super(in);
		mCommunityCount = in.readInt();
		mRemarkCount=in.readInt();
	}
	
	
	public void setCommunityCount(int communityCount) {
		mCommunityCount = communityCount;
	}

	public int getCommunityCount() {
		return mCommunityCount;
	}

	public void setRemarkCount(int remarkCount) {
		this.mRemarkCount = remarkCount;
	}

	public int getRemarkCount() {
		return mRemarkCount;
	}

	public static final Creator<NewsPlace> CREATOR = new Creator<NewsPlace>() {
		@Override
		public NewsPlace createFromParcel(Parcel in) {
			return new NewsPlace(in);
		}

		@Override
		public NewsPlace[] newArray(int size) {
			return new NewsPlace[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(mCommunityCount);
		dest.writeInt(mRemarkCount);
	}
}
