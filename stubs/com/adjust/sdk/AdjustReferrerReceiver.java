/*
 * Stand-in for the Adjust SDK, an attribution service that no registry serves here: takes the
 * install referrer and sends nothing.
 */
package com.adjust.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AdjustReferrerReceiver extends BroadcastReceiver {

    /**
     * The real receiver reads the install broadcast's referrer extra and passes it to the SDK;
     * this one ignores the intent entirely.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
