package com.torritra;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

/**
 * The application: holds the Google Analytics tracker that every screen reports to.
 */
public class TorritraApplication extends Application {

    private Tracker mTracker;

    /**
     * Gets the default tracker of the application, made on first use.
     * @return tracker Tracker
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = new Tracker();
        }
        return mTracker;
    }
}
