/*
 * Stand-in for Google's C2DM helper and for Google's push service behind it, which no registry serves
 * here. register makes a registration id and hands it, as the push service would, to the app's
 * receiver service (<package>.C2DMReceiver), which stores it; unregister clears it and tells the same
 * service.
 */
package com.google.android.c2dm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class C2DMessaging {

    static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";
    static final String EXTRA_ERROR = "error";

    private static final String PREFERENCES = "c2dm";
    private static final String REGISTRATION_ID = "registration_id";

    private C2DMessaging() {
    }

    public static void register(Context context, String senderId) {
        deliver(context, new Intent(REGISTRATION).putExtra(EXTRA_REGISTRATION_ID, UUID.randomUUID().toString()));
    }

    /**
     * The stored id is cleared here, before the receiver hears of it, while Google's helper only
     * asks the push service and clears the id when the unregistered intent comes back.
     */
    public static void unregister(Context context) {
        setRegistrationId(context, null);
        deliver(context, new Intent(REGISTRATION).putExtra(EXTRA_UNREGISTERED, context.getPackageName()));
    }

    /** The stored registration id, null when there is none. */
    public static String getRegistrationId(Context context) {
        return preferences(context).getString(REGISTRATION_ID, null);
    }

    static void setRegistrationId(Context context, String registrationId) {
        preferences(context).edit().putString(REGISTRATION_ID, registrationId).commit();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static void deliver(Context context, Intent intent) {
        intent.setClassName(context.getPackageName(), context.getPackageName() + ".C2DMReceiver");
        context.startService(intent);
    }
}
