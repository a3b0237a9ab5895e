/*
 * Holds a brand's profile, read from a JSON object or rebuilt from a Parcel: its name, banner and
 * logo image URLs, search keywords, optional CRM reply statistics with warning flags, and six
 * lists of places and news split into top and flop. The JSON constructor fills only the fields
 * whose keys are present, so a missing list stays null while an empty array gives an empty list.
 * writeToParcel and the Parcel constructor must handle fields in the same order, or every field
 * after a mismatch is read wrongly. The getters return the stored lists themselves.
 */
package com.torritra.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Brand implements Parcelable {

    private String mName;
    private String mBannerImageURL;
    private String mLogoImageURL;
    /**
     * Each list stays null unless its JSON key is present, so callers of the getters must handle
     * null as well as empty.
     */
    private ArrayList<Place> mFlopPlaces = null;
    private ArrayList<Place> mTopPlaces = null;
    private ArrayList<News> mFlopNews = null;
    private ArrayList<News> mTopNews = null;
    private ArrayList<News> mTopReplys = null;
    private ArrayList<News> mFlopReplys = null;
    /**
     * Raw keyword string from JSON; getSearchKeyWords falls back to the name when this is null or
     * holds the text null.
     */
    private String mSearchKeyWords = null;

    // CRM stats.
    private boolean mCrmStats;
    /**
     * CRM values default to 0 or false when the crm_stats object or a single key inside it is
     * missing; mCrmStats tells those defaults apart from real zeros.
     */
    private int mReplyRating;
    private long mReplyTime;
    private double mReplyRate;
    private int mCrmRating;
    private boolean mReplyTimeWarning;
    private boolean mReplyRatingWarning;
    private boolean mReplyRateWarning;

    /**
     * Never set from JSON, so it is non-null only when a parcel carrying another Brand was read.
     */
    private Brand mOtherBrands = null;

    /**
     * JSON keys used by the JSON constructor; the keys from REPLY_RATE to REPLY_TIME_WARNING are
     * looked up inside the nested crm_stats object, not at the top level.
     */
    public final static String IMAGE_BANNER_URL = "image_banner_URL";
    public final static String IMAGE_URL = "imageURL";
    public final static String TOP_PLACES ="top_places";
    public final static String TOP_NEWS ="top_news";
    public final static String FLOP_PLACES ="flop_places";
    public final static String FLOP_NEWS ="flop_news";
    public final static String TOP_REPLYS ="top_replys";
    public final static String FLOP_REPLYS ="flop_replys";
    public final static String NAME ="name";
    public final static String CRM_STATS = "crm_stats";
    public final static String REPLY_RATE = "crm_reply_rate";
    public final static String REPLY_RATING = "crm_reply_rating";
    public final static String REPLY_TIME = "crm_reply_time";
    public final static String CRM_RATING = "crm_rating";
    public final static String REPLY_RATING_WARNING = "crm_reply_rating_warning";
    public final static String REPLY_RATE_WARNING = "crm_reply_rate_warning";
    public final static String REPLY_TIME_WARNING = "crm_reply_time_warning";
    public final static String OTHER_BRANDS = "other_brands";
    public final static String SEARCH_KEYWORDS = "keyword";

    /**
     * Reads fields in exactly the order writeToParcel writes them: strings, CRM values with
     * booleans stored as ints, the six lists, the nested brand, then keywords. Example: a stored
     * int of 1 for the first flag gives mCrmStats true, and any other value gives false.
     */
    protected Brand(Parcel in) {
        mName = in.readString();
        mBannerImageURL = in.readString();
        mLogoImageURL = in.readString();
        mCrmStats = (in.readInt() == 1);
        mReplyRating = in.readInt();
        mReplyTime = in.readLong();
        mReplyRate = in.readDouble();
        mCrmRating = in.readInt();
        mReplyTimeWarning = (in.readInt() == 1);
        mReplyRateWarning = (in.readInt() == 1);
        mReplyRatingWarning = (in.readInt() == 1);
        // Each list is read with its element class's loader so that the Place and News items
        // written by writeList can be rebuilt.
        mFlopPlaces = in.readArrayList(Place.class.getClassLoader());
        mTopPlaces = in.readArrayList(Place.class.getClassLoader());
        mFlopNews = in.readArrayList(News.class.getClassLoader());
        mTopNews = in.readArrayList(News.class.getClassLoader());
        mFlopReplys = in.readArrayList(News.class.getClassLoader());
        mTopReplys = in.readArrayList(News.class.getClassLoader());
        mOtherBrands = (Brand) in.readParcelable(Brand.class.getClassLoader());
        mSearchKeyWords = in.readString();
    }

    /**
     * A key that is present with the wrong type makes its getter throw JSONException, which aborts
     * the whole construction. CRM values are collected in locals and assigned together at the end.
     */
    public Brand(JSONObject jsonObject)  throws JSONException {
        boolean crmStats = false;
        int replyRating = 0;
        long replyTime = 0;
        double replyRate = 0;
        int crmRating = 0;
        boolean replyTimeWarning = false;
        boolean replyRateWarning = false;
        boolean replyRatingWarning = false;

        if (jsonObject.has(NAME)) {
            mName = jsonObject.getString(NAME);
        }
        if (jsonObject.has(IMAGE_BANNER_URL)) {
            mBannerImageURL = jsonObject.getString(IMAGE_BANNER_URL);
        }
        if (jsonObject.has(IMAGE_URL)) {
            mLogoImageURL = jsonObject.getString(IMAGE_URL);
        }
        if (jsonObject.has(SEARCH_KEYWORDS)) {
            mSearchKeyWords = jsonObject.getString(SEARCH_KEYWORDS);
        }

        // The presence of crm_stats alone sets crmStats true, even when the nested object has none
        // of the expected keys; getJSONObject throws if the value is not an object.
        if (jsonObject.has(CRM_STATS)) {
            crmStats = true;
            JSONObject jsonStats = jsonObject.getJSONObject(CRM_STATS);
            if (jsonStats.has(REPLY_RATING)) {
                replyRating = jsonStats.getInt(REPLY_RATING);
            }
            if (jsonStats.has(REPLY_TIME)) {
                replyTime = jsonStats.getLong(REPLY_TIME);
            }
            if (jsonStats.has(REPLY_RATE)) {
                replyRate = jsonStats.getDouble(REPLY_RATE);
            }
            if (jsonStats.has(CRM_RATING)) {
                crmRating = jsonStats.getInt(CRM_RATING);
            }
            if (jsonStats.has(REPLY_TIME_WARNING)) {
                replyTimeWarning = jsonStats.getBoolean(REPLY_TIME_WARNING);
            }
            if (jsonStats.has(REPLY_RATING_WARNING)) {
                replyRatingWarning = jsonStats.getBoolean(REPLY_RATING_WARNING);
            }
            if (jsonStats.has(REPLY_RATE_WARNING)) {
                replyRateWarning = jsonStats.getBoolean(REPLY_RATE_WARNING);
            }
        }

        // All six list blocks work the same way: the list is sized to the array length and filled
        // in array order, so an empty array yields an empty list rather than null. getJSONObject
        // throws JSONException if an element is not an object.
        if (jsonObject.has(FLOP_PLACES)) {
            JSONArray jsonPlaces = jsonObject.getJSONArray(FLOP_PLACES);

            int placesLength = jsonPlaces.length();
            mFlopPlaces = new ArrayList<Place>(placesLength);
            for (int placesIter = 0; placesIter < placesLength; placesIter++)
            {
                Place aPlace = new Place(jsonPlaces.getJSONObject(placesIter));
                mFlopPlaces.add(aPlace);
            }
        }

        if (jsonObject.has(TOP_PLACES)) {
            JSONArray jsonPlaces = jsonObject.getJSONArray(TOP_PLACES);

            int placesLength = jsonPlaces.length();
            mTopPlaces = new ArrayList<Place>(placesLength);
            for (int placesIter = 0; placesIter < placesLength; placesIter++)
            {
                Place aPlace = new Place(jsonPlaces.getJSONObject(placesIter));
                mTopPlaces.add(aPlace);
            }
        }

        if (jsonObject.has(FLOP_REPLYS)) {
            JSONArray jsonNews = jsonObject.getJSONArray(FLOP_REPLYS);

            int newsLength = jsonNews.length();
            mFlopReplys = new ArrayList<News>(newsLength);
            for (int newsIter = 0; newsIter < newsLength; newsIter++)
            {
                News aNews = new News(jsonNews.getJSONObject(newsIter));
                mFlopReplys.add(aNews);
            }
        }

        if (jsonObject.has(TOP_REPLYS)) {
            JSONArray jsonNews = jsonObject.getJSONArray(TOP_REPLYS);

            int newsLength = jsonNews.length();
            mTopReplys = new ArrayList<News>(newsLength);
            for (int newsIter = 0; newsIter < newsLength; newsIter++)
            {
                News aNews = new News(jsonNews.getJSONObject(newsIter));
                mTopReplys.add(aNews);
            }
        }

        if (jsonObject.has(FLOP_NEWS)) {
            JSONArray jsonNews = jsonObject.getJSONArray(FLOP_NEWS);

            int newsLength = jsonNews.length();
            mFlopNews = new ArrayList<News>(newsLength);
            for (int newsIter = 0; newsIter < newsLength; newsIter++)
            {
                News aNews = new News(jsonNews.getJSONObject(newsIter));
                mFlopNews.add(aNews);
            }
        }

        if (jsonObject.has(TOP_NEWS)) {
            JSONArray jsonNews = jsonObject.getJSONArray(TOP_NEWS);

            int newsLength = jsonNews.length();
            mTopNews = new ArrayList<News>(newsLength);
            for (int newsIter = 0; newsIter < newsLength; newsIter++)
            {
                News aNews = new News(jsonNews.getJSONObject(newsIter));
                mTopNews.add(aNews);
            }
        }

        // Other-brand data is never taken from JSON, so this stays null for brands built this way.
        mOtherBrands = null;
        mCrmStats = crmStats;
        mReplyRating = replyRating;
        mReplyTime = replyTime;
        mReplyRate = replyRate;
        mCrmRating = crmRating;
        mReplyTimeWarning = replyTimeWarning;
        mReplyRateWarning = replyRateWarning;
        mReplyRatingWarning = replyRatingWarning;
    }

    public String getName() {
        return mName;
    }

    public String getBannerImageURL() {
        return mBannerImageURL;
    }

    public String getLogoImageURL() {
        return mLogoImageURL;
    }

    public boolean hasCrmStats() {
        return mCrmStats;
    }

    public int getReplyRating() {
        return mReplyRating;
    }

    public long getReplyTime() {
        return mReplyTime;
    }

    public double getReplyRate() {
        return mReplyRate;
    }

    public int getCrmRating() {
        return mCrmRating;
    }

    public boolean hasReplyTimeWarning() {
        return mReplyTimeWarning;
    }

    public boolean hasReplyRateWarning() {
        return mReplyRateWarning;
    }

    public boolean hasReplyRatingWarning() {
        return mReplyRatingWarning;
    }

    public ArrayList<Place> getFlopPlaces() {
        return mFlopPlaces;
    }

    public ArrayList<Place> getTopPlaces() {
        return mTopPlaces;
    }

    public ArrayList<News> getFlopNews() {
        return mFlopNews;
    }

    public ArrayList<News> getTopNews() {
        return mTopNews;
    }

    public ArrayList<News> getTopReplys() {
        return mTopReplys;
    }

    public ArrayList<News> getFlopReplys() {
        return mFlopReplys;
    }

    public Brand getOtherBrands() {
        return mOtherBrands;
    }

    /**
     * Returns the keywords when present, else the name. Example: keyword shoes returns shoes,
     * while a missing keyword or the text null in any case, such as NULL, returns the name, which
     * is itself null if the JSON had no name.
     */
    public String getSearchKeyWords() {
        return (mSearchKeyWords != null && !mSearchKeyWords.equalsIgnoreCase("null")) ?
                mSearchKeyWords : mName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is a contract with the Parcel constructor, so a new field goes at the same
     * position in both. writeList and writeParcelable accept null, so absent lists and a missing
     * other brand come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mBannerImageURL);
        dest.writeString(mLogoImageURL);
        // Booleans are written as 1 or 0 because the Parcel constructor tests for equality with 1.
        dest.writeInt(mCrmStats ? 1 : 0);
        dest.writeInt(mReplyRating);
        dest.writeLong(mReplyTime);
        dest.writeDouble(mReplyRate);
        dest.writeInt(mCrmRating);
        dest.writeInt(mReplyTimeWarning ? 1 : 0);
        dest.writeInt(mReplyRateWarning ? 1 : 0);
        dest.writeInt(mReplyRatingWarning ? 1 : 0);
        dest.writeList(mFlopPlaces);
        dest.writeList(mTopPlaces);
        dest.writeList(mFlopNews);
        dest.writeList(mTopNews);
        dest.writeList(mFlopReplys);
        dest.writeList(mTopReplys);
        dest.writeParcelable(mOtherBrands, flags);
        dest.writeString(mSearchKeyWords);
    }

    /**
     * The Parcelable convention looks up this static field to rebuild Brand objects, and arrays of
     * them, from a Parcel.
     */
    public static final Creator<Brand> CREATOR = new Creator<Brand>() {
        @Override
        public Brand createFromParcel(Parcel in) {
            return new Brand(in);
        }

        @Override
        public Brand[] newArray(int size) {
            return new Brand[size];
        }
    };
}
