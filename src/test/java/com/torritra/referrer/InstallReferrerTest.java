/*
 * Sends the store's install-referrer broadcast, signs up by e-mail through the form, and checks
 * that the server's new user record holds the referrer's campaign fields. It then opens the remark
 * screen, which must show the quality pop-up. The broadcast has to be handled, by idling the main
 * looper, before the sign-up is sent.
 */
package com.torritra.referrer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.torritra.AppTestCase;
import com.torritra.R;
import com.torritra.ui.PostRemarkActivity;
import com.torritra.ui.SignUpViaMailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import server.Accounts;

public class InstallReferrerTest extends AppTestCase {

	/** The store's install referrer is kept, sent with the sign-up that follows, and arms the remark-quality pop-up. */
	@Test
	public void theInstallCampaignGoesWithTheSignUp() throws Exception {
		// The explicit package makes the broadcast reach this app's own receivers; the referrer is
		// a URL-encoded query string of utm_ parameters.
		mApp.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(mApp.getPackageName())
				.putExtra("referrer", "utm_source=partenaire&utm_medium=cpi&utm_campaign=printemps%2520nantes"
						+ "&utm_content=horizon-printemps&utm_pubid=pub77"));
		// Lets the receiver run and store the referrer before the sign-up reads it.
		shadowOf(Looper.getMainLooper()).idle();

		final SignUpViaMailActivity signUp = Robolectric.buildActivity(SignUpViaMailActivity.class).setup().get();
		// The mail field gets the address; both password fields get the same password, so the
		// confirmation matches.
		for (int field : new int[] {R.id.mail_edittext, R.id.password_edittext, R.id.password_confirm_edittext})
			((EditText) signUp.findViewById(field)).setText(field == R.id.mail_edittext ? "lucie@example.com" : "soleil9");
		// Done on the keyboard, in the confirm field, sends the form once the sponsor-code popup closes.
		((EditText) signUp.findViewById(R.id.password_confirm_edittext)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		noSponsorCode(signUp);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The sign-up is complete once the form starts its next screen; peek leaves that
				// intent queued.
				return shadowOf(signUp).peekNextStartedActivity() != null;
			}
		});
		JsonObject user = Accounts.user("lucie@example.com");
		// The server fields map from the referrer as utm_source to campaign_source, utm_content to
		// campaign_id and utm_pubid to publisher_id.
		assertEquals("partenaire", user.get("campaign_source").getAsString());
		assertEquals("horizon-printemps", user.get("campaign_id").getAsString());
		assertEquals("pub77", user.get("publisher_id").getAsString());

		Robolectric.buildActivity(PostRemarkActivity.class).setup();
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		// The pop-up is recognised by its title, compared with the app's string resource.
		assertEquals(mApp.getString(R.string.popup_remark_quality_title), shadowOf(popup).getTitle().toString());
	}
}
