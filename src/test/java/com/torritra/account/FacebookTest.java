/*
 * Tests the Facebook buttons on the sign-up and log-in screens against the test backend.
 * tapFacebook records how many users the server holds, sets the Facebook session's token and its
 * single granted permission, builds the screen and taps the button. Each test then waits for the
 * next screen or dialog. It compares the user count and saved preferences with that recorded
 * number, where one more user means an account was created.
 */
package com.torritra.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

import server.Accounts;

public class FacebookTest extends AccountTestCase {

	/** How many users the server has before the tap. */
	private int mSeedUsers;

	/** A new Facebook user's token creates the account, which goes on to the first-name screen (it has a picture). */
	@Test
	public void signUpWithFacebookCreatesTheAccount() throws Exception {
		Activity signUp = tapFacebook(SignUpActivity.class, R.id.fb_signup_layout, "fb-token-new", "email");

		awaitNext(signUp, SignUpChooseNameActivity.class);
		assertEquals(mSeedUsers + 1, Accounts.USERS.size());
		// The new user is appended to the list, so its index is the old count.
		JsonObject user = Accounts.USERS.get(mSeedUsers);
		assertEquals("fb-token-new", user.get("fb_token").getAsString());
		assertEquals(user.get("email").getAsString(),
				PreferenceManager.getDefaultSharedPreferences(mApp).getString("email_prefs", null));
		// The app keeps the token as the password of a Facebook account.
		assertEquals("fb-token-new", PreferenceManager.getDefaultSharedPreferences(mApp).getString("password_prefs", null));
	}

	/** A known Facebook user signing up is logged in and goes home. */
	@Test
	public void knownFacebookUserGoesHome() throws Exception {
		Activity signUp = tapFacebook(SignUpActivity.class, R.id.fb_signup_layout, "fb-token-lea", "email");

		awaitNext(signUp, TorritraTabActivity.class);
		assertEquals(mSeedUsers, Accounts.USERS.size());
		assertEquals("Léa", PreferenceManager.getDefaultSharedPreferences(mApp).getString("firstname_prefs", null));
	}

	/** Logging in with Facebook saves the known account and opens home. */
	@Test
	public void logInWithFacebook() throws Exception {
		Activity login = tapFacebook(LoginActivity.class, R.id.fb_login_layout, "fb-token-lea", "email");

		awaitNext(login, TorritraTabActivity.class);
		assertTrue(AccountUtils.isLogged(login));
		assertEquals("lea@example.com", PreferenceManager.getDefaultSharedPreferences(mApp).getString("email_prefs", null));
		assertEquals(mSeedUsers, Accounts.USERS.size());
	}

	/** Without the e-mail permission no account is made: the screen asks to try again. */
	@Test
	public void signUpWithoutEmailAsksAgain() throws Exception {
		tapFacebook(SignUpActivity.class, R.id.fb_signup_layout, "fb-token-new", "public_profile");
		// No screen is started in this case, so the looper is idled once to show the dialog rather
		// than waiting for a screen.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Nous avons besoins de votre email pour créer votre compte. Voulez-vous réessayer l'inscription via Facebook ?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(mSeedUsers, Accounts.USERS.size());
	}

	private Activity tapFacebook(Class<? extends Activity> screen, int button, String token, String permission) {
		// The count is read before the tap, since the server may add a user as soon as the request
		// is sent.
		mSeedUsers = Accounts.USERS.size();
		// Must come before the screen is built, so the session that the button finds already holds
		// the token and permission.
		Session.setUserForTest(token, Collections.singletonList(permission), null);
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		activity.findViewById(button).performClick();
		return activity;
	}
}
