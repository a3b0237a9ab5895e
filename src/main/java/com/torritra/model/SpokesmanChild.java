/*
 * Holds a spokesman child entry: an id, a user, an integer status and a creation date in epoch
 * milliseconds. It is built from a JSON object or a Parcel. writeToParcel writes id, date, user
 * and status in the order the Parcel constructor reads them.
 */
package com.torritra.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model for a Spokesman child
 *
 */

public class SpokesmanChild implements Parcelable {


  public static final String ID           = "id";
  public static final String USER         = "user";
  public static final String CREATED_DATE = "created_date";
  public static final String STATUS       = "status";

  /**
   * Separate static formatter from Remark's; it parses in the device's default time zone.
   */
  public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE);

  private long mId;
  private User mUser;
  private int mStatus;
  private long mCreatedDate;

  public SpokesmanChild(JSONObject jsonSpokesmanChild) throws JSONException {

    // id, user and status are optional and default to 0, null and 0 when their key is absent.
    if (jsonSpokesmanChild.has(ID)) mId = jsonSpokesmanChild.getLong(ID);

    // created_date is required: only ParseException is caught, so a missing key throws
    // JSONException while an unparseable value gives 0.
    try {
      mCreatedDate = simpleDateFormat.parse(jsonSpokesmanChild.getString(CREATED_DATE)).getTime();
    } catch (ParseException e) {
      mCreatedDate = 0;
    }

    if (jsonSpokesmanChild.has(USER)) mUser = new User(jsonSpokesmanChild.getJSONObject(USER));
    if (jsonSpokesmanChild.has(STATUS)) mStatus = jsonSpokesmanChild.getInt(STATUS);

  }

  /**
   * Field order must match writeToParcel; the User class loader lets readParcelable rebuild the
   * nested user.
   */
  public SpokesmanChild(Parcel in) {
    this.mId = in.readLong();
    this.mCreatedDate = in.readLong();
    this.mUser = in.readParcelable(User.class.getClassLoader());
    this.mStatus = in.readInt();
  }

  public User getUser() {
    return mUser;
  }

  public void setUser(User mUser) {
    this.mUser = mUser;
  }

  public int getStatus() {
    return mStatus;
  }

  public void setStatus(int mStatus) {
    this.mStatus = mStatus;
  }

  public long getId() {
    return mId;
  }

  public void setId(long mId) {
    this.mId = mId;
  }

  public long getCreatedDate() {
    return mCreatedDate;
  }

  public void setCreatedDate(long mCreatedDate) {
    this.mCreatedDate = mCreatedDate;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(this.mId);
    dest.writeLong(this.mCreatedDate);
    dest.writeParcelable(this.mUser, flags);
    dest.writeInt(this.mStatus);
  }

  public static final Parcelable.Creator<SpokesmanChild> CREATOR = new Parcelable.Creator<SpokesmanChild>() {
    public SpokesmanChild createFromParcel(Parcel source) { return new SpokesmanChild(source); }

    public SpokesmanChild[] newArray(int size) {
      return new SpokesmanChild[size];
    }
  };
}
