/*
 * Stand-in for the Facebook SDK 3.x, a sign-in service that no registry serves here: ties a screen's
 * session callback to the active session while the screen is in the foreground.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {

    private final Activity mActivity;
    private final Session.StatusCallback mCallback;
    private Session mSession;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        mActivity = activity;
        mCallback = callback;
    }

    /** The screens read the active session as soon as they are made, so there always is one. */
    public void onCreate(Bundle savedInstanceState) {
        if (Session.getActiveSession() == null) {
            Session.setActiveSession(new Session(mActivity));
        }
    }

    /**
     * Unlike the SDK's helper, this never opens a session found in CREATED_TOKEN_LOADED.
     */
    public void onResume() {
        mSession = Session.getActiveSession();
        if (mSession != null) {
            mSession.addCallback(mCallback);
        }
    }

    public void onPause() {
        if (mSession != null) {
            mSession.removeCallback(mCallback);
            mSession = null;
        }
    }

    public void onDestroy() {
        onPause();
    }

    /** The active session outlives the screen, so nothing is saved. */
    public void onSaveInstanceState(Bundle outState) {
    }

    /** The stand-in's login shows no screen, so no result comes back to it. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
