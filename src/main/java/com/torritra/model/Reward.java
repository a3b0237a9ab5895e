/*
 * Holds one reward: a title, descriptions for the normal and won state, image references for
 * enabled and disabled display, an enabled flag, and a URL and comment. It is built from explicit
 * values or from a Parcel. writeToParcel writes the fields in the same order that the Parcel
 * constructor reads them.
 */
package com.torritra.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Model for a reward
 *
 */

public class Reward implements Parcelable {
  /**
   * These initial values hold only until a constructor runs; both constructors overwrite every
   * field, so null arguments other than reward_url and comment are stored as null.
   */
  private long mId = 0;
  private String mTitle = "";
  private String mEnabledImage = "";
  private String mDisabledImage = "";
  private String mDescription = "";
  private String mWonDescription = "";
  private boolean mEnabled = false;
  private String mRewardUrl = "";
  private String mComment = "";

  public Reward(long id, String title, String description, String wonDescription,
         String enabled_image, String disabled_image, boolean enabled, String reward_url, String comment) {
    mId = id;
    mTitle = title;
    mDescription = description;
    mEnabledImage = enabled_image;
    mDisabledImage = disabled_image;
    mEnabled = enabled;
    // Only the URL and comment are turned from null into the empty string.
    mRewardUrl = (reward_url == null) ? "" : reward_url;
    mComment = (comment == null) ? "" : comment;
    mWonDescription = wonDescription;
  }

  /**
   * Shortcut for rewards without URL or comment; the nulls passed on make both fields empty
   * strings.
   */
  public Reward(long id, String title, String description, String wonDescription,
         String enabled_image, String disabled_image, boolean enabled) {
    this(id, title, description, wonDescription, enabled_image, disabled_image, enabled, null, null);
  }

  public long getId() {
    return mId;
  }
  public void setId(long id) {
    mId = id;
  }
  public String getEnabledImage() {
    return mEnabledImage;
  }
  public void setEnabledImage(String enabled_image) {
    mEnabledImage = enabled_image;
  }
  public String getDisabledImage() {
    return mDisabledImage;
  }
  public void setDisabledImage(String disabled_image) {
    mDisabledImage = disabled_image;
  }
  public String getDescription() {
    return mDescription;
  }
  public void setDescription(String description) {
    mDescription = description;
  }
  public void setWonDescription(String wonDescription) {
    mWonDescription = wonDescription;
  }
  public String getWonDescription() {
    return mWonDescription;
  }
  public String getTitle() {
    return mTitle;
  }
  public void setTitle(String title) {
    mTitle = title;
  }
  public boolean isEnabled() {
    return mEnabled;
  }
  public void setEnabled(boolean enabled) {
    mEnabled = enabled;
  }
  /**
   * The flag travels as an int, so 1 reads as enabled and any other value as disabled.
   */
  public Reward(Parcel parcel) {
    mId = parcel.readLong();
    mTitle = parcel.readString();
    mDescription = parcel.readString();
    mWonDescription = parcel.readString();
    mEnabledImage = parcel.readString();
    mDisabledImage = parcel.readString();
    mEnabled = parcel.readInt() == 1;
    mRewardUrl = parcel.readString();
    mComment = parcel.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(mId);
    dest.writeString(mTitle);
    dest.writeString(mDescription);
    dest.writeString(mWonDescription);
    dest.writeString(mEnabledImage);
    dest.writeString(mDisabledImage);
    dest.writeInt(mEnabled ? 1 : 0);
    dest.writeString(mRewardUrl);
    dest.writeString(mComment);
  }

  public static final Parcelable.Creator<Reward> CREATOR = new Parcelable.Creator<Reward>() {
    @Override
    public Reward createFromParcel(Parcel parcel) {
      return new Reward(parcel);
    }

    @Override
    public Reward[] newArray(int i) {
      return new Reward[i];
    }
  };
}
