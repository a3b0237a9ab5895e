package com.torritra.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A place category of the Foursquare-style tree: a name, an id, an icon URL and its
 * sub-categories, which are null for a leaf. It travels between the category screens through a
 * Parcel, with its sub-categories.
 */
public class Category implements Parcelable {

    private String mName;
    private String mId;
    private String mImageUrl;
    private ArrayList<Category> mCategories;

    public Category(String name, String id, String imageUrl, ArrayList<Category> subCategories) {
        mName = name;
        mId = id;
        mImageUrl = imageUrl;
        mCategories = subCategories;
    }

    /**
     * Reads in the same order as writeToParcel. A null sub-category list stays null.
     */
    protected Category(Parcel in) {
        mName = in.readString();
        mId = in.readString();
        mImageUrl = in.readString();
        if (in.readInt() == 1) {
            mCategories = in.createTypedArrayList(CREATOR);
        }
    }

    public String getName() {
        return mName;
    }

    public String getId() {
        return mId;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    /**
     * Null for a leaf category.
     */
    public ArrayList<Category> getCategories() {
        return mCategories;
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mId);
        dest.writeString(mImageUrl);
        dest.writeInt(mCategories != null ? 1 : 0);
        if (mCategories != null) {
            dest.writeTypedList(mCategories);
        }
    }
}
