/*
 * Keeps the signed-in user's account and spokesman data in the app's default SharedPreferences and
 * provides static helpers to save, read, update and wipe it. saveProfile and saveSpokesmanInfo
 * write values from the model objects. The getters read single keys and fall back to fixed
 * defaults, and the increase and gate helpers read a value and then write a new one. logout
 * removes the personal keys but keeps a copy of the email and password while a push registration
 * still has to be undone; getC2DMUnregisterCredentials reads that copy. logout also closes the
 * Facebook session and clears WebView credentials and cookies.
 */
package com.torritra.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebViewDatabase;

import com.torritra.model.AbstractAccount;
import com.torritra.model.FacebookAccount;
import com.torritra.model.SpokesmanStatus;
import com.torritra.proxy.ProxyListener;
import com.torritra.proxy.SignupProxy;
import com.facebook.Session;
import com.google.android.c2dm.C2DMessaging;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.impl.client.BasicCredentialsProvider;

/**
 * Static utils class for user account (password, email...).
 */

public class AccountUtils {

    /**
     * Logs out a user (cleans all personal data)
     */
    public static void logout(Context context) {
        String registrationId;
        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        // The copies are taken from the stored values before the removals below. The editor only
        // applies its changes on commit, so the originals are still readable here, and the copies
        // use different keys from the ones being removed.
        prefsEditor.putString("password_prefs_c2dm", sharedPrefs.getString("password_prefs", null));
        prefsEditor.putString("email_prefs_c2dm", sharedPrefs.getString("email_prefs", null));
        prefsEditor.remove("password_prefs");
        prefsEditor.remove("email_prefs");
        prefsEditor.remove("firstname_prefs");
        prefsEditor.remove("lastname_prefs");
        prefsEditor.remove("display_sp_bubble_pref");
        prefsEditor.remove("spokesman_firstname_pref");
        prefsEditor.remove("spokesman_lastname_pref");
        prefsEditor.remove("spoekesman_opened_gate_prefs");
        prefsEditor.remove("spokesman_messages_count_prefs");
        prefsEditor.remove("spokesman_likes_count_prefs");
        prefsEditor.remove("spokesman_status_prefs");
        prefsEditor.remove("has_sponsorship_coupon");
        prefsEditor.remove("message_refused_count_prefs");
        prefsEditor.remove("message_to_finish_count_prefs");
        prefsEditor.remove("to_validate_amount_prefs");
        prefsEditor.remove("total_amount_prefs");
        prefsEditor.remove("spokesman_account_type_prefs");
        prefsEditor.remove("spokesman_paypal_address_prefs");
        prefsEditor.remove("spokesman_iban_prefs");
        prefsEditor.remove("current_transaction_prefs");
        prefsEditor.remove("next_transaction_date_prefs");
        prefsEditor.remove("spokesman_sponsorship_code_prefs");
        prefsEditor.remove("spokesman_has_daily_notif_prefs");
        prefsEditor.remove("number_child_remaining_prefs");
        prefsEditor.remove("unit_father_amount_prefs");
        prefsEditor.remove("unit_child_amount_prefs");
        prefsEditor.remove("picto_prefs");
        prefsEditor.remove("fb_token_access_prefs");
        prefsEditor.remove("fb_token_expiration_prefs");
        prefsEditor.remove("openning_times");

        // Reads any push registration id still held, which decides whether the copied credentials
        // are kept.
        registrationId = C2DMessaging.getRegistrationId(context);

        // Keep the old credentials only while a push registration remains to be undone
        if (registrationId != null && !"".equals(registrationId)) {

            // Stores the id so it can still be unregistered later; getC2DMUnregisterCredentials
            // supplies the matching login from the copied keys.
            prefsEditor.putString("toUnregister_registrationId",
                    registrationId);

            C2DMessaging.unregister(context);

        } else {
            // With no registration to undo, the copies are dropped as well, so
            // getC2DMUnregisterCredentials would then return empty email and password strings.
            prefsEditor.remove("password_prefs_c2dm");
            prefsEditor.remove("email_prefs_c2dm");
        }
        // Set on both branches, so a later sign-in always registers for push again.
        prefsEditor.putBoolean("need_register_gcm", true);

        // Writes every removal and put above in one synchronous commit, before the Facebook and
        // WebView cleanup runs.
        prefsEditor.commit();

        // Only an open active Facebook session is closed; its cached token information is cleared
        // with it.
        Session session = Session.getActiveSession();
        if (session != null && !session.isClosed()) {
            session.closeAndClearTokenInformation();
        }

        // Clear stored web credentials, form data and cookies
        try {
            // Any exception in this block is swallowed by the empty catch. The preferences and the
            // Facebook session have already been cleared at that point, so logout still returns
            // normally.
            WebViewDatabase.getInstance(context).clearHttpAuthUsernamePassword();
            WebViewDatabase.getInstance(context).clearUsernamePassword();
            WebViewDatabase.getInstance(context).clearFormData();
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
        } catch (Exception e) {
        }
    }

