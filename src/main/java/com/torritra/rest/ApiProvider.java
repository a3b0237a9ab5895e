/*
 * Lazily builds one Retrofit RestApi against the service base URL, using Gson for bodies and an
 * OkHttp client that adds Basic credentials to each request and logs request and response lines.
 */
package com.torritra.rest;

import android.content.Context;

import com.torritra.rest.api.RestApi;
import com.torritra.rest.interceptors.AuthInterceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.logging.HttpLoggingInterceptor;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public class ApiProvider {

    private static RestApi API_SERVICE;

    private static final String BASE_URL = "http://feedback.example/api/";

    public static RestApi getInstance(Context context) {
        // Only the first caller's context is used; later calls return the cached instance whatever
        // context they pass.
        if (API_SERVICE == null) {
            API_SERVICE = getRestApi(context);
        }
        return API_SERVICE;
    }

    private static RestApi getRestApi(Context context) {
        return getRestAdapter(context).create(RestApi.class);
    }

    private static Retrofit getRestAdapter(Context context) {

        OkHttpClient client = new OkHttpClient();
        // The auth interceptor is added before the logger, so the logged requests are the
        // authenticated ones.
        client.interceptors().add(new AuthInterceptor(context));

        // Headers are not logged, they carry the credentials
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        client.interceptors().add(loggingInterceptor);

        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
    }

}
