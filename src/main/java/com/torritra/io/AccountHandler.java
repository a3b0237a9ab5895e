/*
 * Converts between account objects and the account JSON the server uses. parse either builds a new
 * account or fills in the one passed to it. toJSONObject writes the outgoing body and adds the
 * registration id from C2DMessaging, looked up through the context given at construction.
 * setHeaders marks the body as JSON and attaches stored credentials to the client. The array and
 * cache methods are empty or return null, so only single objects pass through this handler.
 */
package com.torritra.io;

import android.content.Context;
import android.util.Log;

import com.torritra.model.AbstractAccount;
import com.torritra.model.TorritraAccount;
import com.torritra.model.FacebookAccount;
import com.torritra.ui.TorritraTabActivity;
import com.torritra.utils.AccountUtils;
import com.google.android.c2dm.C2DMessaging;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountHandler extends JSONHandler {
	
	/**
	 * These are keys for outgoing JSON; parse reads its own literal keys such as first_name, not
	 * these constants.
	 */
	public static final String FIRST_NAME = "firstname";
	public static final String EMAIL = "email";
	public static final String PASSWORD = "password";
	public static final String FACEBOOK_ID = "facebook_id";
	public static final String ACCESS_TOKEN = "access_token";
	public static final String FOURSQUARE_ACCESS_TOKEN = "foursquare_access_token";
	public static final String ID = "id";
	public static final String LAST_NAME = "lastname";

	
	public AccountHandler(Context ctx){
		context = ctx;
	}
	
	/**
	 * Read only by toJSONObject for the registration id lookup; set once by the constructor.
	 */
	Context context;
	
	/**
	 * With no account, builds a TorritraAccount from id, first_name and email only. With one,
	 * updates it in place and also requires a picture key. Any missing key throws JSONException.
	 */
	@Override
	public Object parse(JSONObject jsonAccount, Object accountObj)
			throws JSONException, IOException {
		AbstractAccount account = (AbstractAccount) accountObj;
		if(account==null){
			if(TorritraTabActivity.DEBUG_LOG)
				Log.d("Torritra", "account is null");
			account = new TorritraAccount(jsonAccount.getLong("id"), jsonAccount.getString("first_name"), jsonAccount.getString("email"));
		} else {
			if(TorritraTabActivity.DEBUG_LOG)
				Log.d("Torritra", "account is not null");
			if(accountObj instanceof AbstractAccount){
				account = (AbstractAccount) accountObj;		
				// A missing key throws partway, so fields set before it stay changed on the
				// caller's account; for example, if picture is absent, the name, email and id are
				// already updated.
				account.setFirstName(jsonAccount.getString("first_name"));
				account.setEmail(jsonAccount.getString("email"));	
				account.setId(jsonAccount.getLong("id"));			
				account.setPhotoUrl(jsonAccount.getString("picture"));				
			}
		}
		
		return account;
	}

	@Override
	public ArrayList<Object> parse(JSONArray jsonPlaces) throws JSONException,
			IOException {
		// No list form: any array yields null.
		return null;
	}

	@Override
	public void cache(JSONObject jsonObject) throws JSONException, IOException {

	}

	@Override
	public void cache(JSONArray jsonArray) throws JSONException, IOException {

	}

	@Override
	public JSONArray toJSONArray(ArrayList<Object> obj) throws JSONException {
		return null;
	}

	/**
	 * Torritra accounts send name, email and password; Facebook accounts send only the access
	 * token. Every object, even of another type, gets the registration id.
	 */
	@Override
	public JSONObject toJSONObject(Object obj) throws JSONException {
		JSONObject jsonO = new JSONObject();
		// In both branches, a null getter value makes JSONObject.put drop that key instead of
		// writing null.
		if(obj instanceof TorritraAccount){
			TorritraAccount account = (TorritraAccount) obj;
			jsonO.put(FIRST_NAME, account.getFirstName());
			jsonO.put(EMAIL, account.getEmail());
			jsonO.put(PASSWORD, account.getPassword());
		}
		else if(obj instanceof FacebookAccount){
			if(TorritraTabActivity.DEBUG_LOG)
				Log.d("Torritra", "fb to json !");
			FacebookAccount fbAccount = (FacebookAccount) obj;
			jsonO.put(ACCESS_TOKEN, fbAccount.getAccessToken());
		}
		// If regId is null, put removes the key, so the body then lacks registration_id_gcm.
		String regId = C2DMessaging.getRegistrationId(context);
		jsonO.put("registration_id_gcm", regId);
		return jsonO;
	}

	@Override
	public void setHeaders(Context context, HttpUriRequest request, HttpClient httpClient) {
		((DefaultHttpClient) httpClient).setCredentialsProvider(AccountUtils.getCredentials(context));
		request.addHeader("Content-Type","application/json");

	}

}
