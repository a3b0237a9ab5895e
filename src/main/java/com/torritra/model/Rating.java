package com.torritra.model;

/**
 * A user's marks for one place: the place id and one mark per rating tag, paired by index.
 */
public class Rating {

    private int mId;
    private String[] mRatingTags;
    private int[] mRates;

    public Rating(int placeId, String[] ratingTags, int[] rates) {
        mId = placeId;
        mRatingTags = ratingTags;
        mRates = rates;
    }

    /**
     * The id of the rated place.
     */
    public int getId() {
        return mId;
    }

    public String[] getRatingTags() {
        return mRatingTags;
    }

    public int[] getRates() {
        return mRates;
    }
}
