/*
 * Keeps a Retrofit instance and an EventBus, both passed in by the caller, in private fields.
 */
package com.torritra.rest;

import de.greenrobot.event.EventBus;

import retrofit.Retrofit;

public class ApiService {

    private Retrofit mApi;
    private EventBus mBus;

    public ApiService(Retrofit api, EventBus bus) {
        mApi = api;
        mBus = bus;
    }

}
