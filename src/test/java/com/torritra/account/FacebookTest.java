package com.torritra.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.facebook.Session;
import com.google.gson.JsonObject;
import com.torritra.R;
import com.torritra.ui.LoginActivity;
import com.torritra.ui.SignUpActivity;
import com.torritra.ui.SignUpChooseNameActivity;
import com.torritra.ui.TorritraTabActivity;
import com.torritra.utils.AccountUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

import server.Accounts;

public class FacebookTest extends AccountTestCase {

	/** A new Facebook user's token creates the account, which goes on to the first-name screen (it has a picture). */
	@Test
	public void signUpWithFacebookCreatesTheAccount() throws Exception {
		Activity signUp = tapFacebook(SignUpActivity.class, R.id.fb_signup_layout, "fb-token-new");

		awaitNext(signUp, SignUpChooseNameActivity.class);
		assertEquals(5, Accounts.USERS.size());
		JsonObject user = Accounts.USERS.get(4);
		assertEquals("fb-token-new", user.get("fb_token").getAsString());
		assertEquals(user.get("email").getAsString(),
				PreferenceManager.getDefaultSharedPreferences(mApp).getString("email_prefs", null));
		assertEquals("fb-token-new", PreferenceManager.getDefaultSharedPreferences(mApp).getString("password_prefs", null));
	}

	/** A known Facebook user signing up is logged in and goes home. */
	@Test
	public void knownFacebookUserGoesHome() throws Exception {
		Activity signUp = tapFacebook(SignUpActivity.class, R.id.fb_signup_layout, "fb-token-lea");

		awaitNext(signUp, TorritraTabActivity.class);
		assertEquals(4, Accounts.USERS.size());
		assertEquals("Léa", PreferenceManager.getDefaultSharedPreferences(mApp).getString("firstname_prefs", null));
	}

	/** Logging in with Facebook saves the known account and opens home. */
	@Test
	public void logInWithFacebook() throws Exception {
		Activity login = tapFacebook(LoginActivity.class, R.id.fb_login_layout, "fb-token-lea");

		awaitNext(login, TorritraTabActivity.class);
		assertTrue(AccountUtils.isLogged(login));
		assertEquals("lea@example.com", PreferenceManager.getDefaultSharedPreferences(mApp).getString("email_prefs", null));
		assertEquals(4, Accounts.USERS.size());
	}

	private static Activity tapFacebook(Class<? extends Activity> screen, int button, String token) {
		Session.setUserForTest(token, Collections.singletonList("email"), null);
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		activity.findViewById(button).performClick();
		return activity;
	}
}
