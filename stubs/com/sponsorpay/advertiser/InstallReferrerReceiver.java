/*
 * Stand-in for the SponsorPay SDK, an ad service that no registry serves here: takes the install
 * referrer and sends nothing.
 */
package com.sponsorpay.advertiser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReferrerReceiver extends BroadcastReceiver {

    /**
     * Ignores the intent, where the SDK's receiver keeps the install referrer for its reports.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
