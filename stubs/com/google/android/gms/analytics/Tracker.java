/*
 * Stand-in for Google Analytics (play-services-analytics), an analytics service that no registry
 * serves here: the tracker sends nothing.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    /**
     * Public here, while the library's trackers come from GoogleAnalytics.newTracker.
     */
    public Tracker() {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }
}
