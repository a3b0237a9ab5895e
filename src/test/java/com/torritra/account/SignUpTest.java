/*
 * Covers sign-up by e-mail, from the form to the home screen, checking each step on the fake
 * server. fillForm builds the form and types the three fields. Pressing the create button either
 * shows field errors or starts the sponsor-code popup, and the account is made only after the
 * popup answers. The happy path then runs the picture chooser and the first-name screen, each
 * built from the intent the screen before it started, and reads the account's record after each
 * step. The last tests cover a bad form and an address that is already taken.
 */
package com.torritra.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.torritra.R;
import com.torritra.ui.ProfilePictureChooserSignUpActivity;
import com.torritra.ui.SignUpChooseNameActivity;
import com.torritra.ui.SignUpViaMailActivity;
import com.torritra.ui.SpokesmanVerifyChildCodeActivity;
import com.torritra.ui.TorritraTabActivity;
import com.torritra.utils.AccountUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import server.Accounts;
import server.Spokesman;

public class SignUpTest extends AccountTestCase {

	/**
	 * Sign-up by e-mail asks for a sponsor code, then stores the user on the server and logs it in;
	 * the picture chooser, then the first-name screen follow, and home ends the chain.
	 */
	@Test
	public void signUpByMailCreatesTheAccount() throws Exception {
		// Each test signs up with a new address; the fixtures' existing accounts serve as the
		// sponsor and as the address that is taken.
		SignUpViaMailActivity activity = fillForm("jeanne@example.com", "secret7", "secret7");
		activity.findViewById(R.id.create_accounte_btn).performClick();
		// The account is made only after the sponsor-code popup is answered, here with no code.
		noSponsorCode(activity);

		Activity chooser = Robolectric.buildActivity(ProfilePictureChooserSignUpActivity.class,
				awaitNext(activity, ProfilePictureChooserSignUpActivity.class)).setup().get();
		// The chooser opens only once the server has made the account and the app is logged in
		// with it.
		JsonObject user = Accounts.user("jeanne@example.com");
		assertNotNull(user);
		assertEquals("secret7", user.get("password").getAsString());
		assertTrue(AccountUtils.isLogged(activity));

		GridView avatars = (GridView) chooser.findViewById(R.id.profile_picture_chooser_gridview);
		// Position 6 picks the avatar file numbered 007, because the grid counts from 0 and the
		// files from 1.
		avatars.performItemClick(null, 6, 6);
		chooser.findViewById(R.id.profile_picture_chooser_select_button).performClick();
		Activity name = Robolectric.buildActivity(SignUpChooseNameActivity.class,
				awaitNext(chooser, SignUpChooseNameActivity.class)).setup().get();
		// The picture is already on the server by the time the name screen starts.
		assertEquals("http://feedback.example/media/image/avatars/007.png", user.get("picture").getAsString());

		((EditText) name.findViewById(R.id.name_edittext)).setText("Jeanne");
		// Validating the first name ends the chain on home, and the name is stored by then.
		name.findViewById(R.id.validate_button).performClick();
		awaitNext(name, TorritraTabActivity.class);
		assertEquals("Jeanne", user.get("first_name").getAsString());
	}

