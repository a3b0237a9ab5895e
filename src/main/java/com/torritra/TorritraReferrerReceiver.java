/*
 * Handles the install-referrer broadcast by passing the same intent to three tracking receivers
 * and then parsing the referrer query string into key/value pairs. It decodes the campaign name
 * and saves the campaign fields, plus a flag, in default shared preferences. The first two
 * forwards run outside the try block; for everything after them, any exception is only printed and
 * nothing is saved.
 */
package com.torritra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.adjust.sdk.AdjustReferrerReceiver;
import com.torritra.ui.TorritraTabActivity;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.sponsorpay.advertiser.InstallReferrerReceiver;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class TorritraReferrerReceiver extends BroadcastReceiver {
	/**
	 * Preference keys for the stored campaign fields: PUBLISHER_ID takes utm_pubid,
	 * CAMPAIGN_SOURCE takes utm_source, CAMPAIGN_ID takes utm_content and CAMPAIGN_NAME takes
	 * utm_campaign.
	 */
	public static final String PUBLISHER_ID = "publisher_ID";
	public static final String CAMPAIGN_SOURCE = "campaign_source";
	public static final String CAMPAIGN_ID = "campaign_ID";
	public static final String CAMPAIGN_NAME = "campaign_name";

    // Forwards the install referrer to the tracking SDKs and stores the campaign parameters
	@Override
	public void onReceive(Context context, Intent intent) {
        new AdjustReferrerReceiver().onReceive(context, intent);
        new CampaignTrackingReceiver().onReceive(context, intent);

		try {
			if (TorritraTabActivity.DEBUG_LOG) Log.d("TORRITRA", "ON RECEIVE");
			// If the referrer extra is absent, the split below throws inside the try block and
			// nothing is stored.
			String referrer = intent.getStringExtra("referrer");
			InstallReferrerReceiver spReferrerReceiver = new InstallReferrerReceiver();
			spReferrerReceiver.onReceive(context, intent);

            Map<String, String> params = new HashMap<String, String>();
			// For example, "utm_source=google&utm_campaign=x" gives two entries. A pair such as
			// "a=b=c" splits into three parts and "a=" into one, so both are dropped. With a
			// repeated key, the later value wins.
			String[] extractParams = referrer.split("&");
			for (String param : extractParams) {
				String[] item = param.split("=");
				if (item.length == 2) {
                    params.put(item[0], item[1]);
                }
			}
			String utm_source = params.get("utm_source");
			// utm_medium is only logged, not stored.
			String utm_medium = params.get("utm_medium");
			String utm_campaign = params.get("utm_campaign");
			String utm_content = params.get("utm_content");
			String utm_pubid = params.get("utm_pubid");

            if (TorritraTabActivity.DEBUG_LOG) Log.d("ReferralReceiver", "Oh my god, got an install referrer !");
            if (TorritraTabActivity.DEBUG_LOG) Log.d("ReferralReceiver", intent.getAction() + "");
            if (TorritraTabActivity.DEBUG_LOG) Log.d("ReferralReceiver", intent.getDataString() + "");
            if (TorritraTabActivity.DEBUG_LOG) Log.d("ReferralReceiver", intent.toString() + "");

			String payload = intent.getStringExtra("referrer");
            if (TorritraTabActivity.DEBUG_LOG) Log.d("ReferralReceiver", payload + "");

            if (TorritraTabActivity.DEBUG_LOG) Log.d("ReferralReceiver", "utm_source " + utm_source);
            if (TorritraTabActivity.DEBUG_LOG) Log.d("ReferralReceiver", "utm_medium " + utm_medium);
            if (TorritraTabActivity.DEBUG_LOG) Log.d("ReferralReceiver", "utm_campaign " + utm_campaign);
            if (TorritraTabActivity.DEBUG_LOG) Log.d("ReferralReceiver", "utm_content " + utm_content);

			// Decoding twice undoes double encoding: "summer%2520sale" becomes "summer%20sale" and
			// then "summer sale".
			utm_campaign = URLDecoder.decode(URLDecoder.decode(utm_campaign, "UTF-8"), "UTF-8");
            Log.d("ReferralReceiver", "utm_campaign " + utm_campaign);

			if (null != utm_campaign) {
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor edit = pref.edit();
				edit.putString(CAMPAIGN_NAME, utm_campaign);
				edit.putString(CAMPAIGN_SOURCE, utm_source);
				edit.putString(CAMPAIGN_ID, utm_content);
				edit.putString(PUBLISHER_ID, utm_pubid);
                // This flag is written in the same commit as the campaign fields.
                edit.putBoolean("popup_remark_quality_to_show", true);
				// commit writes synchronously, so the values are on disk before onReceive returns.
				edit.commit();
			}
			

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
