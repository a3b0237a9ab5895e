/*
 * Stand-in for the SponsorPay SDK, an ad service that no registry serves here: reports nothing.
 */
package com.sponsorpay.advertiser;

public final class SponsorPayAdvertiser {

    private SponsorPayAdvertiser() {
    }

    /**
     * Empty: the SDK reports the action to SponsorPay, while this stub sends nothing.
     */
    public static void reportActionCompletion(String actionId) {
    }
}
