package com.torritra.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.torritra.AppTestCase;
import com.torritra.R;
import com.torritra.ui.ProfilePictureChooserSignUpActivity;
import com.torritra.ui.SignUpViaMailActivity;
import com.torritra.utils.AccountUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import server.Accounts;

public class SignUpTest extends AppTestCase {

	/** Sign-up by e-mail stores the user on the server, logs it in and opens the picture chooser. */
	@Test
	public void signUpByMailCreatesTheAccount() throws Exception {
		final SignUpViaMailActivity activity = Robolectric.buildActivity(SignUpViaMailActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.mail_edittext)).setText("jeanne@example.com");
		((EditText) activity.findViewById(R.id.password_edittext)).setText("secret7");
		((EditText) activity.findViewById(R.id.password_confirm_edittext)).setText("secret7");
		activity.findViewById(R.id.create_accounte_btn).performClick();

		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProfilePictureChooserSignUpActivity.class.getName(), next.getComponent().getClassName());
		assertNotNull(Accounts.user("jeanne@example.com"));
		assertEquals("secret7", Accounts.user("jeanne@example.com").get("password").getAsString());
		assertTrue(AccountUtils.isLogged(activity));
	}
}
