/*
 * Models a venue with its identity, address, coordinates, image, a distance label, favourite and
 * quiz flags, and optional reply statistics. An instance built from explicit values formats the
 * given distance once. One built from a server JSON object reads the statistics block when present
 * and leaves the distance empty. One can also be rebuilt from a Parcel. getDistance computes a
 * fresh label from a device Location instead of the stored text. writeToParcel and the protected
 * Parcel constructor share one field order, which NewsPlace extends.
 */
package com.torritra.model;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class Place implements Parcelable {

    /**
     * JSON keys read by the JSON constructor; the reply statistics keys are looked up inside the
     * crm_stats object, not at the top level.
     */
    public static final String ID = "id";
    public static final String FOURSQUARE_ID = "foursquare_reference";
    public static final String NAME = "name";
    public static final String ADDRESS = "adress";
    public static final String POSTAL_CODE ="postal_code" ;
    public static final String CITY = "city";
    public static final String LATITUDE = "lat";
    public static final String LONGITUDE = "lon";
    public static final String IMAGE_URL = "imageURL";
    public static final String DESCRIPTION = "description";
    public static final String DISTANCE = "dist";
    public static final String CATEGORY_ID = "category_id";
    public static final String IS_FAVORITE = "is_favorite";
    public static final String QUIZ = "quiz";
    public static final String CUSTOMER = "customer";
    public static final String CRM_STATS = "crm_stats";

    public static final String REPLY_RATING = "reply_rating";
    public static final String REPLY_TIME = "reply_time";
    public static final String REPLY_RATE = "reply_rate";
    public static final String CRM_RATING = "crm_rating";
    public static final String REPLY_TIME_WARNING = "reply_time_warning";
    public static final String REPLY_RATE_WARNING = "reply_rate_warning";
    public static final String REPLY_RATING_WARNING = "reply_rating_warning";

    private int mId;
    private String mFoursquareId;
    private String mName;
    private String mAddress;
    private String mPostalCode;
    private String mCity;
    private double mLatitude;
    private double mLongitude;
    private String mImageUri;
    /**
     * Holds display text such as "850m" or "1.2km", not a number; setDistance stores a bare
     * rounded number instead.
     */
    private String mDistance;
    private boolean mIsFavorite;
    private boolean mQuiz;


    /**
     * The statistics fields keep these defaults unless a crm_stats object is parsed or their
     * setters are called.
     */
    private boolean mCrmStats = false;
    private int mReplyRating = 0;
    private long mReplyTime = 0;
    private double mReplyRate = 0;
    private int mCrmRating = 0;
    private boolean mReplyTimeWarning = false;
    private boolean mReplyRateWarning = false;
    private boolean mReplyRatingWarning = false;

    /**
     * Turns the distance into display text once through formtaStringDistance; the stored label
     * does not change afterwards unless setDistance is called.
     */
    public Place(int id, String foursquareId, String name, String address, String postalCode, String city,
                 double latitude, double longitude, String imageUri, double distance, boolean isFavorite, boolean quiz) {
        mId = id;
        mFoursquareId = foursquareId;
        mName = name;
        mAddress = address;
        mPostalCode = postalCode;
        mCity = city;
        mLatitude = latitude;
        mLongitude = longitude;
        mImageUri = imageUri;
        mDistance = formtaStringDistance(distance);
        mIsFavorite = isFavorite;
        mQuiz = quiz;
    }

    /**
     * lat, lon, name and imageURL are required and throw JSONException when missing; id falls back
     * to 0, address, postal code and city fall back to an empty string, and is_favorite and quiz
     * default to false.
     */
    public Place(JSONObject jsonPlace) throws JSONException {
        double placeLat = jsonPlace.getDouble(LATITUDE);
        double placeLon = jsonPlace.getDouble(LONGITUDE);
        boolean isFavorite = false;
        if (jsonPlace.has(IS_FAVORITE)) {
            isFavorite = jsonPlace.getBoolean(IS_FAVORITE);
        }
        boolean quiz = false;
        if (jsonPlace.has(QUIZ)) {
            quiz = jsonPlace.getBoolean(QUIZ);
        }
        boolean crmStats = false;
        int replyRating = 0;
        long replyTime = 0;
        double replyRate = 0;
        int crmRating = 0;
        boolean replyTimeWarning = false;
        boolean replyRateWarning = false;
        boolean replyRatingWarning = false;
        // The presence of crm_stats alone sets the statistics flag; inside it reply_time and the
        // three warning flags are required, reply_rating and crm_rating default to 0, and a null
        // reply_rate becomes 0.
        if (jsonPlace.has(CRM_STATS)) {
            crmStats = true;
            JSONObject jsonStats = jsonPlace.getJSONObject(CRM_STATS);
            if (jsonStats.has(REPLY_RATING)) {
                replyRating = jsonStats.getInt(REPLY_RATING);
            }
            replyTime = jsonStats.getLong(REPLY_TIME);
            replyRate = jsonStats.isNull(REPLY_RATE) ? 0 : jsonStats.getDouble(REPLY_RATE);
            if (jsonStats.has(CRM_RATING)) {
                crmRating = jsonStats.getInt(CRM_RATING);
            }
            replyTimeWarning = jsonStats.getBoolean(REPLY_TIME_WARNING);
            replyRatingWarning = jsonStats.getBoolean(REPLY_RATING_WARNING);
            replyRateWarning =jsonStats.getBoolean(REPLY_RATE_WARNING);
        }
        mId = jsonPlace.optInt(ID);
        // A missing or null Foursquare reference becomes an empty string, which isPartner then
        // reports as a partner venue.
        mFoursquareId = jsonPlace.isNull(FOURSQUARE_ID) ? "" : jsonPlace.optString(FOURSQUARE_ID);
        mName = jsonPlace.getString(NAME);
        mAddress = jsonPlace.optString(ADDRESS);
        mPostalCode =jsonPlace.optString(POSTAL_CODE);
        mCity = jsonPlace.optString(CITY);
        mLatitude = placeLat;
        mLongitude= placeLon;
        mImageUri = jsonPlace.getString(IMAGE_URL);
        // The JSON form carries no distance, so the label stays empty until setDistance is called.
        mDistance = "";
        mIsFavorite = isFavorite;
        mQuiz = quiz;
        mCrmStats = crmStats;
        mReplyRating = replyRating;
        mReplyTime = replyTime;
        mReplyRate = replyRate;
        mCrmRating = crmRating;
        mReplyTimeWarning = replyTimeWarning;
        mReplyRateWarning = replyRateWarning;
        mReplyRatingWarning = replyRatingWarning;
    }

    /**
     * Below 1000 the value is shown as whole metres, otherwise as kilometres with at most one
     * decimal; for example 850.4 gives "850m", and 1234 becomes 1.234, which prints as "1.2km".
     * Separators follow the default locale.
     */
    private String formtaStringDistance(double distance) {
        String res = null;
        DecimalFormat df = new DecimalFormat();
        if (distance < 1000) {
            df.setMaximumFractionDigits(0);
            res = df.format(distance) + "m";
        } else {
            df.setMaximumFractionDigits(1);
            res = df.format(distance / 1000) + "km";
        }
        return res;
    }

    /**
     * Field order here must match writeToParcel exactly; booleans travel as ints where 1 means
     * true.
     */
    protected Place(Parcel in) {
        mId = in.readInt();
        mFoursquareId = in.readString();
        mName = in.readString();
        mAddress = in.readString();
        mPostalCode = in.readString();
        mCity = in.readString();
        mLatitude = in.readDouble();
        mLongitude = in.readDouble();
        mImageUri = in.readString();
        mDistance = in.readString();
        mIsFavorite = in.readInt() == 1;
        mQuiz = in.readInt() == 1;
        mCrmStats = in.readInt() == 1;
        mReplyRating = in.readInt();
        mReplyTime = in.readLong();
        mReplyRate = in.readDouble();
        mCrmRating = in.readInt();
        mReplyTimeWarning = in.readInt() == 1;
        mReplyRateWarning = in.readInt() == 1;
        mReplyRatingWarning = in.readInt() == 1;
    }

    public int getId() {
        return mId;
    }

    public String getFoursquareId() {
        return mFoursquareId;
    }


    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }



    public String getImageUri() {
        return mImageUri;
    }

    /**
     * Returns null when no Location is given. Otherwise Location.distanceBetween puts the distance
     * in metres into results[0]. Above 1000 it prints kilometres with one decimal, so 2345 becomes
     * "2.3 km", and anything else prints as whole metres. Exactly 1000 prints "1000 m", while
     * formtaStringDistance already switches to kilometres at 1000.
     */
    public String getDistance(Location location) {
        String distance = null;
        float[] results = new float[] {
                0, 0, 0 };
        if (location != null) {
            Location.distanceBetween(location.getLatitude(),location.getLongitude(), getLatitude(),getLongitude(),results); 
            float distresult;
            if (results.length > 0) {
                distresult = results[0];
                if (distresult > 1000) {
                    distresult = distresult / 1000;
                    distance = String.format("%.1f km", distresult);
                } else
                    distance = String.format("%.0f m", distresult);
            }
        }
        return distance;
    }


    public void setImageUri(String imageUri) {
        mImageUri = imageUri;
    }


    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public String getPostalCode() {
        return mPostalCode;
    }

    public void setPostalCode(String postalCode) {
        mPostalCode = postalCode;
    }


    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    /**
     * Stores a rounded number with no unit, so 12.6 becomes "13", unlike the "m" or "km" text the
     * full constructor produces.
     */
    public void setDistance(double distance) {
        mDistance = String.valueOf(Math.round(distance));
    }

    public void setId(int id) {
        mId = id;
    }

    public void setFoursquareId(String foursquareId) {
        mFoursquareId = foursquareId;
    }

    public boolean isFavorite() {
        return mIsFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        mIsFavorite = isFavorite;
    }

    public boolean hasQuiz() {
        return mQuiz;
    }

    public void setHasQuiz(boolean quiz) {
        mQuiz = quiz;
    }

    /**
     * True when the Foursquare id is empty, which is what the JSON constructor stores for a null
     * or missing reference.
     */
    public boolean isPartner() {
        return mFoursquareId.equals("");
    }

    public boolean hasCrmStats() {
        return mCrmStats;
    }

    public void setHasCrmStats(boolean mCrmStats) {
        this.mCrmStats = mCrmStats;
    }

    public int getReplyRating() {
        return mReplyRating;
    }

    public void setReplyRating(int mReplyRating) {
        this.mReplyRating = mReplyRating;
    }

    public long getReplyTime() {
        return mReplyTime;
    }

    public void setReplyTime(long mReplyTime) {
        this.mReplyTime = mReplyTime;
    }

    public double getReplyRate() {
        return mReplyRate;
    }

    public int getCrmRating() {
        return mCrmRating;
    }

    public void setReplyRate(double mReplyRate) {
        this.mReplyRate = mReplyRate;
    }

    public boolean hasReplyTimeWarning() {
        return mReplyTimeWarning;
    }

    public void setHasReplyTimeWarning(boolean mReplyTimeWarning) {
        this.mReplyTimeWarning = mReplyTimeWarning;
    }

    public boolean hasReplyRateWarning() {
        return mReplyRateWarning;
    }

    public void setHasReplyRateWarning(boolean mReplyRateWarning) {
        this.mReplyRateWarning = mReplyRateWarning;
    }

    public boolean hasReplyRatingWarning() {
        return mReplyRatingWarning;
    }

    public void setHasReplyRatingWarning(boolean mReplyRatingWarning) {
        this.mReplyRatingWarning = mReplyRatingWarning;
    }

    /**
     * Rebuilds plain Place objects; NewsPlace has its own CREATOR, which also reads the extra
     * counts.
     */
    public static final Creator<Place> CREATOR = new Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel in) {
            return new Place(in);
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mFoursquareId);
        dest.writeString(mName);
        dest.writeString(mAddress);
        dest.writeString(mPostalCode);
        dest.writeString(mCity);
        dest.writeDouble(mLatitude);
        dest.writeDouble(mLongitude);
        dest.writeString(mImageUri);
        dest.writeString(mDistance);
        dest.writeInt(mIsFavorite ? 1 : 0);
        dest.writeInt(mQuiz ? 1 : 0);
        dest.writeInt(mCrmStats ? 1 : 0);
        dest.writeInt(mReplyRating);
        dest.writeLong(mReplyTime);
        dest.writeDouble(mReplyRate);
        dest.writeInt(mCrmRating);
        dest.writeInt(mReplyTimeWarning ? 1 : 0);
        dest.writeInt(mReplyRateWarning ? 1 : 0);
        dest.writeInt(mReplyRatingWarning ? 1 : 0);
    }
}
