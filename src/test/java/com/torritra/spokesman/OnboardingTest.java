/*
 * Drives the spokesman onboarding screen page by page for a logged-in user against the test
 * server. It turns off the daily-update switch and waits for the local flag to clear. It then
 * checks the server's record and the spokesman status, and taps start to check the home intent it
 * produces.
 */
package com.torritra.spokesman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.torritra.R;
import com.torritra.ui.SpokesmanOnboardingActivity;
import com.torritra.ui.TorritraTabActivity;
import com.torritra.utils.AccountUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;


public class OnboardingTest extends SpokesmanTestCase {

	/** The pages lead to the daily-update switch, stored on the server, then to the start button and home. */
	@Test
	public void onboardingStoresDailyUpdateAndGoesHome() throws Exception {
		logIn("paul@example.com", "paul123");
		final SpokesmanOnboardingActivity onboarding = Robolectric.buildActivity(SpokesmanOnboardingActivity.class,
				new Intent(mApp, SpokesmanOnboardingActivity.class)).setup().get();
		// Four page turns reach the page holding the switch, which starts selected, that is with
		// daily updates on.
		next(onboarding, 4);
		assertTrue(onboarding.findViewById(R.id.daily_notif_check).isSelected());
		onboarding.findViewById(R.id.daily_notif_check).performClick();
		// The click only starts a request, so polling until the local flag clears keeps the server
		// assertion below from running before the answer.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !AccountUtils.hasSpDailyNotification(onboarding);
			}
		});
		assertFalse(sp("paul@example.com").get("daily_update").getAsBoolean());
		assertEquals(3, AccountUtils.getSpokesmanStatus(onboarding));

		// One more page turn reaches the page with the start button.
		next(onboarding, 1);
		onboarding.findViewById(R.id.start_btn).performClick();
		Intent home = shadowOf(onboarding).getNextStartedActivity();
		assertEquals(TorritraTabActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(home.getBooleanExtra("refresh_activity_feed", false));
	}

	private static void next(SpokesmanOnboardingActivity onboarding, int pages) {
		for (int i = 0; i < pages; i++) {
			// Each tap on row_im turns one page. Idling the main looper for two seconds runs the
			// work posted within that time, so the page change has finished before the next tap or
			// lookup.
			onboarding.findViewById(R.id.row_im).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		}
	}
}
