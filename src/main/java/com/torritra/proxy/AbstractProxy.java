/*
 * Base class for the app's JSON web-service calls, where each subclass supplies the URL, an
 * optional request body and the parsing of the reply. A caller builds a subclass and calls one of
 * the get, post, put or delete methods. Each of those methods fires an asynchronous request
 * through the proxy's own AsyncHttpClient and returns at once. JSONHandler then routes a
 * successful reply to processArrayData or processObjectData depending on whether the body is a
 * JSON array or object, and passes the parsed result to the ProxyListener. Failures reach the
 * listener with the HTTP status, or -1 when no status was received.
 */
package com.torritra.proxy;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.torritra.ui.TorritraTabActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.auth.BasicScheme;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractProxy {

	public static final boolean IS_PROD = true;

	public static final String HOST = IS_PROD ? "https://reviews.example/" : "https://reviews.example/";
	/**
	 * Every derived URL is built by concatenating onto HOST, so changing HOST moves all of these
	 * endpoints together.
	 */
	public static final String API_HOST = HOST + "api/";
	public static final String IMAGE_PROXY_URL =API_HOST + "img_proxy/";
	public static final String CGU_URL = API_HOST + "cgu/iphone/";
	public static final String SPOKESMAN_CGU_URL = API_HOST + "cgu_sm/";
	
	public static String DEBUG_TAG = "PROXY";

	/**
	 * 3 * 60 * 1000 = 180000 milliseconds, i.e. a three-minute timeout handed to setTimeout.
	 */
	private final int DEFAULT_TIMEOUT = 3 * 60 * 1000;

	private AsyncHttpClient mClient;
	private ProxyListener mListener;
	protected Context mContext;

	public abstract ArrayList<?> processArrayData(JSONArray response) throws JSONException;

	public abstract Object processObjectData(JSONObject response) throws JSONException;

	public abstract String webServiceURL();

	/**
	 * Each proxy owns its own client, so headers set here and later by setBasicAuth apply only to
	 * requests made through this instance.
	 */
	public AbstractProxy(Context context, ProxyListener listener) {
		mContext = context;
		mListener = listener;
		mClient = new AsyncHttpClient();
		mClient.addHeader("content-type", "application/json");
		mClient.setUserAgent(buildUserAgent(mContext));
		mClient.setTimeout(DEFAULT_TIMEOUT);
	}

	/**
	 * Produces "<packageName>/<versionName> (<versionCode>) (gzip)" from this app's package info;
	 * if the package lookup fails, the exception is swallowed and null is returned as the user
	 * agent.
	 */
	private String buildUserAgent(Context context) {
		String userAgent = null;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			userAgent = pi.packageName + "/" + pi.versionName + " (" + pi.versionCode + ") (gzip)";
			Log.d("AbstractProxy", "user agent " + userAgent);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return userAgent;
	}
	public ProxyListener getListener() {
		return mListener;
	}

	/**
	 * Reads the stored email and password from the default shared preferences, with a missing
	 * value becoming an empty string. It then adds a Basic Authorization header, base64 of
	 * "user:password", to the client for the next request.
	 */
	private void setBasicAuth() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		String username = preferences.getString("email_prefs", "");
		String password = preferences.getString("password_prefs", "");

		if (TorritraTabActivity.DEBUG_LOG)
			Log.d(DEBUG_TAG, "login : " + username);

		UsernamePasswordCredentials creds = new UsernamePasswordCredentials(
				username, password);
		Header basicScheme = BasicScheme.authenticate(creds, "UTF-8", false);
		mClient.addHeader(basicScheme.getName(), basicScheme.getValue());
	}

	/**
	 * The auth header must be added before the client call, because the request is dispatched
	 * inside mClient.get and later header changes would not reach it.
	 */
	public void getRequest(boolean needAuth) {
		if (needAuth)
			setBasicAuth();
		mClient.get(webServiceURL(), null, new JSONHandler(this));
		if (TorritraTabActivity.DEBUG_LOG)
			Log.d(DEBUG_TAG, "get request : " + webServiceURL());
	}

	public void postRequest(boolean needAuth) {
		// A subclass used with postRequest must override getPostParms, because the default returns
		// null and json.toString() is called on the result.
		try {
			JSONObject json = getPostParms();
			// JSONObject.quote turns the serialized object into a JSON string literal, so a
			// payload {"a":1} is sent as "{\"a\":1}" including the outer quotes.
			String jsonString = JSONObject.quote(json.toString());

			if (TorritraTabActivity.DEBUG_LOG)
				Log.d(DEBUG_TAG, "post json string : " + jsonString);

			ByteArrayEntity entity = new ByteArrayEntity(
					jsonString.getBytes("UTF8"));

			mClient.addHeader("content-type", "application/json");
			if (needAuth)
				setBasicAuth();
			mClient.post(mContext, webServiceURL(), entity, null,
					new JSONHandler(this));
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same body construction as postRequest but sent with PUT; a subclass used here must likewise
	 * return a non-null object from getPostParms.
	 */
	public void putRequest(boolean needAuth) {
		try {
			JSONObject json = getPostParms();
			String jsonString = JSONObject.quote(json.toString());
			if (TorritraTabActivity.DEBUG_LOG)
				Log.d(DEBUG_TAG, "put json string : " + jsonString);
			ByteArrayEntity entity = new ByteArrayEntity(
					jsonString.getBytes("UTF8"));
			mClient.addHeader("content-type", "application/json");
			if (needAuth)
				setBasicAuth();
			mClient.put(mContext, webServiceURL(), entity, null,
					new JSONHandler(this));

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends no body, so getPostParms is not consulted.
	 */
	public void deleteRequest(boolean needAuth) 
	{
		if (needAuth)
			setBasicAuth();
		mClient.delete(mContext, webServiceURL(), new JSONHandler(this));
	}

	/**
	 * Default body is null; only subclasses that post or put need to override it.
	 */
	public JSONObject getPostParms() throws JSONException {
		return null;
	}

	/**
	 * Non-static inner class, which lets onFailure use the outer proxy's mContext for its Toast.
	 */
	private class JSONHandler extends JsonHttpResponseHandler {

		AbstractProxy mProxy;

		public JSONHandler(AbstractProxy proxy) {
			mProxy = proxy;

		}

		/**
		 * Called by JsonHttpResponseHandler when the reply body is a JSON array. A JSONException
		 * from parsing is only printed, and in that case the listener gets no callback.
		 */
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONArray response) {

			try {
				ArrayList<?> result = mProxy.processArrayData(response);
				mProxy.getListener().arrayDataPrepared(mProxy, result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Called when the reply body is a JSON object. As with arrays, a parse failure is printed
		 * and the listener is not called.
		 */
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			if (TorritraTabActivity.DEBUG_LOG)
				Log.d(DEBUG_TAG, "on sucess : " + mProxy.webServiceURL());
			if (TorritraTabActivity.DEBUG_LOG)
				Log.d(DEBUG_TAG, "on sucess : " + response.toString());

			try {
				Object result = mProxy.processObjectData(response);

				mProxy.getListener().objectDataPrepared(mProxy, result);
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {

			mProxy.webServiceURL();
			HttpResponseException errorst;

			// The status stays -1 unless the throwable carries an HTTP status code.
			int status = -1;
			if (throwable instanceof HttpResponseException) {
				errorst = (HttpResponseException) throwable;
				status = errorst.getStatusCode();
			}
			if (TorritraTabActivity.DEBUG_LOG)
				Log.d(DEBUG_TAG, "on failure : " + mProxy.webServiceURL());
			if (TorritraTabActivity.DEBUG_LOG)
				Log.d(DEBUG_TAG, "error  : " + responseString);

			// -1 means no HTTP status was received at all
			if (status == -1)
				Toast.makeText(mContext, "Connexion au réseau impossible", Toast.LENGTH_SHORT).show();

			// The listener is notified on every failure, after any toast has been shown.
			mProxy.getListener().onFailure(mProxy, status);
		}
	}

}
