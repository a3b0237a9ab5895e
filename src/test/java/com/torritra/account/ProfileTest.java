/*
 * Exercises the profile screen and its settings against the fake server. openProfile logs in,
 * opens home, taps the drawer's first item and builds the profile from the intent that tap
 * started. Tests then seed or read the server's collections, tap menu rows by their position below
 * the list header, and follow each started intent or dialog. Activities built separately pass no
 * results to one another, so results are relayed with receiveResult. Row positions depend on the
 * account: the same position can hold a different row for each of the two users.
 */
package com.torritra.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torritra.R;
import com.torritra.model.Place;
import com.torritra.ui.GeneralOnboardingActivity;
import com.torritra.ui.ProfileActivity;
import com.torritra.ui.ProfileSettingActivity;
import com.torritra.ui.RemarkActivity;
import com.torritra.ui.TorritraTabActivity;
import com.torritra.utils.AccountUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import server.Accounts;
import server.Feed;
import server.Places;
import server.Spokesman;

/** The profile screen, opened from the drawer; the screen is tall enough to show all its rows. */
@Config(qualifiers = "w360dp-h1400dp")
public class ProfileTest extends AccountTestCase {

	/** The profile opened from the drawer shows the counters that the server counts. */
	@Test
	public void profileShowsTheServerCounters() throws Exception {
		// Seeds one comment, two likes and three favourites by user 2, the account logged in
		// below; the remark count of 7 comes from what the server already holds.
		Feed.COMMENTS.add(json("{'id': 302, 'buzz': 107, 'user': 2, 'content': 'Bravo', 'date': '2024-05-22 10:00:00'}"));
		for (int remark : new int[] {107, 103})
			Feed.LIKES.add(json("{'user': 2, 'buzz': " + remark + ", 'date': '2024-05-22 10:00:00'}"));
		for (int place : new int[] {1, 2, 3})
			Places.FAVORITES.add(json("{'user': 2, 'place': " + place + ", 'date': '2024-05-22 10:00:00'}"));
		ProfileActivity profile = openProfile("paul@example.com", "paul123");

		assertEquals("7", text(profile, R.id.news_number_textview));
		assertEquals("1", text(profile, R.id.comments_number_textview));
		assertEquals("2", text(profile, R.id.likes_number_textview));
		assertEquals("3", text(profile, R.id.favorites_number_textview));
	}

