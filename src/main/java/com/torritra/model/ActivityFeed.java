/*
 * Wraps one activity-feed entry. The JSON constructor reads object_type and builds the matching
 * model (News, Place, Brand, Article or SmCardItem) from the nested "object", keeping it as a
 * Parcelable. The type string and the wrapped object travel through a Parcel together, type first.
 */
package com.torritra.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFeed implements Parcelable {

	/**
	 * Reason key names; the shown constructors read only object_type and object, not these.
	 */
	public static final String REASON_OBJECT = "reason_object" ;
	public static final String REASON_RATED = "rated" ;
	public static final String REASON_LIKED = "liked" ;
	public static final String REASON_COMMENTED = "commented" ;
	public static final String REASON_REPLIED = "replied" ;

	public static final String REASON = "reason";
	public static final String OBJECT  = "object";
	public static final String OBJECT_TYPE = "object_type";

	public static final String NEWS_TYPE = "news";
	public static final String PLACE_TYPE = "place";
	public static final String BRAND_TYPE = "brand" ;
	public static final String ARTICLE_TYPE = "article" ;
	public static final String SMCARD_TYPE = "smcard";
	
	public static final Parcelable.Creator<ActivityFeed> CREATOR = new Parcelable.Creator<ActivityFeed>() {
		public ActivityFeed createFromParcel(Parcel in) {
			return new ActivityFeed(in);
		}

		public ActivityFeed[] newArray(int size) {
			return new ActivityFeed[size] ;
		}
	};

	/**
	 * Type tag that chose the class of mActivityFeedObject; it stays null until it is set from
	 * JSON or a parcel.
	 */
	private String mActivityFeedType = null;
	private Parcelable mActivityFeedObject = null;
	
	/**
	 * ActivityFeed constructor
	 * 
	 * @param parcel
	 */
	public ActivityFeed(Parcel parcel) {
		mActivityFeedType = parcel.readString();
		// readParcelable uses this loader to resolve the concrete class that writeParcelable
		// recorded, whichever of the wrapped types it is.
		mActivityFeedObject = parcel.readParcelable(News.class.getClassLoader());
	}

	/**
	 * ActivityFeed constructor
	 * 
	 * @param jsonActivityFeed
	 * @throws JSONException
	 */
	public ActivityFeed(JSONObject jsonActivityFeed) throws JSONException {
		// object_type is required in practice: if it is absent, the type stays null and the equals
		// calls below throw NullPointerException.
		if (jsonActivityFeed.has(ActivityFeed.OBJECT_TYPE)) {
			mActivityFeedType = jsonActivityFeed.getString(ActivityFeed.OBJECT_TYPE);
		}
		// The match is exact and case-sensitive; an unrecognised type such as "video" leaves the
		// object null without any error.
		if(mActivityFeedType.equals(NEWS_TYPE)){
			mActivityFeedObject = new News(jsonActivityFeed.getJSONObject(OBJECT)) ;
		}
		else if(mActivityFeedType.equals(PLACE_TYPE)){
			mActivityFeedObject = new Place(jsonActivityFeed.getJSONObject(OBJECT)) ;
		}
		else if(mActivityFeedType.equals(BRAND_TYPE)){
			mActivityFeedObject = new Brand(jsonActivityFeed.getJSONObject(OBJECT)) ;
		}
		else if(mActivityFeedType.equals(ARTICLE_TYPE)){
			mActivityFeedObject = new Article(jsonActivityFeed.getJSONObject(OBJECT)) ;
		}
		else if(mActivityFeedType.equals(SMCARD_TYPE)){
			mActivityFeedObject = new SmCardItem(jsonActivityFeed.getJSONObject(OBJECT)) ;
		}
		
	}

	/**
	 * @return the activityFeedType
	 */
	public String getActivityFeedType() {
		return mActivityFeedType;
	}

	/**
	 * @return the activityFeedObject
	 */
	public Object getActivityFeedObject() {
		// Returned as Object; getActivityFeedType tells which of the five classes it was built as
		// from JSON.
		return mActivityFeedObject;
	}

	/**
	 * @param activityFeedObject the activityFeedObject to set
	 */
	public void setActivityFeedObject(Parcelable activityFeedObject) {
		this.mActivityFeedObject = activityFeedObject;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mActivityFeedType) ;
		// writeParcelable records the object's class name before its data, or a null marker for
		// null, and the Parcel constructor depends on that.
		dest.writeParcelable(mActivityFeedObject, flags) ;
	}
}
