/*
 * Stand-in for the SponsorPay SDK, an ad service that no registry serves here: starts nothing.
 */
package com.sponsorpay;

import android.app.Activity;

public final class SponsorPay {

    private SponsorPay() {
    }

    /**
     * An empty body: the SDK's start contacts the SponsorPay service, while this stub sends
     * nothing.
     */
    public static void start(String appId, String userId, String securityToken, Activity activity) {
    }
}
