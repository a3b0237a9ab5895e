/*
 * Stand-in for the Adjust SDK, an attribution service that no registry serves here: an event that
 * Adjust.trackEvent takes and sends nowhere.
 */
package com.adjust.sdk;

public class AdjustEvent {

    public AdjustEvent(String eventToken) {
    }

    /**
     * Parameters are dropped here, whereas the real event keeps them to send with it.
     */
    public void addCallbackParameter(String key, String value) {
    }
}
