/*
 * Stand-in for the old Facebook Android API (com.facebook.android), a sign-in service that no
 * registry serves here. authorize signs in the user that a test handed to com.facebook.Session
 * (setUserForTest) and is cancelled without one; dialogs answer only that user's token, and an app
 * request sent is kept in Session. The listeners run on the main thread, as the SDK's dialogs do.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.Session;

public class Facebook {

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }

    private static long sLastRequestId = 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mAccessToken;
    private long mAccessExpires;

    /**
     * The app id is ignored, even when null, which the SDK refuses with an
     * IllegalArgumentException.
     */
    public Facebook(String appId) {
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String token) {
        mAccessToken = token;
    }

    public long getAccessExpires() {
        return mAccessExpires;
    }

    public void setAccessExpires(long time) {
        mAccessExpires = time;
    }

    public boolean isSessionValid() {
        return mAccessToken != null && (mAccessExpires == 0 || System.currentTimeMillis() < mAccessExpires);
    }

    /**
     * The permissions, activity and request code are ignored, and no login screen is shown.
     */
    public void authorize(Activity activity, String[] permissions, int activityCode, final DialogListener listener) {
        final String token = Session.userAccessToken();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (token == null) {
                    listener.onCancel();
                    return;
                }
                mAccessToken = token;
                mAccessExpires = System.currentTimeMillis() + Session.TOKEN_LIFETIME;
                Bundle values = new Bundle();
                values.putString("access_token", token);
                values.putString("expires_in", String.valueOf(Session.TOKEN_LIFETIME / 1000));
                listener.onComplete(values);
            }
        });
    }

    /** authorize shows no login screen here, so no result comes back to finish. */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    /** The user sends what the dialog shows: an app request answers with its id and recipient. */
    public void dialog(Context context, String action, final Bundle parameters, final DialogListener listener) {
        final String token = mAccessToken;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // friendsOf answers null for a token that is not the user's.
                if (!isSessionValid() || Session.friendsOf(token) == null) {
                    listener.onFacebookError(new FacebookError("Invalid OAuth access token.", "OAuthException", 190));
                    return;
                }
                Session.appRequestSent(parameters.getString("to"));
                Bundle values = new Bundle();
                values.putString("request", String.valueOf(nextRequestId()));
                values.putString("to[0]", parameters.getString("to"));
                listener.onComplete(values);
            }
        });
    }

    private static synchronized long nextRequestId() {
        return ++sLastRequestId;
    }
}
