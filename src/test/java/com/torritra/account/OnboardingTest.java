/*
 * Follows a logged-out user from home through the welcome pager to the sign-up choice and its two
 * links. tapArrow taps whichever arrow is visible. next takes and checks an activity that was
 * started at once, without waiting.
 */
package com.torritra.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.torritra.R;
import com.torritra.ui.GeneralOnboardingActivity;
import com.torritra.ui.LoginActivity;
import com.torritra.ui.SignUpActivity;
import com.torritra.ui.SignUpViaMailActivity;
import com.torritra.ui.TorritraTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OnboardingTest extends AccountTestCase {

	/** The arrows page through the three welcome pages; the last one opens the sign-up choice, which leads on. */
	@Test
	public void arrowsLeadThroughThePagesToSignUp() throws Exception {
		// There is no logIn here, so home starts the onboarding screen.
		Activity home = Robolectric.buildActivity(TorritraTabActivity.class).setup().get();
		Activity onboarding = Robolectric.buildActivity(GeneralOnboardingActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		ViewPager pager = (ViewPager) onboarding.findViewById(R.id.pager);

		// Taps on pages 0 and 1 move the pager to pages 1 and 2; the third tap, on the last page,
		// starts the sign-up screen instead.
		for (int page = 1; page < 3; page++) {
			tapArrow(onboarding);
			assertEquals(page, pager.getCurrentItem());
		}
		tapArrow(onboarding);
		Activity signUp = Robolectric.buildActivity(SignUpActivity.class, next(onboarding, SignUpActivity.class))
				.setup().get();

		// Each link's started intent is taken from the queue, so the second check sees only the
		// log-in screen's intent.
		signUp.findViewById(R.id.mail_signup_layout).performClick();
		next(signUp, SignUpViaMailActivity.class);
		signUp.findViewById(R.id.already_have_an_account).performClick();
		next(signUp, LoginActivity.class);
	}

	private static void tapArrow(Activity onboarding) {
		View bottom = onboarding.findViewById(R.id.row_im_bottom);
		(bottom.getVisibility() == View.VISIBLE ? bottom : onboarding.findViewById(R.id.row_im_top)).performClick();
	}

	private static Intent next(Activity activity, Class<?> expected) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
