/*
 * Holds one user remark: its text, a numeric type, sender, place, attached image, status codes,
 * rating and several timestamps stored as epoch milliseconds. Instances come from a server JSON
 * object, from the field-by-field constructors, or from a Parcel, and writeToParcel must keep the
 * same field order as the Parcel constructor. getTypeFromString and getStringType convert type
 * codes between string keys and ints. The type and the second status code choose drawable
 * resources for display. Dates are parsed with the shared static simpleDateFormat, and a date that
 * fails to parse is stored as 0.
 */
package com.torritra.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.torritra.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model for a remark
 *
 */

public class Remark implements Parcelable {
  /**
   * Keys of the server JSON object read by the JSON constructor; values under the date keys must
   * match the simpleDateFormat pattern to be kept.
   */
  public static final String   ID              = "id";
  public static final String   CONTENT         = "content";
  public static final String   TYPE            = "type";
  public static final String   SENDER          = "sender";
  public static final String   DATE            = "sent_at";
  public static final String   REPLIED_DATE    = "replied_at";
  public static final String   TRANSMITTED_DATE = "transmitted_at";
  public static final String   IMAGE           = "image_attached";
  public static final String   STATUS          = "status";
  public static final String   STATUS_V2       = "status_v2";
  public static final String   STATUSMSG       = "status_msg";
  public static final String   PLACE           = "place";
  public static final String   SHOWING_DATE    = "shows_at";
  public static final String   USERRATING      = "user_rating";

  public static final String   THX             = "thx";
  public static final String   USERNAME        = "username";
  public static final String   FIRSTNAME       = "first_name";
  public static final String   LASTNAME        = "last_name";
  public static final String   PLACE_ID        = "place_id";
  public static final String   FOURSQUARE_REFERENCE = "foursquare_reference";

  /**
   * String forms of the type value, matched by getTypeFromString and produced by getStringType;
   * COMPLIMENT holds the same text as THX, which is the constant those methods use.
   */
  public static final String SUGGESTION = "id";
  public static final String QUESTION   = "faq";
  public static final String COMPLIMENT = "thx";
  public static final String PROBLEM    = "pb";
  public static final String REPLY      = "reply";

  /**
   * Integer type codes stored in mType; MESSAGE (4) is what any unrecognised type string becomes.
   */
  public static final int MESSAGE       = 4;
  public static final int MAX_LENGTH    = 300;
  public static final int TYPE_COMPLIMENT = 0;
  public static final int TYPE_PROBLEM    = 1;
  public static final int TYPE_QUESTION   = 2;
  public static final int TYPE_SUGGESTION = 3;
  public static final String MESSAGE_KEY = "msg";

