/*
 * Registers the user as a spokesman by posting name, address and phone, plus age and gender when
 * known, and parses an object reply as a SpokesmanStatus. The full constructor chains to the short
 * one and then fills every field. With the short constructor alone, the strings stay null and age
 * and gender stay 0.
 */
package com.torritra.proxy;

import android.content.Context;

import com.torritra.model.SpokesmanStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpokesmanSignupProxy extends AbstractProxy {
	String mFirstName;
	Context mContext = null;
	private String mLastName, mZipCode, mCity, mPhone;
	private int mAge, mGender;

	public SpokesmanSignupProxy(Context context, ProxyListener listener) {
		super(context, listener);
	}

	public SpokesmanSignupProxy(Context context, ProxyListener listener, 
			String firstName, String lastName, String zipCode, String city, String phone, int age, int gender) {
		this(context, listener);
		mFirstName = firstName;
		mLastName = lastName;
		mZipCode = zipCode;
		mCity = city;
		mPhone = phone;
		mAge = age;
		mGender = gender;
		mContext = context;
	}

	@Override
	public String webServiceURL() {
		return "https://api-backend.example/api/spokesman/";
	}

	@Override
	public JSONObject getPostParms() throws JSONException {
		JSONObject result = new JSONObject();

		result.put("first_name", mFirstName);
		result.put("last_name", mLastName);
		result.put("postal_code", mZipCode);
		result.put("city", mCity);

		result.put("phone", mPhone);
		// -1 marks an unknown age or gender and drops the key, while 0, the short constructor's
		// default, is still sent. Null strings are left out by org.json.
		if (mAge != -1) {
			result.put("age", mAge);
		}
		if (mGender != -1) {
			result.put("gender", mGender);
		}

		return result;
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
