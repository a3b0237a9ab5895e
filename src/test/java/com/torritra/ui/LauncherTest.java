/*
 * Checks the launcher entry for a logged-out user. The package's launch intent must name the tab
 * activity, and building it must start the general onboarding, whose pager is shown once built.
 */
package com.torritra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.torritra.AppTestCase;
import com.torritra.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LauncherTest extends AppTestCase {

	/** A logged-out user starting the app from the launcher lands on the onboarding pages. */
	@Test
	public void loggedOutStartShowsOnboarding() throws Exception {
		// Resolved from the manifest's launcher entry as the package manager sees it, so moving
		// the launcher activity fails here.
		Intent launch = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
		assertEquals(TorritraTabActivity.class.getName(), launch.getComponent().getClassName());
		Activity home = Robolectric.buildActivity(TorritraTabActivity.class, launch).setup().get();

		// No login is done, so the tab screen at once starts the onboarding instead of showing
		// home.
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(GeneralOnboardingActivity.class.getName(), next.getComponent().getClassName());
		Activity onboarding = Robolectric.buildActivity(GeneralOnboardingActivity.class, next).setup().get();
		assertTrue(onboarding.findViewById(R.id.pager).isShown());
	}
}
