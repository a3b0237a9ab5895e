/*
 * Holds one spokesman message: an optional nested Remark, a status code, a refusal reason, an
 * image URL and a unit price. Built either from a JSON object or from a Parcel, and it can be
 * written back to a Parcel. Parcel reads and writes use the same field order. The unit price is
 * never read from JSON, so it stays 0 unless setUnitPrice is called or it arrives through a
 * Parcel. Both image accessors treat a null field or the literal text "null" (any case) as no
 * image.
 */
package com.torritra.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SpokesmanMessage implements Parcelable {

    public @interface ImageType {}
    public static final int IMAGE_TYPE_SEND_LATER = 0;
    public static final int IMAGE_TYPE_INSTORE = 1;
    public static final int IMAGE_TYPE_RECEIPT = 2;

    private Remark mMessage;
    private int mStatus ;
    private String mRefusedReason;
    private String mImageUrl;
    private double mUnitPrice;

    /**
     * Only keys present in the JSON are read; a missing key leaves its field at null or 0, while a
     * present key of the wrong type throws JSONException.
     */
    public SpokesmanMessage(JSONObject jsonSpokesmanMessage) throws JSONException {
        if (jsonSpokesmanMessage.has("message")) {
            mMessage = new Remark(jsonSpokesmanMessage.getJSONObject("message"));
        }
        if (jsonSpokesmanMessage.has("status")) {
            mStatus = jsonSpokesmanMessage.getInt("status");
        }
        if (jsonSpokesmanMessage.has("refused_reason")) {
            mRefusedReason = jsonSpokesmanMessage.getString("refused_reason");
        }
        if (jsonSpokesmanMessage.has("imageURL")) {
            mImageUrl = jsonSpokesmanMessage.getString("imageURL");
        }
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them (message, status, reason,
     * URL, price), or later values are read from the wrong bytes.
     */
    public SpokesmanMessage(Parcel parcel) {
        mMessage = parcel.readParcelable(Remark.class.getClassLoader());
        mStatus = parcel.readInt();
        mRefusedReason = parcel.readString();
        mImageUrl = parcel.readString();
        mUnitPrice = parcel.readDouble();
    }

    public Remark getMessage() {
        return mMessage;
    }

    public void setMessage(Remark mMessage) {
        this.mMessage = mMessage;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    public String getRefusedReason() {
        return mRefusedReason;
    }

    public void setRefusedReason(String mRefusedReason) {
        this.mRefusedReason = mRefusedReason;
    }

    public String getImageUrl() {
        // A JSON null stored through getString can arrive as the text "null", so that text is
        // mapped to a real null here.
        return mImageUrl != null && !mImageUrl.equalsIgnoreCase("null") ? mImageUrl : null;
    }

    public void setImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    public double getUnitPrice() {
        return mUnitPrice;
    }

    public void setUnitPrice(double mUnitPrice) {
        this.mUnitPrice = mUnitPrice;
    }

    public String getPreviewImageUrl() {
        String url = null;
        if (mImageUrl != null && !mImageUrl.equalsIgnoreCase("null")) {
            try {
                String encodedURL = URLEncoder.encode(mImageUrl, "utf-8");
                url = "http://img-proxy.example/api/img_proxy/?url=" + encodedURL + "&h=100";
            } catch (UnsupportedEncodingException e) {
                url = null;
                e.printStackTrace();
            }
        }
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested Remark is written with flags 0, not the flags given to this method.
        dest.writeParcelable(mMessage, 0);
        dest.writeInt(mStatus);
        dest.writeString(mRefusedReason);
        dest.writeString(mImageUrl);
        dest.writeDouble(mUnitPrice);
    }

    public static final Creator<SpokesmanMessage> CREATOR = new Creator<SpokesmanMessage>() {

        @Override
        public SpokesmanMessage createFromParcel(Parcel parcel) {
            return new SpokesmanMessage(parcel);
        }

        @Override
        public SpokesmanMessage[] newArray(int size) {
            return new SpokesmanMessage[size];
        }
    };
}