	/** The settings store the new names on the server and hand them back to the profile; an empty first name is refused. */
	@Test
	public void editedNamesAreStoredAndShown() throws Exception {
		ProfileActivity profile = openProfile("marie@example.com", "marie123");
		profile.findViewById(R.id.setting_imageview).performClick();
		Intent opened = shadowOf(profile).getNextStartedActivityForResult().intent;
		final ProfileSettingActivity settings = Robolectric.buildActivity(ProfileSettingActivity.class, opened).setup().get();

		// An empty first name must stop at a dialog; the unchanged last name on the server shows
		// that nothing was sent.
		typeNames(settings, "", "Dupont");
		assertEquals("Saisissez votre prénom", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("Durand", Accounts.user("marie@example.com").get("last_name").getAsString());

		typeNames(settings, "Marion", "Dupont");
		// The settings screen finishes once the names are accepted, so the server is read only
		// after that.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return settings.isFinishing();
			}
		});
		JsonObject user = Accounts.user("marie@example.com");
		assertEquals("Marion", user.get("first_name").getAsString());
		assertEquals("Dupont", user.get("last_name").getAsString());
		// Hands the settings' result code and data to the profile, which is how the profile learns
		// the new names.
		shadowOf(profile).receiveResult(opened, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		assertEquals("Marion", text(profile, R.id.firstname_textview));
		assertEquals("Dupont", text(profile, R.id.lastname_textview));
	}

	/** Each notification switch is stored on the server and read back; "publish on Facebook" stays on the phone; a spokesman's daily reminder is stored. */
	@Test
	public void switchesAreStoredAndReadBack() throws Exception {
		ProfileActivity profile = openProfile("paul@example.com", "paul123");
		// The object is fetched once, so the polls below see changes only because the server
		// writes into this same object.
		final JsonObject user = Accounts.user("paul@example.com");
		// Tag 1 of row 2 is the push switch for likes; push_settings may be absent until the first
		// change, hence the has() check.
		row(profile, 2).findViewWithTag("1").performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return user.has("push_settings") && !user.getAsJsonObject("push_settings").get("likes").getAsBoolean();
			}
		});
		// Tag 8 is the e-mail switch for replies.
		row(profile, 2).findViewWithTag("8").performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !user.getAsJsonObject("mail_settings").get("replies").getAsBoolean();
			}
		});
		View facebook = row(profile, 3).findViewById(R.id.ico_facebook_share);
		assertTrue(facebook.isSelected());
		facebook.performClick();
		// A default of true makes a missing key fail, so the toggle must have written false to the
		// phone's preferences.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(mApp).getBoolean(ProfileActivity.PUBLISH_FACEBOOK_STATE, true));

		// A fresh login and profile, so the switch states come from what the server sends back and
		// not from the views just clicked.
		ProfileActivity again = openProfile("paul@example.com", "paul123");
		View switches = row(again, 2);
		assertFalse(switches.findViewWithTag("1").isSelected());
		assertFalse(switches.findViewWithTag("8").isSelected());
		// The untouched settings stay on: switch tag 6 on screen and the e-mail likes setting on
		// the server.
		assertTrue(switches.findViewWithTag("6").isSelected());
		assertTrue(user.getAsJsonObject("mail_settings").get("likes").getAsBoolean());
		assertFalse(row(again, 3).findViewById(R.id.ico_facebook_share).isSelected());

		// For this account, row 4 is the daily reminder, and it reuses the ico_facebook_share id
		// of the Facebook toggle in row 3.
		View reminder = row(again, 4).findViewById(R.id.ico_facebook_share);
		assertTrue(reminder.isSelected());
		reminder.performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The reminder lives in the user's spokesman record; the has() check covers the
				// key before its first change.
				return Spokesman.sp(user).has("daily_update") && !Spokesman.sp(user).get("daily_update").getAsBoolean();
			}
		});
	}

	/** The rows say what they do: the sponsor code, the Facebook toggle, the share chooser, the terms page, and a remark about the app on its own place. */
	@Test
	public void shareTermsAndRemarkAboutTheApp() throws Exception {
		ProfileActivity profile = openProfile("marie@example.com", "marie123");

		// For this account the rows differ from the other account's: row 4 holds the Facebook
		// toggle and row 2 the sponsor code.
		assertNotNull(row(profile, 4).findViewById(R.id.ico_facebook_share));
		assertEquals("Conditions d'utilisation", ((TextView) row(profile, 5).findViewById(R.id.title_view)).getText().toString());
		assertEquals("Vous avez un code de parrainage ?", ((TextView) row(profile, 2).findViewById(R.id.title_view)).getText().toString());
		tap(profile, 5);
		Intent terms = shadowOf(profile).getNextStartedActivity();
		// The terms page opens in an outside app, as an ACTION_VIEW of its address.
		assertEquals(Intent.ACTION_VIEW, terms.getAction());
		assertEquals("http://remarkly.example/api/cgu/iphone/", terms.getDataString());

		assertEquals("Partager l'application", ((TextView) row(profile, 1).findViewById(R.id.title_view)).getText().toString());
		tap(profile, 1);
		Intent chooser = shadowOf(profile).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps an ACTION_SEND, and only the link inside its text is checked.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://www.remarkly.example"));

		tap(profile, 0);
		// Row 0 opens the remark screen with the app's own place, id 42, as the place being
		// remarked on.
		Intent remark = awaitNext(profile, RemarkActivity.class);
		Place place = remark.getParcelableExtra(ProfileActivity.EXTRA_PLACES);
		assertEquals(42, place.getId());
		assertEquals("Torritra", place.getName());
	}

	/** Logging out after confirming clears the account and brings the app back to the onboarding. */
	@Test
	public void logOutReturnsToOnboarding() throws Exception {
		ProfileActivity profile = openProfile("marie@example.com", "marie123");
		assertEquals("Se déconnecter", ((TextView) row(profile, 6).findViewById(R.id.title_view)).getText().toString());
		tap(profile, 6);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Voulez-vous vous déconnecter ?", shadowOf(confirm).getMessage().toString());
		// Confirming goes through the dialog's positive button, and idling then runs what the
		// logout posted to the main looper.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(AccountUtils.isLogged(profile));
		assertTrue(profile.isFinishing());
		// Logging out starts home again, and home, with no account, at once starts the onboarding.
		Activity home = Robolectric.buildActivity(TorritraTabActivity.class,
				awaitNext(profile, TorritraTabActivity.class)).setup().get();
		assertEquals(GeneralOnboardingActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	private ProfileActivity openProfile(String mail, String password) throws Exception {
		logIn(mail, password);
		Activity home = Robolectric.buildActivity(TorritraTabActivity.class).setup().get();
		ListView drawer = (ListView) home.findViewById(R.id.left_drawer).findViewById(R.id.listview);
		// The drawer's first item opens the profile; its child view is passed so that the click
		// listener gets a real row.
		drawer.performItemClick(drawer.getChildAt(0), 0, 0);
		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
				awaitNext(home, ProfileActivity.class)).setup().get();
		awaitLoaded();
		return profile;
	}

	private static JsonObject json(String text) {
		// Gson's parser reads these single-quoted fixtures because it parses leniently.
		return new JsonParser().parse(text).getAsJsonObject();
	}

	private static void typeNames(ProfileSettingActivity settings, String first, String last) {
		((EditText) settings.findViewById(R.id.first_name)).setText(first);
		((EditText) settings.findViewById(R.id.last_name)).setText(last);
		// Validation and the server call both run from this click, after both fields are filled.
		settings.findViewById(R.id.register_button).performClick();
	}

	/** The menu row at this position, below the list's header. */
	private static View row(ProfileActivity profile, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) profile.findViewById(R.id.listview);
		// Children are only the rows on screen, so the adapter position is shifted up by the
		// header count and down by the first visible position: with one header and nothing
		// scrolled, position 2 is child 3. A row off screen gives null.
		return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	private static void tap(ProfileActivity profile, int position) {
		ListView list = (ListView) profile.findViewById(R.id.listview);
		// Item clicks take adapter positions, which include the header, so the same shift is added
		// here.
		list.performItemClick(row(profile, position), position + list.getHeaderViewsCount(), 0);
	}
}
