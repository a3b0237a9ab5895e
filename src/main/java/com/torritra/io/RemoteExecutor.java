package com.torritra.io;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Builds the blocking HTTP clients that the handlers and the push registration use. Each call
 * gives a new DefaultHttpClient, so a caller may set its own credentials on it.
 */
public class RemoteExecutor {

	private static final int SECOND_IN_MILLIS = 1000;

	public static HttpClient getHttpClient(Context context) {
		final HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 20 * SECOND_IN_MILLIS);
		HttpConnectionParams.setSoTimeout(params, 20 * SECOND_IN_MILLIS);
		HttpProtocolParams.setUserAgent(params, buildUserAgent(context));
		// The schemes are named here, as Android's own clients do, rather than left to the
		// library's defaults.
		final SchemeRegistry schemes = new SchemeRegistry();
		schemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		return new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemes), params);
	}

	/**
	 * The same "pkg/1.2 (12)" form as the proxies send; null if the package is unknown.
	 */
	private static String buildUserAgent(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			return pi.packageName + "/" + pi.versionName + " (" + pi.versionCode + ")";
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