  /**
   * Shared by every instance and parses in the device's default time zone, so the same string can
   * give different millisecond values on devices set to different zones.
   */
  public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE);

  public static final int COMMENT_STATUT_V2_TODO = 1;
  public static final int COMMENT_STATUT_V2_SENT = 2;
  public static final int COMMENT_STATUT_V2_REFUSED = 3;
  public static final int COMMENT_STATUT_V2_ABANDON = 4;
  public static final int COMMENT_STATUT_V2_DONE = 5;
  public static final int COMMENT_STATUT_V2_MODERATED = 6;

  public static final int COMMENT_STATUT_V2_CALL_CENTER = 7;
  public static final int COMMENT_STATUT_V2_REMINDED = 8;
  public static final int COMMENT_STATUT_V2_OUT_TIME = 9;
  public static final int COMMENT_STATUT_V2_READED = 10;
  public static final int COMMENT_STATUT_V2_UNREACHEABLE = 12;

  private long   mId;
  private String mContent;
  private int    mType;
  private long   mDate;
  private User   mSender;
  private String mImage;

  private Place mPlace;

  private int mStatus;
  private int mStatusV2;
  private String mStatusMsg;

  /**
   * -1 means no rating; it stays -1 for the constructors that don't set it.
   */
  private int mUserRating = -1;

  private long mShowingDate;
  private long mRepliedDate;
  private long mTransmittedDate;

  /**
   * Builds a remark from only id, text and type: every date stays 0, sender, place and image stay
   * null, and the rating stays -1.
   */
  public Remark(long id, String content, int type) {
    mId = id;
    mContent = content;
    mType = type;
  }

  /**
   * Requires id, content, type, sent_at and sender; a missing one makes the get call throw
   * JSONException out of the constructor.
   */
  public Remark(JSONObject jsonComment) throws JSONException {
    mId = jsonComment.getLong(ID);
    mContent = jsonComment.getString(CONTENT);

    mType  = getTypeFromString(jsonComment.getString(TYPE));

    // Only ParseException is caught here, so an unparseable sent_at gives 0 while an absent one
    // still throws; the three later dates also catch JSONException and are fully optional.
    try {
      mDate = simpleDateFormat.parse(jsonComment.getString(DATE)).getTime();
    } catch (ParseException e) {
      mDate = 0;
    }

    try {
      mShowingDate = simpleDateFormat.parse(jsonComment.getString(SHOWING_DATE)).getTime();
    } catch (ParseException | JSONException e) {
      mShowingDate = 0;
    }

    try {
      mRepliedDate = simpleDateFormat.parse(jsonComment.getString(REPLIED_DATE)).getTime();
    } catch (ParseException | JSONException e) {
      mRepliedDate = 0;
    }

    try {
      mTransmittedDate = simpleDateFormat.parse(jsonComment.getString(TRANSMITTED_DATE)).getTime();
    } catch (ParseException | JSONException e) {
      mTransmittedDate = 0;
    }

    mSender = new User(jsonComment.getJSONObject(SENDER));
    mImage = jsonComment.isNull(IMAGE) ? null : jsonComment.getString(IMAGE);
    mPlace = jsonComment.isNull(PLACE) ? null : new Place(jsonComment.getJSONObject(PLACE));

    mStatus = jsonComment.isNull(STATUS) ? COMMENT_STATUT_V2_TODO : jsonComment.getInt(STATUS);

    mStatusV2 = jsonComment.isNull(STATUS_V2) ? COMMENT_STATUT_V2_TODO : jsonComment.getInt(STATUS_V2);
    mStatusMsg = jsonComment.isNull(STATUSMSG) ? null : jsonComment.getString(STATUSMSG);

    mUserRating = jsonComment.isNull(USERRATING) ? -1 : jsonComment.getInt(USERRATING);
  }

  public Remark(String content, int type) {
    this(-1, content, type);
  }

  /**
   * Parses date and showingDate, storing 0 for either that doesn't match yyyy-MM-dd HH:mm:ss;
   * replied and transmitted dates stay 0.
   */
  public Remark(long id, String content, String type, String date, String showingDate) {
    this(id, content, getTypeFromString(type));
    try {
      mDate = simpleDateFormat.parse(date).getTime();
    } catch (ParseException e) {
      mDate = 0;
    }

    try {
      mShowingDate = simpleDateFormat.parse(showingDate).getTime();
    } catch (ParseException e) {
      mShowingDate = 0;
    }
  }

  /**
   * Delegates type and date parsing to the five-argument constructor, then stores the remaining
   * values as given, including a null sender or place.
   */
  public Remark(long id, String content, String type, String date, User sender, String image, Place place,
                int status, int status_v2, String status_msg, int userRating, String showingDate) {
    this(id, content, type, date, showingDate);
    mSender = sender;
    mImage = image;
    mPlace = place;
    mStatus = status;
    mStatusV2 = status_v2;
    mStatusMsg = status_msg;
    mUserRating = userRating;
  }

  public void setId(long id) {
    mId = id;
  }

  public long getId() {
    return mId;
  }

  public String getContent() {
    return mContent;
  }

  public void setContent(String content) {
    mContent = content;
  }

  /**
   * Inverse of getTypeFromString for the four known codes: TYPE_QUESTION (2) gives "faq", which
   * maps back to 2; MESSAGE and any other code give "msg".
   */
  public String getStringType() {
    String type;
    switch (mType) {
      case TYPE_COMPLIMENT:
        type = THX;
        break;
      case TYPE_PROBLEM:
        type = PROBLEM;
        break;
      case TYPE_QUESTION:
        type = QUESTION;
        break;
      case TYPE_SUGGESTION:
        type = SUGGESTION;
        break;
      case MESSAGE:
        type = MESSAGE_KEY;
        break;
      default:
        type = MESSAGE_KEY;
        break;
    }
    return type;
  }

  public int getType() {
    return mType;
  }

  public int getUserRating() {
    return mUserRating;
  }

  public void setUserRating(int rating) {
    mUserRating = rating;
  }

  /**
   * Compares exactly and case-sensitively: "thx" gives 0, "pb" 1, "faq" 2, "id" 3, and anything
   * else, including "msg" or "THX", gives MESSAGE (4). A null argument throws NullPointerException
   * from equals.
   */
  public static int getTypeFromString(String str) {
     return str.equals(THX) ? TYPE_COMPLIMENT :
            str.equals(PROBLEM) ? TYPE_PROBLEM :
            str.equals(QUESTION) ? TYPE_QUESTION :
            str.equals(SUGGESTION) ? TYPE_SUGGESTION : MESSAGE;
  }

  /**
   * MESSAGE and any unknown type fall to the default question icon, as in getLittleTypeIcon.
   */
  public int getTypeIcon() {
    int icon;
    switch (mType) {
      case TYPE_COMPLIMENT:
        icon = R.drawable.type_thx;
        break;
      case TYPE_PROBLEM:
        icon = R.drawable.type_pb;
        break;
      case TYPE_QUESTION:
        icon = R.drawable.type_faq;
        break;
      case TYPE_SUGGESTION:
        icon = R.drawable.type_id;
        break;
      default:
        icon = R.drawable.comment_question_icon;
        break;
    }
    return icon;
  }

  public int getLittleTypeIcon() {
    int icon;
    switch (mType) {
      case TYPE_COMPLIMENT:
        icon = R.drawable.type_little_thx;
        break;
      case TYPE_PROBLEM:
        icon = R.drawable.type_little_pb;
        break;
      case TYPE_QUESTION:
        icon = R.drawable.type_little_faq;
        break;
      case TYPE_SUGGESTION:
        icon = R.drawable.type_little_id;
        break;
      default:
        icon = R.drawable.comment_question_icon;
        break;
    }
    return icon;
  }

  /**
   * Chooses by mStatusV2, not mStatus. Some codes share an icon: SENT with REMINDED, REFUSED with
   * OUT_TIME, ABANDON with UNREACHEABLE. MODERATED (6), 11 and any other value without a case get
   * s_transmit_off.
   */
  public int getStatusIcon() {
    int icon;
    switch (mStatusV2) {
      case COMMENT_STATUT_V2_TODO:
        icon = R.drawable.s_sent;
        break;
      case COMMENT_STATUT_V2_SENT:
      case COMMENT_STATUT_V2_REMINDED:
        icon = R.drawable.s_transmit;
        break;
      case COMMENT_STATUT_V2_REFUSED:
      case COMMENT_STATUT_V2_OUT_TIME:
        icon = R.drawable.s_refused;
        break;
      case COMMENT_STATUT_V2_ABANDON:
      case COMMENT_STATUT_V2_UNREACHEABLE:
        icon = R.drawable.s_error;
        break;
      case COMMENT_STATUT_V2_DONE:
        icon = R.drawable.s_replied;
        break;
      case COMMENT_STATUT_V2_CALL_CENTER:
        icon = R.drawable.s_sent_on;
        break;
      case COMMENT_STATUT_V2_READED:
        icon = R.drawable.s_transmit_on;
        break;
      default:
        icon = R.drawable.s_transmit_off;
        break;
    }
    return icon;
  }

  public void setType(int type) {
    mType = type;
  }

  public long getDate() {
    return mDate;
  }

  public long getShowingDate() {
    return mShowingDate;
  }

  /**
   * Falls back to the showing date when no transmitted date was parsed: transmitted 0 and showing
   * 1000 returns 1000, and if both are 0 the result is 0.
   */
  public long getTransmittedDate() {
    return mTransmittedDate == 0 ? mShowingDate : mTransmittedDate;
  }

  public long getRepliedDate() {
    return mRepliedDate;
  }

  public void setDate(long date) {
    mDate = date;
  }

  public void setShowingDate(long ShowingDate) {
    mShowingDate = ShowingDate;
  }

  public void setSender(User sender) {
    mSender = sender;
  }

  public User getSender() {
    return mSender;
  }

  public Place getPlace() {
    return mPlace;
  }

  public void setPlace(Place place) {
    mPlace = place;
  }

  public String getImageUrl() {
    return mImage;
  }

  public void setImageUrl(String image) {
    mImage = image;
  }

  /**
   * Returns at most n leading characters: for content "hello", n=3 gives "hel" and n=10 gives
   * "hello". A negative n makes substring throw, and null content throws NullPointerException.
   */
  public String getFirstChars(int n) {
    return mContent.substring(0, Math.min(n, mContent.length()));
  }

  /**
   * Getter and setter both work on mStatusV2; mStatus is only filled from JSON or a Parcel and
   * written back to a Parcel.
   */
  public int getStatus() {
    return mStatusV2;
  }

  public void setStatus(int mStatusV2) {
    this.mStatusV2 = mStatusV2;
  }

  public String getStatusMsg() {
    return mStatusMsg;
  }

  public void setStatusMsg(String mStatusMsg) {
    this.mStatusMsg = mStatusMsg;
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them, and adding or moving a field on
   * one side alone shifts every later read. The model class loaders let readParcelable create the
   * nested User and Place.
   */
  public Remark(Parcel parcel) {
    mId = parcel.readLong();
    mContent = parcel.readString();
    mType = parcel.readInt();
    mDate = parcel.readLong();
    ClassLoader loader = User.class.getClassLoader();
    mSender = parcel.readParcelable(loader);
    mImage = parcel.readString();
    loader = Place.class.getClassLoader();
    mPlace = parcel.readParcelable(loader);
    mStatus = parcel.readInt();
    mStatusV2 = parcel.readInt();
    mStatusMsg = parcel.readString();
    mUserRating = parcel.readInt();
    mShowingDate = parcel.readLong();
    mRepliedDate = parcel.readLong();
    mTransmittedDate = parcel.readLong();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Sender and place go in as nested Parcelables; a null one is written as null and read back as
   * null by the Parcel constructor.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(mId);
    dest.writeString(mContent);
    dest.writeInt(mType);
    dest.writeLong(mDate);
    dest.writeParcelable(mSender, flags);
    dest.writeString(mImage);
    dest.writeParcelable(mPlace, flags);
    dest.writeInt(mStatus);
    dest.writeInt(mStatusV2);
    dest.writeString(mStatusMsg);
    dest.writeInt(mUserRating);
    dest.writeLong(mShowingDate);
    dest.writeLong(mRepliedDate);
    dest.writeLong(mTransmittedDate);
  }

  /**
   * Used by Android to rebuild remarks and arrays of remarks from a Parcel.
   */
  public static final Parcelable.Creator<Remark> CREATOR = new Parcelable.Creator<Remark>() {
    @Override
    public Remark createFromParcel(Parcel parcel) {
      return new Remark(parcel);
    }

    @Override
    public Remark[] newArray(int i) {
      return new Remark[i];
    }
  };

}
