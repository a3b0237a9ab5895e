/*
 * Attaches HTTP Basic credentials to every OkHttp request. The credentials are read afresh from
 * the default SharedPreferences on each call, so changed credentials apply to the next request
 * without rebuilding the client.
 */
package com.torritra.rest.interceptors;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.impl.auth.BasicScheme;

/**
 * Adds authentication from SharedPreferences
 */
public class AuthInterceptor implements Interceptor{

    private Context mContext;

    public AuthInterceptor(Context context){
        mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request originalRequest = chain.request();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Missing keys become empty strings, and the header is still added.
        String username = prefs.getString("email_prefs", "");
        String password = prefs.getString("password_prefs", "");

        // Encodes the username and password as UTF-8. The false argument produces the
        // Authorization header rather than the proxy one.
        Header header = BasicScheme.authenticate(
                new UsernamePasswordCredentials(username, password), "UTF-8", false);

        // header() replaces any existing header of that name rather than adding a second one.
        Request authenticatedRequest = originalRequest.newBuilder().header(header.getName(), header.getValue()).build();

        return chain.proceed(authenticatedRequest);
    }
}
