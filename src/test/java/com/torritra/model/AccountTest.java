/*
 * Builds a TorritraAccount from a server-style JSON reply, saves it with AccountUtils.saveProfile,
 * and then reads the login state back from the default SharedPreferences and through the
 * AccountUtils getters.
 */
package com.torritra.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torritra.utils.AccountUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/** The account that the login and sign-up replies carry is what the app keeps as its login state. */
	@Test
	public void accountFromTheServerIsSavedAsTheLogin() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		TorritraAccount account = new TorritraAccount(new JSONObject("{\"id\":12,\"first_name\":\"Marie\","
				+ "\"email\":\"marie@example.com\",\"password\":\"marie123\","
				+ "\"get_profile\":{\"picture\":\"http://feedback.example/media/image/avatars/003.png\",\"n\":2},"
				+ "\"spokesman_status\":{\"status\":2,\"unit_price\":1.5,"
				+ "\"gate\":{\"like_count\":1,\"message_count\":0,\"opened\":false,\"has_sponsorship_coupon\":false}}}"));

		// Writes into the default SharedPreferences, which the reads below share.
		AccountUtils.saveProfile(context, account);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		assertTrue(AccountUtils.isLogged(context));
		assertEquals(12, prefs.getLong("id_prefs", 0));
		assertEquals("marie123", prefs.getString("password_prefs", null));
		assertEquals("Marie", prefs.getString("firstname_prefs", null));
		assertEquals("http://feedback.example/media/image/avatars/003.png", prefs.getString("picto_prefs", null));
		// Status 2 comes from spokesman_status.status and likes 1 from
		// spokesman_status.gate.like_count, both read from the saved preferences; the notification
		// count 2 is get_profile.n, read from the account object itself.
		assertEquals(2, AccountUtils.getSpokesmanStatus(context));
		assertEquals(1, AccountUtils.getSpokesmanLikesCount(context));
		assertEquals(2, account.getNotificationCount());
	}
}
