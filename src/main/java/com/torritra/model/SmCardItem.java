/*
 * Wraps the type string of a spokesman card, read from a JSON object or restored from a Parcel.
 */
package com.torritra.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Spokesman card item
 *
 */

public class SmCardItem implements Parcelable {
    public static final String TYPE            = "type";

    private String mCardType;

  public SmCardItem(JSONObject jsonBrand) throws JSONException {

    // The type is optional: without the key mCardType stays null, and writeString and readString
    // carry that null through a Parcel.
    if (jsonBrand.has(TYPE)) mCardType = jsonBrand.getString(TYPE);

  }

  public String getCardType() {
    return mCardType;
  }

  protected SmCardItem(Parcel in) {
    this.mCardType = in.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.mCardType);

  }

  public static final Parcelable.Creator<SmCardItem> CREATOR = new Parcelable.Creator<SmCardItem>() {
    public SmCardItem createFromParcel(Parcel source) { return new SmCardItem(source); }

    public SmCardItem[] newArray(int size) {
      return new SmCardItem[size];
    }
  };
}