    /**
     * Checks if a user is logged in (saved in sharedPrefs)
     *
     * @param context
     * @return true if a user is logged in, false otherwise
     */
    public static boolean isLogged(Context context) {
        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);

        // Both keys must be present. A Facebook login also counts, because saveProfile stores the
        // access token under the password key.
        return sharedPrefs.contains("email_prefs")
                && sharedPrefs.contains("password_prefs");
    }

    /**
     * Gets credentials for http Basic Authentication
     *
     * @param context
     * @return Credentials provider (email + password)
     */
    public static CredentialsProvider getCredentials(Context context) {
        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        CredentialsProvider credProvider = new BasicCredentialsProvider();
        // The scope matches any host, and port -1 matches any port. Missing keys give empty
        // strings instead of null.
        credProvider.setCredentials(new AuthScope(AuthScope.ANY_HOST, -1),
                new UsernamePasswordCredentials(sharedPrefs.getString(
                        "email_prefs", ""), sharedPrefs.getString(
                        "password_prefs", "")));
        return credProvider;
    }

    /**
     * Gets credentials for c2dm unregistering
     *
     * @param context
     * @return Credentials provider (email + password)
     */
    public static CredentialsProvider getC2DMUnregisterCredentials(
            Context context) {
        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        CredentialsProvider credProvider = new BasicCredentialsProvider();
        // Reads the copies that logout keeps while a push unregistration is pending, not the live
        // login keys.
        credProvider.setCredentials(new AuthScope(AuthScope.ANY_HOST, -1),
                new UsernamePasswordCredentials(sharedPrefs.getString(
                        "email_prefs_c2dm", ""), sharedPrefs.getString(
                        "password_prefs_c2dm", "")));
        return credProvider;
    }

    /**
     * Save user informations to sharedPrefs
     */
    public static void saveProfile(Context context, AbstractAccount account) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        prefsEditor.putLong("id_prefs", account.getId());
        prefsEditor.putString("email_prefs", account.getEmail());
        prefsEditor.putString("firstname_prefs", account.getFirstName());
        // saveSpokesmanInfo uses its own editor and commits right away, so the spokesman values
        // are saved before this profile editor commits.
        saveSpokesmanInfo(context, account.getSpokesmanStatusObject());
        // A null photo URL leaves any earlier picture key as it is.
        if (account.getPhotoUrl() != null) {
            prefsEditor.putString("picto_prefs", account.getPhotoUrl());
        }
        // The password key is chosen in order: a non-empty password wins, otherwise a non-empty
        // Facebook access token is stored. If both are empty, the key is left unchanged.
        // getPassword() must not return null here, because length() is called on it directly.
        if (account.getPassword().length() != 0) {
            prefsEditor.putString("password_prefs", account.getPassword());
		} else if (account instanceof FacebookAccount && ((FacebookAccount) account).getAccessToken().length() != 0) {
			prefsEditor.putString("password_prefs", ((FacebookAccount) account).getAccessToken());
			prefsEditor.putString("firstname_prefs", account.getFirstName());
		}
        prefsEditor.commit();
    }

    /**
     * Copies every spokesman field from spData into preferences with one commit. Every key set
     * here is overwritten, so values from a previous save are replaced as a whole.
     */
    public static void saveSpokesmanInfo(Context context, SpokesmanStatus spData) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        prefsEditor.putInt("spokesman_status_prefs", spData.getSpokesmanStatusValue());
        prefsEditor.putInt("spokesman_likes_count_prefs", spData.getSpokesmanLikesCount());
        prefsEditor.putInt("spokesman_messages_count_prefs", spData.getSpokesmanMessagesCount());
        // This key must be spelled exactly as logout, SpokesmanCheckGateState and
        // SpokesmanIsGateOpen spell it, or the gate flag is lost.
        prefsEditor.putBoolean("spoekesman_opened_gate_prefs", spData.SpokesmanIsGateOpen());
        prefsEditor.putBoolean("has_sponsorship_coupon", spData.HasSponsorshipCoupon());
        prefsEditor.putInt("message_refused_count_prefs", spData.getSpokesmanMsgRefuseCount());
        Log.i("AccountUtils", "Spokesman message to finish count : %d" + spData.getSpokesmanMsgToFinishCount());
        prefsEditor.putInt("message_to_finish_count_prefs", spData.getSpokesmanMsgToFinishCount());
        prefsEditor.putFloat("to_validate_amount_prefs", spData.getSpokesmanToValidateAmount());
        prefsEditor.putFloat("total_amount_prefs", spData.getSpokesmanTotalAmount());
        prefsEditor.putInt("spokesman_account_type_prefs", spData.getSpokesmanAccountType());
        prefsEditor.putString("spokesman_paypal_address_prefs",
                spData.getSpokesmanPaypalAddress());
        prefsEditor.putString("spokesman_iban_prefs", spData.getSpokesmanIban());
        prefsEditor.putBoolean("current_transaction_prefs",
                spData.hasCurrentTransaction());
        prefsEditor.putLong("next_transaction_date_prefs",
                spData.getNextTransactionDate());
        // This key and the unit price key below are read by getSpokesmanMinimumAmountTransaction
        // and getSpokesmanUnitPrice.
        prefsEditor.putFloat("spokesman_minimum_amount_transaction_prefs",
                spData.getSpokesmanMinimumAmountTransaction());
        prefsEditor.putFloat("spokesman_unit_price_prefs",
                spData.getSpokesmanUnitPrice());
        prefsEditor.putBoolean("spokesman_has_daily_notif_prefs",
                spData.hasSpDailyNotification());
        prefsEditor.putString("spokesman_sponsorship_code_prefs", spData.getSpokesmanSponsorshipCode());
        prefsEditor.putInt("number_child_remaining_prefs", spData.getSpokesmanChildRemainingNumber());
        prefsEditor.putFloat("unit_father_amount_prefs", spData.getSpokesmanUnitFatherAmount());
        prefsEditor.putFloat("unit_child_amount_prefs", spData.getSpokesmanUnitChildAmount());
        prefsEditor.commit();
    }

    /**
     * Returns -1 for a null context and 1 when no status has been saved yet.
     */
    public static int getSpokesmanStatus(Context context) {
        return context!=null ?
                PreferenceManager.getDefaultSharedPreferences(context)
                        .getInt("spokesman_status_prefs",1): -1;
    }

    /**
     * Overwrites only this one counter and leaves the rest of the spokesman data untouched.
     */
    public static void setSpokesmanMsgToFinishCount(Context context, int newCount) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        prefsEditor.putInt("message_to_finish_count_prefs", newCount);
        prefsEditor.commit();
    }

    /**
     * Returns -1 when the counter has never been saved.
     */
    public static int getSpokesmanMessagesCount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("spokesman_messages_count_prefs", -1);
    }

    public static void increaseSpokesmanMessagesCount(Context context) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        // The read and the write are separate steps. If the counter is unset, -1 becomes 0; if it
        // is 3, it is stored as 4. Concurrent callers can overwrite each other's increment.
        int messagesCount = getSpokesmanMessagesCount(context);
        prefsEditor.putInt("spokesman_messages_count_prefs", ++messagesCount);
        prefsEditor.commit();
    }

    public static int getSpokesmanLikesCount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("spokesman_likes_count_prefs", -1);
    }

    public static void increaseSpokesmanLikesCount(Context context) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        // Same read-then-write as the messages counter, so an unset value becomes 0 after one
        // call.
        int likesCount = getSpokesmanLikesCount(context);
        prefsEditor.putInt("spokesman_likes_count_prefs", ++likesCount);
        prefsEditor.commit();
    }

    /**
     * Opens the gate only when both counters are at least 2. With 2 likes and 1 message it stays
     * as it was. This method only ever sets the flag to true and never closes it.
     */
    public static void SpokesmanCheckGateState(Context context) {
        int likesCount = getSpokesmanLikesCount(context);
        int messageCount = getSpokesmanMessagesCount(context);
        if (likesCount >= 2 && messageCount >= 2) {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
            prefsEditor.putBoolean("spoekesman_opened_gate_prefs", true);
            prefsEditor.commit();
        }
    }

    public static boolean SpokesmanIsGateOpen(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("spoekesman_opened_gate_prefs", false);
    }

    public static boolean HasSponsorshipCoupon(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("has_sponsorship_coupon", false);
    }

    /**
     * Writes into the preferences object passed in rather than one looked up from context, and
     * always sets the flag to true.
     */
    public static void SetHasSponsorshipCoupon(Context context, SharedPreferences sharedPrefs) {
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        prefsEditor.putBoolean("has_sponsorship_coupon", true);
        prefsEditor.commit();
    }

    public static int getSpokesmanMsgRefuseCount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("message_refused_count_prefs", -1);
    }

    public static int getSpokesmanMsgToFinishCount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("message_to_finish_count_prefs", -1);
    }

    /**
     * Defaults to 0 when unset, as the total amount getter does.
     */
    public static float getFloatSpokesmanToValidateAmount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getFloat("to_validate_amount_prefs", 0);
    }

    public static boolean hasCurrentTransaction(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("current_transaction_prefs", false);
    }

    /**
     * Returns -1 when no date has been saved.
     */
    public static long getNextTransactionDate(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong("next_transaction_date_prefs", -1);
    }

    public static float getFloatSpokesmanTotalAmount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getFloat("total_amount_prefs", 0);
    }

    /**
     * Subtracts the amount still to validate from the total. For example, 12.5 total and 4.0 to
     * validate gives 8.5. If both are unset, the result is 0.
     */
    public static float getSpokesmanRealJackpotAmount(Context context) {
        float totalAmount = getFloatSpokesmanTotalAmount(context);
        float toValidateAmount = getFloatSpokesmanToValidateAmount(context);
        float spokesmanIncomingGain = totalAmount - toValidateAmount;
        return spokesmanIncomingGain;
    }

    public static float getSpokesmanMinimumAmountTransaction(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getFloat("spokesman_minimum_amount_transaction_prefs", 0);
    }

    public static float getSpokesmanUnitPrice(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getFloat("spokesman_unit_price_prefs", 0);
    }

    /**
     * Returns -1 when no account type is stored. The PayPal address and IBAN getters below return
     * null when unset.
     */
    public static int getSpokesmanAccountType(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("spokesman_account_type_prefs", -1);
    }

    public static String getSpokesmanPaypalAddress(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("spokesman_paypal_address_prefs", null);
    }

    public static String getSpokesmanIban(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("spokesman_iban_prefs", null);
    }

    public static boolean hasSpDailyNotification(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("spokesman_has_daily_notif_prefs", false);
    }

    /**
     * Takes the preferences object directly, so it finds the token only if saveFb wrote it to the
     * same object. logout removes the token keys only from the default preferences.
     */
    public static String getFbAccessToken(SharedPreferences sharedPrefs) {
        return sharedPrefs.getString("fb_token_access_prefs", null);
    }

    /**
     * Returns 0 when no expiration has been saved.
     */
    public static long getTokenExpiration(SharedPreferences sharedPrefs) {
        return sharedPrefs.getLong("fb_token_expiration_prefs", 0);
    }

    public static String getSpokesmanSponsorshipCode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("spokesman_sponsorship_code_prefs", null);
    }

    /**
     * Returns -1 when the count is unset. The father and child amount getters default to 0.
     */
    public static int getSpokesmanChildRemainingNumber(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("number_child_remaining_prefs", -1);
    }

    public static float getSpokesmanUnitFatherAmount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getFloat("unit_father_amount_prefs", 0);
    }

    /**
     * Saves the token and its expiration together in one commit, to be read back by
     * getFbAccessToken and getTokenExpiration.
     */
    public static void saveFb(SharedPreferences sharedPrefs, String access_token, long expire_time) {
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        prefsEditor.putString("fb_token_access_prefs", access_token);
        prefsEditor.putLong("fb_token_expiration_prefs", expire_time);
        prefsEditor.commit();
    }

    public static void sendFacebook(String access_token, Activity activity) {
        // The activity must also implement ProxyListener; otherwise this cast throws a
        // ClassCastException before any request is made.
        SignupProxy proxy = new SignupProxy(activity, (ProxyListener) activity, access_token);
        proxy.postRequest(false);
    }
}
