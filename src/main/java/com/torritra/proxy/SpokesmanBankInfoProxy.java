/*
 * Sends the spokesman's payout details to the wallet endpoint and parses an object reply as a
 * SpokesmanStatus. The body depends on the account type given at construction: type 1 sends bank
 * fields and type 2 a PayPal address. The two-argument constructor leaves the type at 0, so its
 * body is empty.
 */
package com.torritra.proxy;

import android.content.Context;

import com.torritra.model.SpokesmanStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpokesmanBankInfoProxy extends AbstractProxy {
	
	public static final String MESSAGE_ID = "message_id";
	public static final String PHOTO_TYPE = "photo_type";
	private int mAccountType;
	private String mBic, mIban, mName, mPaypalAddress;

	public SpokesmanBankInfoProxy(Context context, ProxyListener listener) {
		super(context, listener);
	}
	
	public SpokesmanBankInfoProxy(Context context, ProxyListener listener, int accountType, String bic, String iban, String name) {
		super(context, listener);
		mAccountType = accountType;
		mBic = bic;
		mIban = iban;
		mName = name;
	}
	
	public SpokesmanBankInfoProxy(Context context, ProxyListener listener, int accountType, String paypalAddress) {
		super(context, listener);
		mAccountType = accountType;
		mPaypalAddress = paypalAddress;
	}

	@Override
	public String webServiceURL() {
		return "https://api-backend.example/api/spokesman/wallet/";
	}

	@Override
	public JSONObject getPostParms() throws JSONException {
		JSONObject json = new JSONObject();
		// Any type other than 1 or 2 gives an empty object. A null bic, iban or name is left out
		// by org.json rather than sent as null.
		if (mAccountType == 1) {
			json.put("bic", mBic);
			json.put("iban", mIban);
			json.put("name", mName);
		} else if (mAccountType == 2) {
			json.put("paypal_address", mPaypalAddress);
		}
		return json;
	}

	@Override
	public ArrayList<?> processArrayData(JSONArray data) throws JSONException {
		return null;
	}

	@Override
	public Object processObjectData(JSONObject data) throws JSONException {
		SpokesmanStatus spokesmanStatus = new SpokesmanStatus(data);
		return spokesmanStatus;
	}

}
