/*
 * Holds one advertising campaign: its title, description, image and campaign links, keywords,
 * category id, type, name and a list of featured brands. The JSON constructor fills only the keys
 * that are present, leaving the rest null, and parses main_brands into Brand objects.
 * writeToParcel and the Parcel constructor move the same fields in one fixed order.
 */
package com.torritra.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertCampaign implements Parcelable {

	public static final String IMAGE_URL = "image_url";
	public static final String TITLE = "title";
	public static final String DESCRIPTION = "description";
	public static final String SEARCH_KEYWORDS = "search_keywords";
	public static final String MAIN_BRANDS = "main_brands";
	public static final String CATEGORY_ID = "category_id";
	public static final String CAMPAIGN_URL = "campaign_url";
	/**
	 * The campaign name is read from the plain "name" key.
	 */
	public static final String CAMPAIGN_NAME = "name";
	public static final String TYPE = "type";

	public static final Parcelable.Creator<AdvertCampaign> CREATOR = new Parcelable.Creator<AdvertCampaign>() {
		public AdvertCampaign createFromParcel(Parcel in) {
			return new AdvertCampaign(in);
		}

		public AdvertCampaign[] newArray(int size) {
			return new AdvertCampaign[size];
		}
	};

	private String mImageURL = null;
	private String mTitle = null;
	private String mDescription = null;
	private String mSearchKeyWords = null;
	private String mName = null;
	private String mType = null;
	private String mCampaignUrl = null;
	private String mCategoryId = null;
	/**
	 * Null when main_brands is absent and empty when it is an empty array, so the two cases can be
	 * told apart.
	 */
	private ArrayList<Brand> mBrands = null;

	/**
	 * Reads fields in exactly the order writeToParcel writes them: image URL, title, description,
	 * keywords, type, campaign URL, category id, brands, and name last. Adding a field means
	 * adding it at the same position in both methods.
	 */
	public AdvertCampaign(Parcel parcel) {
		mImageURL = parcel.readString();
		mTitle = parcel.readString();
		mDescription = parcel.readString();
		mSearchKeyWords = parcel.readString();
		mType = parcel.readString();
		mCampaignUrl = parcel.readString();
		mCategoryId = parcel.readString();
		// readArrayList returns null when a null list was written, so an absent brand list is
		// still null after the round trip.
		mBrands = parcel.readArrayList(Brand.class.getClassLoader());
		mName = parcel.readString();
	}

	/**
	 * 
	 * AdvertCampaign constructor
	 * 
	 * @param jAdvertCampaign
	 * @throws JSONException
	 */
	public AdvertCampaign(JSONObject jAdvertCampaign) throws JSONException {
		// Each key is optional; a missing one keeps the field's null default.
		if (jAdvertCampaign.has(TYPE)) {
			mType = jAdvertCampaign.getString(TYPE);
		}
		if (jAdvertCampaign.has(TITLE)) {
			mTitle = jAdvertCampaign.getString(TITLE);
		}
		if (jAdvertCampaign.has(DESCRIPTION)) {
			mDescription = jAdvertCampaign.getString(DESCRIPTION);
		}
		if (jAdvertCampaign.has(CAMPAIGN_NAME)) {
			mName = jAdvertCampaign.getString(CAMPAIGN_NAME);
		}
		if (jAdvertCampaign.has(IMAGE_URL)) {
			mImageURL = jAdvertCampaign.getString(IMAGE_URL);
		}
		if (jAdvertCampaign.has(SEARCH_KEYWORDS)) {
			mSearchKeyWords = jAdvertCampaign.getString(SEARCH_KEYWORDS);
		}
		if (jAdvertCampaign.has(MAIN_BRANDS)) {
			JSONArray jsonBrands = jAdvertCampaign
					.getJSONArray(MAIN_BRANDS);
			// Sized up front from the array length. Each element must be an object, otherwise
			// getJSONObject throws and the whole construction fails.
			int brandsLength = jsonBrands.length();
			mBrands = new ArrayList<Brand>(brandsLength);
			for (int i = 0; i < brandsLength; i++) {
				mBrands.add(new Brand(jsonBrands.getJSONObject(i)));
			}
		}
		if (jAdvertCampaign.has(CATEGORY_ID)) {
			// getString also accepts a numeric value, so a category id of 12 is stored as the
			// string "12".
			mCategoryId = jAdvertCampaign.getString(CATEGORY_ID);
		}
		if (jAdvertCampaign.has(CAMPAIGN_URL)) {
			mCampaignUrl = jAdvertCampaign.getString(CAMPAIGN_URL);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mImageURL);
		dest.writeString(mTitle);
		dest.writeString(mDescription);
		dest.writeString(mSearchKeyWords);
		dest.writeString(mType);
		dest.writeString(mCampaignUrl);
		dest.writeString(mCategoryId);
		// writeList writes the size followed by each Brand in turn, or a size of -1 for a null
		// list.
		dest.writeList(mBrands);
		dest.writeString(mName);
	}

	public String getImageURL() {
		return mImageURL;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getDescription() {
		return mDescription;
	}

	public String getSearchKeyWords() {
		return mSearchKeyWords;
	}

	public String getType() {
		return mType;
	}

	public String getCampaignUrl() {
		return mCampaignUrl;
	}

	public String getCategoryId() {
		return mCategoryId;
	}

	public ArrayList<Brand> getBrands() {
		return mBrands;
	}

	public String getName() {
		return mName;
	}

}
