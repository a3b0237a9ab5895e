/*
 * Stand-in for Google's C2DM helper, which no registry serves here: the service that takes the push
 * service's intents, stores the registration id, and hands each intent to the app's callbacks.
 */
package com.google.android.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class C2DMBaseReceiver extends IntentService {

    public C2DMBaseReceiver(String senderId) {
        super("C2DMReceiver");
    }

    public abstract void onError(Context context, String errorId);

    public abstract void onRegistered(Context context, String registrationId);

    public abstract void onUnregistered(Context context);

    public abstract void onMessage(Context context, Intent intent);

    /** Public, so that a host without Google's push service (a test) can hand an intent in. */
    @Override
    public void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        if (C2DMessaging.RECEIVE.equals(intent.getAction())) {
            onMessage(context, intent);
        } else if (C2DMessaging.REGISTRATION.equals(intent.getAction())) {
            String registrationId = intent.getStringExtra(C2DMessaging.EXTRA_REGISTRATION_ID);
            String error = intent.getStringExtra(C2DMessaging.EXTRA_ERROR);
            // An error leaves any stored registration id in place and schedules no retry, while
            // Google's helper clears the id and retries later when the service is unavailable.
            if (error != null) {
                onError(context, error);
            } else if (intent.getStringExtra(C2DMessaging.EXTRA_UNREGISTERED) != null) {
                onUnregistered(context);
            } else if (registrationId != null) {
                C2DMessaging.setRegistrationId(context, registrationId);
                onRegistered(context, registrationId);
            }
        }
    }
}
