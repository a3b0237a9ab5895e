/*
 * Builds a snapshot of a spokesman's account from a JSON object with optional nested "gate",
 * "wallet" and "sponsorship" objects, holds it in mutable fields with getters and setters, and
 * passes it between Android components as a Parcelable. The JSON constructor reads each key only
 * when it is present, so a missing key leaves that field at its declared default. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, so the two must
 * always be changed together. CREATOR rebuilds instances through the Parcel constructor.
 */
package com.torritra.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpokesmanStatus implements Parcelable {

	private static final String SPOKESMAN_ACCOUNT_TYPE = "account_type";
	private static final String SPOKESMAN_PAYPAL_ADDRESS = "paypal_address";
	private static final String SPOKESMAN_IBAN = "iban";

	/**
	 * Defaults to 1 when the JSON has no "status" key.
	 */
	private int		mSpokesmanStatusValue = 1;

	/**
	 * -1 here and in the messages count means the gate object, or that key inside it, was missing,
	 * which callers can tell apart from a real count of 0.
	 */
	private int		mSpokesmanLikesCount = -1;
	private int		mSpokesmanMessagesCount = -1;
	private boolean	mSpokesmanIsGateOpen = false;
	private float	mSpokesmanTotalAmount;
	private float	mSpokesmanToValidateAmount;
	private int		mSpokesmanMsgToFinishCount;
	private int		mSpokesmanMsgRefuseCount;
	/**
	 * Stays -1 unless wallet.payment_info carries an account_type.
	 */
	private int		mSpokesmanAccountType = -1;
	private String	mSpokesmanPaypalAddress;
	private String	mSpokesmanIban;
	private float	mSpokesmanMinimumAmountTransaction;
	private float	mSpokesmanUnitPrice;

	/**
	 * Set to true whenever the wallet has a current_transaction object, even if that object has no
	 * estimated date.
	 */
	private boolean mHasCurrentTransaction = false;
	/**
	 * Milliseconds since the epoch for the estimated date: -1 when no date key was given, 0 when
	 * the string could not be read or parsed, otherwise the parsed day.
	 */
	private long	mNextTransactionDate = -1;
	/**
	 * Defaults to true, so daily notifications stay on unless the JSON sends "daily_update":
	 * false.
	 */
	private boolean	mSpDailyNotification = true;
	private boolean	mHasSponsorshipCoupon;

	private String mSponsorshipCode;
	private int		mSpokesmanChildRemainingNumber;
	private float	mSpokesmanUnitChildAmount;
	private float	mSpokesmanUnitFatherAmount;

	/**
	 * Stays null unless sponsorship holds a "childs" array; an empty array gives an empty list,
	 * not null.
	 */
	private ArrayList<SpokesmanChild> mSpokesmanChilds = null;

	public static final String SPOKESMAN_STATUS_FIELD = "spokesman_status";
	public static final String SP_DAILY_NOTIFICATION = "daily_update";
	public static final String HAS_SPONSORSHIP_COUPON = "has_sponsorship_coupon";


	public static final String SPOKESMAN_STATUS = "status";

	public static final String SPOKESMAN_GATE_FIELD = "gate";
	public static final String SPOKESMAN_LIKES_COUNT = "like_count";
	public static final String SPOKESMAN_MESSAGES_COUNT = "message_count";
	public static final String SPOKESMAN_OPENED_GATE = "opened";
	public static final String SPOKESMAN_CURRENT_TRANSACTION = "current_transaction";

	public static final String SPOKESMAN_WALLET = "wallet";
	public static final String SPOKESMAN_MESSAGE_REFUSED_COUNT = "message_refused_count";
	public static final String SPOKESMAN_MESSAGE_TO_FINISH_COUNT = "message_to_finish_count";
	public static final String SPOKESMAN_TO_VALIDATE_AMOUNT = "to_validate_amount";
	public static final String SPOKESMAN_NEXT_TRANSACTION_DATE = "estimated_date";
	public static final String SPOKESMAN_TOTAL_AMOUNT = "total_amount";
	public static final String SPOKESMAN_PAYMENT_INFO = "payment_info";

	public static final String SPOKESMAN_MINIMUM_AMOUNT_TRANSACTION = "minimum_amount_transaction";
	public static final String SPOKESMAN_UNIT_PRICE = "unit_price";

	public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE);
	/**
	 * Parses day-only strings, so the parsed time is midnight at the start of that day in the
	 * default time zone.
	 */
	public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.FRANCE);

	public static final String SPOKESMAN_SPONSORSHIP_FIELD = "sponsorship";
	public static final String SPOKESMAN_SPONSORSHIP_CHILD_FIELD = "childs";
	public static final String SPOKESMAN_SPONSORSHIP_CODE_FIELD = "code";

	public static final String SPOKESMAN_CHILD_REMAINING_NUMBER = "number_child_remaining";
	public static final String SPOKESMAN_UNIT_CHILD_AMOUNT = "unit_child_amount";
	public static final String SPOKESMAN_UNIT_FATHER_AMOUNT = "unit_father_amount";

	/**
	 * Throws JSONException when a key is present but cannot be read as the expected type, for
	 * example "gate" not being an object; no partly built instance is returned then.
	 */
	public SpokesmanStatus(JSONObject jsonSpokesmanStatus) throws JSONException {
		JSONObject gateObj;
		JSONObject walletObj;

		if (jsonSpokesmanStatus.has(SPOKESMAN_STATUS))
			mSpokesmanStatusValue = jsonSpokesmanStatus.getInt(SPOKESMAN_STATUS);

		if (jsonSpokesmanStatus.has(SPOKESMAN_GATE_FIELD)) {
			gateObj = jsonSpokesmanStatus.getJSONObject(SPOKESMAN_GATE_FIELD);

			if (gateObj.has(SPOKESMAN_LIKES_COUNT))
				mSpokesmanLikesCount = gateObj.getInt(SPOKESMAN_LIKES_COUNT);

			if (gateObj.has(SPOKESMAN_MESSAGES_COUNT))
				mSpokesmanMessagesCount = gateObj.getInt(SPOKESMAN_MESSAGES_COUNT);

			if (gateObj.has(SPOKESMAN_OPENED_GATE))
				mSpokesmanIsGateOpen = gateObj.getBoolean(SPOKESMAN_OPENED_GATE);

			// The coupon flag is read from inside the gate object, not from the top level.
			if (gateObj.has(HAS_SPONSORSHIP_COUPON))
				mHasSponsorshipCoupon = gateObj.getBoolean(HAS_SPONSORSHIP_COUPON);
		}

		if (jsonSpokesmanStatus.has(SPOKESMAN_WALLET)) {

			walletObj = jsonSpokesmanStatus.getJSONObject(SPOKESMAN_WALLET);

			if (walletObj.has(SPOKESMAN_MESSAGE_REFUSED_COUNT))
				mSpokesmanMsgRefuseCount = walletObj.getInt(SPOKESMAN_MESSAGE_REFUSED_COUNT);

			if (walletObj.has(SPOKESMAN_MESSAGE_TO_FINISH_COUNT))
				mSpokesmanMsgToFinishCount = walletObj.getInt(SPOKESMAN_MESSAGE_TO_FINISH_COUNT);

			if (walletObj.has(SPOKESMAN_TO_VALIDATE_AMOUNT))
				mSpokesmanToValidateAmount = (float)walletObj.getDouble(SPOKESMAN_TO_VALIDATE_AMOUNT);

			if (walletObj.has(SPOKESMAN_CURRENT_TRANSACTION)) {
				JSONObject currentTransactionObj;

				mHasCurrentTransaction = true;

				// getJSONObject throws if current_transaction is not an object, but
				// mHasCurrentTransaction has already been set just before that.
				currentTransactionObj = walletObj.getJSONObject(SPOKESMAN_CURRENT_TRANSACTION);
				if (currentTransactionObj.has(SPOKESMAN_NEXT_TRANSACTION_DATE)) {
					try {
						// A malformed date string or an unreadable value is caught here and stored
						// as 0 instead of failing the whole constructor, unlike every other field.
						mNextTransactionDate = dateFormat.parse(currentTransactionObj.getString(SPOKESMAN_NEXT_TRANSACTION_DATE)).getTime();
					} catch (ParseException | JSONException e) {
						mNextTransactionDate = 0;
					}
				}
			}

			if (walletObj.has(SPOKESMAN_TOTAL_AMOUNT))
				mSpokesmanTotalAmount = (float)walletObj.getDouble(SPOKESMAN_TOTAL_AMOUNT);

			if (walletObj.has(SPOKESMAN_PAYMENT_INFO)) {
				JSONObject paiementInfoObj = walletObj.getJSONObject(SPOKESMAN_PAYMENT_INFO);

				if (paiementInfoObj.has(SPOKESMAN_ACCOUNT_TYPE))
					mSpokesmanAccountType = paiementInfoObj.getInt(SPOKESMAN_ACCOUNT_TYPE);

				if (paiementInfoObj.has(SPOKESMAN_PAYPAL_ADDRESS))
					mSpokesmanPaypalAddress = paiementInfoObj.getString(SPOKESMAN_PAYPAL_ADDRESS);

				if (paiementInfoObj.has(SPOKESMAN_IBAN))
					mSpokesmanIban = paiementInfoObj.getString(SPOKESMAN_IBAN);
			}
		}

		// Unit price and minimum transaction amount sit at the top level of the JSON, not inside
		// the wallet object.
		if (jsonSpokesmanStatus.has(SPOKESMAN_UNIT_PRICE))
			mSpokesmanUnitPrice = (float)jsonSpokesmanStatus.getDouble(SPOKESMAN_UNIT_PRICE);

		if (jsonSpokesmanStatus.has(SPOKESMAN_MINIMUM_AMOUNT_TRANSACTION))
			mSpokesmanMinimumAmountTransaction = (float)jsonSpokesmanStatus.getDouble(SPOKESMAN_MINIMUM_AMOUNT_TRANSACTION);

		if (jsonSpokesmanStatus.has(SP_DAILY_NOTIFICATION))
			mSpDailyNotification = jsonSpokesmanStatus.getBoolean(SP_DAILY_NOTIFICATION);

		// Sponsorship informations
		if (jsonSpokesmanStatus.has(SPOKESMAN_SPONSORSHIP_FIELD)) {

			JSONObject jsonSponsorshipObject = jsonSpokesmanStatus.getJSONObject(SPOKESMAN_SPONSORSHIP_FIELD);
			if (jsonSponsorshipObject.has(SPOKESMAN_SPONSORSHIP_CHILD_FIELD)) {
				JSONArray ChildsJsonArray = jsonSponsorshipObject.getJSONArray(SPOKESMAN_SPONSORSHIP_CHILD_FIELD);

				// The list is presized to the array length; every element must be a JSON object,
				// or getJSONObject throws and the whole constructor fails.
				mSpokesmanChilds = new ArrayList<SpokesmanChild>(ChildsJsonArray.length());
				for (int i=0; i<ChildsJsonArray.length(); i++) {
					mSpokesmanChilds.add(new SpokesmanChild(ChildsJsonArray.getJSONObject(i)));
				}
			}

			// Code, remaining count and unit amounts are read even when the childs array is
			// absent.
			if (jsonSponsorshipObject.has(SPOKESMAN_SPONSORSHIP_CODE_FIELD))
				mSponsorshipCode = jsonSponsorshipObject.getString(SPOKESMAN_SPONSORSHIP_CODE_FIELD);

			if (jsonSponsorshipObject.has(SPOKESMAN_CHILD_REMAINING_NUMBER))
				mSpokesmanChildRemainingNumber = jsonSponsorshipObject.getInt(SPOKESMAN_CHILD_REMAINING_NUMBER);

			if (jsonSponsorshipObject.has(SPOKESMAN_UNIT_CHILD_AMOUNT))
				mSpokesmanUnitChildAmount = (float)jsonSponsorshipObject.getDouble(SPOKESMAN_UNIT_CHILD_AMOUNT);

			if (jsonSponsorshipObject.has(SPOKESMAN_UNIT_FATHER_AMOUNT))
				mSpokesmanUnitFatherAmount = (float)jsonSponsorshipObject.getDouble(SPOKESMAN_UNIT_FATHER_AMOUNT);

		}
	}

	public int getSpokesmanStatusValue() {
		return mSpokesmanStatusValue;
	}
	public void setSpokesmanStatusValue(int spokesmanStatusValue) {
		mSpokesmanStatusValue = spokesmanStatusValue;
	}
	public int getSpokesmanLikesCount() {
		return mSpokesmanLikesCount;
	}
	public void setSpokesmanLikesCount(int spokesmanLikesCount) {
		mSpokesmanLikesCount = spokesmanLikesCount;
	}
	public int getSpokesmanMessagesCount() {
		return mSpokesmanMessagesCount;
	}
	public void setSpokesmanMessagesCount(int spokesmanMessagesCount) {
		mSpokesmanMessagesCount = spokesmanMessagesCount;
	}
	public boolean SpokesmanIsGateOpen() {
		return mSpokesmanIsGateOpen;
	}
	public void setSpokesmanIsGateOpen(boolean spokesmanIsGateOpen) {
		mSpokesmanIsGateOpen = spokesmanIsGateOpen;
	}
	public float getSpokesmanTotalAmount() {
		return mSpokesmanTotalAmount;
	}
	public void setSpokesmanTotalAmount(float spokesmanTotalAmount) {
		mSpokesmanTotalAmount = spokesmanTotalAmount;
	}
	public float getSpokesmanToValidateAmount() {
		return mSpokesmanToValidateAmount;
	}

	public float getSpokesmanMinimumAmountTransaction() {
		return mSpokesmanMinimumAmountTransaction;
	}

	public void setSpokesmanMinimumAmountTransaction(float SpokesmanMinimumAmountTransaction) {
		mSpokesmanMinimumAmountTransaction = SpokesmanMinimumAmountTransaction;
	}

	public float getSpokesmanUnitPrice() {
		return mSpokesmanUnitPrice;
	}

	public void setSpokesmanUnitPrice(float SpokesmanUnitPrice) {
		mSpokesmanUnitPrice = SpokesmanUnitPrice;
	}

	public void setSpokesmanToValidateAmount(float spokesmanToValidateAmount) {
		mSpokesmanToValidateAmount = spokesmanToValidateAmount;
	}
	public int getSpokesmanMsgToFinishCount() {
		return mSpokesmanMsgToFinishCount;
	}
	public void setSpokesmanMsgToFinishCount(int spokesmanMsgToFinishCount) {
		mSpokesmanMsgToFinishCount = spokesmanMsgToFinishCount;
	}
	public int getSpokesmanMsgRefuseCount() {
		return mSpokesmanMsgRefuseCount;
	}
	public void setSpokesmanMsgRefuseCount(int spokesmanMsgRefuseCount) {
		mSpokesmanMsgRefuseCount = spokesmanMsgRefuseCount;
	}
	public int getSpokesmanAccountType() {
		return mSpokesmanAccountType;
	}
	public void setSpokesmanAccountType(int spokesmanAccountType) {
		mSpokesmanAccountType = spokesmanAccountType;
	}
	public String getSpokesmanPaypalAddress() {
		return mSpokesmanPaypalAddress;
	}
	public void setSpokesmanPaypalAddress(String spokesmanPaypalAddress) {
		mSpokesmanPaypalAddress = spokesmanPaypalAddress;
	}
	public String getSpokesmanIban() {
		return mSpokesmanIban;
	}
	public void setSpokesmanIban(String spokesmanIban) {
		mSpokesmanIban = spokesmanIban;
	}
	public boolean hasCurrentTransaction() {
		return mHasCurrentTransaction;
	}
	public long getNextTransactionDate() {
		return mNextTransactionDate;
	}
	public void setNextTransactionDate(long spokesmanNextTransactionDate) {
		mNextTransactionDate = spokesmanNextTransactionDate;
	}
	public boolean HasSponsorshipCoupon() {
		return mHasSponsorshipCoupon;
	}

	public void setHasSponsorshipCoupon(boolean hasSponsorshipCoupon) {
		mHasSponsorshipCoupon = hasSponsorshipCoupon;
	}
	public boolean hasSpDailyNotification() {
		return mSpDailyNotification;
	}
	public void setSpDailyNotification(boolean spDailyNotification) {
		mSpDailyNotification = spDailyNotification;
	}
	/**
	 * Returns the internal list itself, so changes a caller makes to it also change this object
	 * and what it later writes to a Parcel.
	 */
	public ArrayList<SpokesmanChild> getSpokesmanChilds() {
		return mSpokesmanChilds;
	}
	/**
	 * Accepts null, which leaves the same state as JSON without a childs array.
	 */
	public void setSpokesmanChilds(ArrayList<SpokesmanChild> spokesmanChilds) {
		mSpokesmanChilds = spokesmanChilds;
	}
	public String getSpokesmanSponsorshipCode() {
		return mSponsorshipCode;
	}
	public void setSpokesmanSponsorshipCode(String sponsorshipCode) {
		mSponsorshipCode = sponsorshipCode;
	}
	public int getSpokesmanChildRemainingNumber() {
		return mSpokesmanChildRemainingNumber;
	}
	public void setSpokesmanChildRemainingNumber(int mSpokesmanChildRemainingNumber) {
		this.mSpokesmanChildRemainingNumber = mSpokesmanChildRemainingNumber;
	}
	public float getSpokesmanUnitChildAmount() {
		return mSpokesmanUnitChildAmount;
	}
	public void setSpokesmanUnitChildAmount(float mSpokesmanUnitChildAmount) {
		this.mSpokesmanUnitChildAmount = mSpokesmanUnitChildAmount;
	}
	public float getSpokesmanUnitFatherAmount() {
		return mSpokesmanUnitFatherAmount;
	}
	public void setSpokesmanUnitFatherAmount(float mSpokesmanUnitFatherAmount) {
		this.mSpokesmanUnitFatherAmount = mSpokesmanUnitFatherAmount;
	}
	/**
	 * Parcelable stuff
	 */
	public SpokesmanStatus(Parcel in) {
		// Each read must mirror the matching write in writeToParcel, in type and position; one
		// field out of order shifts every later value.
		mSpokesmanStatusValue = in.readInt();
		mSpokesmanLikesCount = in.readInt();
		mSpokesmanMessagesCount = in.readInt();
		// Booleans travel as ints, and any value other than 1 reads back as false.
		mSpokesmanIsGateOpen = (in.readInt() == 1) ? true : false;
		mHasSponsorshipCoupon = (in.readInt() == 1) ? true : false;
		mSpokesmanTotalAmount = in.readFloat();
		mSpokesmanToValidateAmount = in.readFloat();
		mSpokesmanMsgToFinishCount = in.readInt();
		mSpokesmanMsgRefuseCount = in.readInt();
		mSpokesmanAccountType = in.readInt();
		mSpokesmanPaypalAddress = in.readString();
		mSpokesmanIban = in.readString();
		mHasCurrentTransaction = (in.readInt() == 1) ? true : false;
		mSpokesmanMinimumAmountTransaction = in.readFloat();
		mSpokesmanUnitPrice = in.readFloat();
		mNextTransactionDate = in.readLong();
		mSpDailyNotification = (in.readInt() == 1) ? true : false;
		mSponsorshipCode = in.readString();
		// The class loader lets the list's elements be rebuilt as SpokesmanChild; a null list
		// written by writeList reads back as null.
		mSpokesmanChilds = in.readArrayList(SpokesmanChild.class.getClassLoader());
		mSpokesmanChildRemainingNumber = in.readInt();
		mSpokesmanUnitChildAmount = in.readFloat();
		mSpokesmanUnitFatherAmount = in.readFloat();
	}

	/**
	 * Android finds this static field by name to rebuild instances from a Parcel; newArray returns
	 * an array with every slot null.
	 */
	public static final Parcelable.Creator<SpokesmanStatus> CREATOR
	= new Parcelable.Creator<SpokesmanStatus>() {
		public SpokesmanStatus createFromParcel(Parcel in) {
			return new SpokesmanStatus(in);
		}

		public SpokesmanStatus[] newArray(int size) {
			return new SpokesmanStatus[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 says that the parcel holds no file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is the wire format read by the Parcel constructor; adding a field means
		// adding it at the same position in both.
		dest.writeInt(mSpokesmanStatusValue);
		dest.writeInt(mSpokesmanLikesCount);
		dest.writeInt(mSpokesmanMessagesCount);
		dest.writeInt(mSpokesmanIsGateOpen ? 1 : 0);
		dest.writeInt(mHasSponsorshipCoupon ? 1 : 0);
		dest.writeFloat(mSpokesmanTotalAmount);
		dest.writeFloat(mSpokesmanToValidateAmount);
		dest.writeInt(mSpokesmanMsgToFinishCount);
		dest.writeInt(mSpokesmanMsgRefuseCount);
		dest.writeInt(mSpokesmanAccountType);
		dest.writeString(mSpokesmanPaypalAddress);
		dest.writeString(mSpokesmanIban);
		dest.writeInt(mHasCurrentTransaction ? 1 : 0);
		dest.writeFloat(mSpokesmanMinimumAmountTransaction);
		dest.writeFloat(mSpokesmanUnitPrice);
		// Written as a long, so the -1 and 0 date markers come back unchanged.
		dest.writeLong(mNextTransactionDate);
		dest.writeInt(mSpDailyNotification ? 1 : 0);
		dest.writeString(mSponsorshipCode);
		// writeList handles a null list and writes each element as a value, which the matching
		// readArrayList call reads back.
		dest.writeList(mSpokesmanChilds);
		dest.writeInt(mSpokesmanChildRemainingNumber);
		dest.writeFloat(mSpokesmanUnitChildAmount);
		dest.writeFloat(mSpokesmanUnitFatherAmount);
	}
}
