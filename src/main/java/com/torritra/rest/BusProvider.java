/*
 * Caches the EventBus default instance on the first call and returns that same bus afterwards.
 */
package com.torritra.rest;

import de.greenrobot.event.EventBus;

public class BusProvider {

    private static EventBus BUS;

    public static EventBus getInstance() {
        if (BUS == null) {
            BUS = EventBus.getDefault();
        }
        return BUS;
    }

}
