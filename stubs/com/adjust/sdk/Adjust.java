/*
 * Stand-in for the Adjust SDK, an attribution service that no registry serves here: sends nothing.
 */
package com.adjust.sdk;

public final class Adjust {

    private Adjust() {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    /**
     * The real SDK queues the event and sends it to its servers; here the event is dropped unread.
     */
    public static void trackEvent(AdjustEvent event) {
    }
}
