/*
 * Models the signed-in user on top of User by adding a password and a flag read from the JSON
 * "created" field. It also carries shared key names for stored preferences and a set of status
 * codes. Instances are built from raw values, from a server JSON object, or from a Parcel.
 * writeToParcel appends the password after User's own fields, in the same order the Parcel
 * constructor reads them back.
 */
package com.torritra.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Represent the current user
 * 
 */
public abstract class AbstractAccount extends User implements Parcelable {

	public static final String HAS_SPONSORSHIP_COUPON = "has_sponsorship_coupon" ;
	public static final String PASSWORD = "password";
	/**
	 * Starts empty rather than null, so the id-based constructor leaves an empty password; the
	 * Parcel constructor or the setter can still put null here.
	 */
	private String mPassword = "";
	
	//Preferences
	public static final String PASSWORD_PREFS = "password_prefs";
	/**
	 * Key names for values kept in preferences; this class only declares them and reads none of
	 * them.
	 */
	public static final String EMAIL_PREFS = "email_prefs";
	public static final String ID_PREFS = "id_prefs" ;
	public static final String FIRSTNAME_PREFS = "firstname_prefs";
	public static final String LASTNAME_PREFS = "lastname_prefs";
	public static final String PICTO_PREFS = "picto_prefs";
	public static final String C2DM_UNREGISTER_EMAIL_PREFS = "email_prefs_c2dm";
	public static final String C2DM_UNREGISTER_PASSWORD_PREFS = "password_prefs_c2dm";
	
	//SPOKESMAN
	public static final String SPOKESMAN_HAS_DAILY_NOTIF = "spokesman_has_daily_notif_prefs" ;
	public static final String SPOKESMAN_STATUS_PREFS = "spokesman_status_prefs" ;
	public static final String SPOKESMAN_MINIMUM_AMOUNT_TRANSACTION_PREFS = "spokesman_minimum_amount_transaction_prefs" ;
	public static final String SPOKESMAN_CURRENT_TRANSACTION_PREFS = "current_transaction_prefs" ;
	public static final String SPOKESMAN_ACCOUNT_TYPE_PREF = "spokesman_account_type_prefs" ;
	public static final String SPOKESMAN_IBAN_PREFS = "spokesman_iban_prefs" ;
	public static final String SPOKESMAN_PAYPAL_ADDRESS_PREFS = "spokesman_paypal_address_prefs" ;
	public static final String SPOKESMAN_NEXT_TRANSACTION_DATE_PREFS = "next_transaction_date_prefs" ;
	public static final String SPOKESMAN_TO_VALIDATE_AMOUNT_PREFS = "to_validate_amount_prefs" ;
	public static final String SPOKESMAN_TOTAL_AMOUNT_PREFS = "total_amount_prefs" ;
	public static final String SPOKESMAN_UNIT_PRICE_PREFS  = "spokesman_unit_price_prefs" ;
	public static final String SPOKESMAN_CHILD_REMAINING_NUMBER_PREFS = "number_child_remaining_prefs" ;
	public static final String SPOKESMAN_UNIT_CHILD_AMOUNT_PREFS = "unit_child_amount_prefs" ;
	public static final String SPOKESMAN_UNIT_FATHER_AMOUNT_PREFS = "unit_father_amount_prefs" ;
	public static final String SPOKESMAN_SPONSORSHIP_CODE = "spokesman_sponsorship_code_prefs" ; 
	public static final String SPOKESMAN_MESSAGES_COUNT_PREFS = "spokesman_messages_count_prefs" ;
	public static final String SPOKESMAN_MESSAGE_REFUSED_COUNT_PREFS = "message_refused_count_prefs" ;
	public static final String SPOKESMAN_MESSAGE_TO_FINISH_COUNT_PREFS = "message_to_finish_count_prefs" ;
	public static final String SPOKESMAN_LIKES_COUNT_PREFS = "spokesman_likes_count_prefs" ;
	
	public static final String SPOKESMAN_OPENED_GATE_PREFS = "spoekesman_opened_gate_prefs" ;
	
	//Status constants
	public static final int SPOKESMAN_STATUS_NOT_AVAILABLE = 1 ;
	/**
	 * Together with the value 1 just above, the status codes run from 1 (not available) through 2
	 * (available) to 3 (activated).
	 */
	public static final int SPOKESMAN_STATUS_AVAILABLE = 2 ;
	public static final int SPOKESMAN_STATUS_ACTIVATED = 3 ;
	
	/**
	 * Set only by the JSON constructor from "created". It is not written to the parcel, so an
	 * account rebuilt from a Parcel reports false.
	 */
	private boolean mFbCreated;
	
	
	/**
	 * 
	 * AbstractAccount constructor
	 * 
	 * @param id
	 * @param firstname
	 * @param email
	 * 
	 */
	public AbstractAccount(long id, String firstname, String email) {
		super(id, firstname, email) ;
	}
	
	/**
	 * 
	 * AbstractAccount constructor
	 * 	
	 * @param firstname
	 * @param email
	 * @param password
	 */ 
	public AbstractAccount(String firstname, String email, String password) {
		super(firstname, email);
		// Goes through the setter, so a null argument is stored as null rather than the empty
		// default.
		setPassword(password);
	}
	
	/**
	 * 
	 * AbstractAccount constructor
	 * 
	 * @param parcel
	 */
	public AbstractAccount(Parcel parcel) {
		super(parcel);
		// Must come after super(parcel): the password is the last value writeToParcel appends, so
		// it is read after User's fields.
		mPassword = parcel.readString() ;
	}
	
	/**
	 * 
	 * AbstractAccount constructor
	 * 
	 * @param jsonUser
	 * @throws JSONException
	 */
	public AbstractAccount(JSONObject jsonUser) throws JSONException {
		super(jsonUser);
		// Both keys are optional; when one is absent its field keeps its default (an empty
		// password, or false).
		if (jsonUser.has(AbstractAccount.PASSWORD)){
			mPassword = jsonUser.getString(AbstractAccount.PASSWORD);
		}
		if(jsonUser.has("created")){
			mFbCreated = jsonUser.getBoolean("created");
		}
	}

	
	
	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String password) {
		this.mPassword = password;
	}
	
	public boolean isFbCreated() {
		return mFbCreated;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Written after the base fields to mirror the read order in the Parcel constructor;
		// changing either side alone shifts every value read after it.
		dest.writeString(mPassword) ;
	}
	
}
