/*
 * Tests the log-in screen against the test backend. logInWith builds the screen, fills in the
 * e-mail and password and taps the button. Each test then waits for the next screen or a toast, or
 * checks the field errors when nothing is sent. The reset test drives the password-recovery dialog
 * through sendResetDialog and waits until the server records the request.
 */
package com.torritra.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.torritra.R;
import com.torritra.ui.LoginActivity;
import com.torritra.ui.TorritraTabActivity;
import com.torritra.utils.AccountUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import server.Accounts;

public class LoginTest extends AccountTestCase {

	/** The right e-mail and password open home, with the account the server sent saved. */
	@Test
	public void rightPasswordOpensHome() throws Exception {
		LoginActivity activity = logInWith("paul@example.com", "paul123");

		awaitNext(activity, TorritraTabActivity.class);
		assertTrue(AccountUtils.isLogged(activity));
		// The seeded user's id is 2 and its spokesman status is 3; 0 is only the default for an
		// unset id.
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(mApp).getLong("id_prefs", 0));
		assertEquals("Paul", PreferenceManager.getDefaultSharedPreferences(mApp).getString("firstname_prefs", null));
		assertEquals(3, AccountUtils.getSpokesmanStatus(activity));
	}

	/** A wrong password gets the server's 401, which the screen tells, and leaves the user logged out. */
	@Test
	public void wrongPasswordIsRefused() throws Exception {
		LoginActivity activity = logInWith("marie@example.com", "wrong-password");

		// awaitToast waits for the server's refusal, and only then is the logged-out state
		// checked.
		assertEquals("Identifiants incorrects !", awaitToast());
		assertFalse(AccountUtils.isLogged(activity));
	}

	/** A malformed e-mail or an empty password is refused on the screen, before anything is sent. */
	@Test
	public void badFormIsRefusedBeforeSending() throws Exception {
		LoginActivity activity = logInWith("marie.example.com", "");

		assertEquals("Saisie invalide", ((EditText) activity.findViewById(R.id.mail)).getError().toString());
		assertEquals("Ce champ est obligatoire", ((EditText) activity.findViewById(R.id.password)).getError().toString());
		assertFalse(AccountUtils.isLogged(activity));
		// No screen was started, which shows the form never reached the server.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** The reset link asks for the e-mail, refuses a malformed one, and sends a good one, which the server records. */
	@Test
	public void passwordResetIsRequested() throws Exception {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		activity.findViewById(R.id.pwd_recovery).performClick();

		EditText mail = sendResetDialog("marie@example");
		// A malformed address puts an error on the field and leaves the dialog open, so the next
		// call finds the same dialog.
		assertEquals("Saisie invalide", mail.getError().toString());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		sendResetDialog("marie@example.com");
		// The server's answer arrives on another thread, so the test waits until the reset list
		// holds an entry.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !Accounts.PASSWORD_RESETS.isEmpty();
			}
		});
		assertEquals("marie@example.com", Accounts.PASSWORD_RESETS.get(0).get("email").getAsString());
	}

	private static EditText sendResetDialog(String mail) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's content view is the e-mail field itself.
		EditText field = (EditText) shadowOf(dialog).getView();
		field.setText(mail);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the dialog's click handling, and any dismissal, run before the field is
		// returned.
		shadowOf(Looper.getMainLooper()).idle();
		return field;
	}

	private static LoginActivity logInWith(String mail, String password) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.mail)).setText(mail);
		((EditText) activity.findViewById(R.id.password)).setText(password);
		activity.findViewById(R.id.login_button).performClick();
		return activity;
	}
}
