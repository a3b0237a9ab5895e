/*
 * Stand-in for the Tapjoy SDK, an ad service that no registry serves here: connects to nothing and
 * reports nothing.
 */
package com.tapjoy;

import android.content.Context;

public class TapjoyConnect {

    private static final TapjoyConnect sInstance = new TapjoyConnect();

    private TapjoyConnect() {
    }

    /**
     * Empty: the Tapjoy SDK connects to its service here, while this stub sends nothing.
     */
    public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
    }

    public static TapjoyConnect getTapjoyConnectInstance() {
        return sInstance;
    }

    public void actionComplete(String actionId) {
    }
}