	/** The popup checks a sponsor's code before the account exists: an unknown one is refused, a good one becomes the new account's sponsor. */
	@Test
	public void sponsorCodeIsCheckedBeforeTheAccountIsMade() throws Exception {
		SignUpViaMailActivity activity = fillForm("jeanne@example.com", "secret7", "secret7");
		activity.findViewById(R.id.create_accounte_btn).performClick();
		// A valid form starts the popup before any request makes the account.
		Intent ask = awaitNext(activity, SpokesmanVerifyChildCodeActivity.class);
		final SpokesmanVerifyChildCodeActivity popup = Robolectric.buildActivity(SpokesmanVerifyChildCodeActivity.class, ask)
				.setup().get();
		assertEquals("Avez-vous été parrainé ?", text(popup, R.id.title_tv));

		((EditText) popup.findViewById(R.id.child_code_edittext)).setText("PAUL45");
		// An unknown code: the popup goes back to its entry layout, with the refusal in its
		// description.
		popup.findViewById(R.id.child_code_ok_btn).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The entry layout showing again marks the server's answer to the unknown code.
				return popup.findViewById(R.id.set_chil_code_layout).isShown();
			}
		});
		assertEquals("Ce code n'existe pas, vérifiez votre saisie.", text(popup, R.id.description_tv));

		((EditText) popup.findViewById(R.id.child_code_edittext)).setText("PAUL44");
		// A known code switches the popup to its response layout instead.
		popup.findViewById(R.id.child_code_ok_btn).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return popup.findViewById(R.id.response_layout).isShown();
			}
		});
		assertEquals("Terminez votre inscription pour en profiter.", text(popup, R.id.response_view_description_tv2));
		// Even a good code makes no account, because the popup only checks the code.
		assertNull(Accounts.user("jeanne@example.com"));
		popup.findViewById(R.id.response_view_action_btn).performClick();
		// The action button closes the popup and puts the code in its result, which the form then
		// sends with the sign-up.
		assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
		assertEquals("PAUL44", shadowOf(popup).getResultIntent().getStringExtra(SpokesmanVerifyChildCodeActivity.CHILD_CODE_EXTRA));

		// Relays the popup's result to the form, since the two activities were built on their own.
		shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, shadowOf(popup).getResultIntent());
		awaitNext(activity, ProfilePictureChooserSignUpActivity.class);
		// The new account's sponsor is user 2, the owner of the code, and the sponsor's remaining
		// count reads 3 afterwards.
		assertEquals(2, Spokesman.sp(Accounts.user("jeanne@example.com")).get("sponsor").getAsInt());
		assertEquals(3, Spokesman.sp(Accounts.user("paul@example.com")).get("childs_remaining").getAsInt());
	}

	/** Each field refuses what it cannot take, and nothing reaches the server. */
	@Test
	public void badFormShowsItsErrors() throws Exception {
		// The users are counted first, so the last check shows that no account was added.
		int users = Accounts.USERS.size();
		// This address and the empty password both fail in the same click, each field showing its
		// own error.
		SignUpViaMailActivity activity = fillForm("jeanne@example", "", "secret8");
		activity.findViewById(R.id.create_accounte_btn).performClick();
		assertEquals("Saisie invalide", error(activity, R.id.mail_edittext));
		assertEquals("Ce champ est obligatoire", error(activity, R.id.password_edittext));

		((EditText) activity.findViewById(R.id.password_edittext)).setText("secret7");
		activity.findViewById(R.id.create_accounte_btn).performClick();
		// With the password now filled, the confirmation, which differs from it, is refused next.
		assertEquals("Saisie invalide", error(activity, R.id.password_confirm_edittext));
		// No popup was started, so the form stopped before the sponsor step.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(users, Accounts.USERS.size());
	}

	/** An e-mail already used gets the server's 409, which the screen tells, and leaves the user logged out. */
	@Test
	public void usedMailIsRefused() throws Exception {
		final SignUpViaMailActivity activity = fillForm("marie@example.com", "secret7", "secret7");
		activity.findViewById(R.id.create_accounte_btn).performClick();
		noSponsorCode(activity);

		// The refusal reaches the user as a toast, and the existing account's stored password
		// stays the same.
		assertEquals("Adresse mail déjà utilisée", awaitToast());
		assertFalse(AccountUtils.isLogged(activity));
		assertEquals("marie123", Accounts.user("marie@example.com").get("password").getAsString());
	}

	private static SignUpViaMailActivity fillForm(String mail, String password, String confirmation) {
		SignUpViaMailActivity activity = Robolectric.buildActivity(SignUpViaMailActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.mail_edittext)).setText(mail);
		((EditText) activity.findViewById(R.id.password_edittext)).setText(password);
		((EditText) activity.findViewById(R.id.password_confirm_edittext)).setText(confirmation);
		return activity;
	}

	private static String error(Activity activity, int field) {
		CharSequence error = ((EditText) activity.findViewById(field)).getError();
		// A field with no error gives null, so a failing assertion reports null instead of
		// throwing a NullPointerException.
		return error == null ? null : error.toString();
	}
}
