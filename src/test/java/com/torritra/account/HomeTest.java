/*
 * Tests the tab screen for a logged-in user against the test backend. One test adds an unread
 * notification on the server, then pauses and resumes the screen. It checks that the new count
 * reaches the preferences, the menu badge and the drawer. The other test blanks the user's first
 * name and follows the name screen back to home and then to the profile. awaitCount and drawer
 * idle the main looper before reading views, so posted updates have already run.
 */
package com.torritra.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.torritra.R;
import com.torritra.ui.ProfileActivity;
import com.torritra.ui.SignUpChooseNameActivity;
import com.torritra.ui.TorritraTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import server.Accounts;
import server.Feed;

/** Home for a logged-in user; the screen is tall enough to show the whole drawer. */
@Config(qualifiers = "w360dp-h1400dp")
public class HomeTest extends AccountTestCase {

	/** Each time home shows, the account is fetched again and its notification count shows on the badge and in the drawer. */
	@Test
	public void homeRefreshShowsTheNotificationCount() throws Exception {
		logIn("marie@example.com", "marie123");
		ActivityController<TorritraTabActivity> controller = Robolectric.buildActivity(TorritraTabActivity.class).setup();
		// The seeded user starts with one unread notification on the server.
		awaitCount(controller.get(), 1);

		JsonObject notification = new JsonObject();
		// User 1 is the logged-in account, since adding this entry raises its count from 1 to 2;
		// the null read date leaves it counted.
		notification.addProperty("user", 1);
		notification.add("readed_date", JsonNull.INSTANCE);
		Feed.NOTIFICATIONS.add(notification);
		controller.pause().resume();
		awaitCount(controller.get(), 2);
	}

	/** A user with no first name is asked for it at home; it is stored on the server and shown in the drawer and the profile. */
	@Test
	public void chosenFirstNameIsStoredAndShown() throws Exception {
		// A blank first name, set before logging in, makes home start the name screen.
		Accounts.user("marie@example.com").addProperty("first_name", "");
		logIn("marie@example.com", "marie123");
		Activity home = Robolectric.buildActivity(TorritraTabActivity.class).setup().get();
		Activity name = Robolectric.buildActivity(SignUpChooseNameActivity.class,
				awaitNext(home, SignUpChooseNameActivity.class)).setup().get();
		assertEquals("Excellent ! Saisissez votre prénom :", text(name, R.id.name_title_tv));

		name.findViewById(R.id.validate_button).performClick();
		// Submitting the empty field is refused on the screen before the valid name is tried.
		assertEquals("Ce champ est obligatoire", ((EditText) name.findViewById(R.id.name_edittext)).getError().toString());
		((EditText) name.findViewById(R.id.name_edittext)).setText("Marion");
		name.findViewById(R.id.validate_button).performClick();
		home = Robolectric.buildActivity(TorritraTabActivity.class,
				awaitNext(name, TorritraTabActivity.class)).setup().get();
		assertEquals("Marion", Accounts.user("marie@example.com").get("first_name").getAsString());

		ListView drawer = drawer(home);
		assertEquals("Marion", text(home, R.id.firstname_textview).trim());
		// Row 0 of the drawer opens the profile.
		drawer.performItemClick(drawer.getChildAt(0), 0, 0);
		Activity profile = Robolectric.buildActivity(ProfileActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals("Marion", text(profile, R.id.firstname_textview));
	}

	private void awaitCount(final Activity home, final int count) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The stored count, 0 when unset, is the first sign that the refresh has arrived;
				// the views are checked only after it.
				return PreferenceManager.getDefaultSharedPreferences(mApp).getInt("notifications_count", 0) == count;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		MenuItem badge = shadowOf(home).getOptionsMenu().findItem(R.id.notifications);
		// A count of 1 must show item_notif1, and any other count, 2 here, must show item_notif2.
		assertEquals(count == 1 ? R.drawable.item_notif1 : R.drawable.item_notif2, shadowOf(badge.getIcon()).getCreatedFromResId());
		// Row 6 of the drawer is the one that shows the notification count.
		assertEquals(String.valueOf(count), text(drawer(home).getChildAt(6), R.id.notification_number_textview));
	}

	private static ListView drawer(Activity home) {
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) home.findViewById(R.id.left_drawer).findViewById(R.id.listview);
	}
}
