package com.torritra.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.torritra.AppTestCase;
import com.torritra.R;
import com.torritra.ui.LoginActivity;
import com.torritra.utils.AccountUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class LoginTest extends AppTestCase {

	/** A wrong password gets the server's 401, which the screen tells, and leaves the user logged out. */
	@Test
	public void wrongPasswordIsRefused() throws Exception {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.mail)).setText("marie@example.com");
		((EditText) activity.findViewById(R.id.password)).setText("wrong-password");
		activity.findViewById(R.id.login_button).performClick();

		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals("Identifiants incorrects !", ShadowToast.getTextOfLatestToast());
		assertFalse(AccountUtils.isLogged(activity));
	}
}
