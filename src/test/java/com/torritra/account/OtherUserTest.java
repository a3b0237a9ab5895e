/*
 * Drives the home feed to another user's profile and checks it against the fake server's data. The
 * test waits for a feed row by its text, taps the author's photo, and builds the profile from the
 * intent the feed started. It then taps section rows and the "see the others" footer, following
 * each started intent into the next screen. Every lookup goes through list(), which idles the main
 * looper first, and rowWith(), which searches only the rows the list has laid out.
 */
package com.torritra.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.torritra.R;
import com.torritra.model.News;
import com.torritra.ui.AnonymousProfilListActivity;
import com.torritra.ui.AnonymousUserActivity;
import com.torritra.ui.RemarkDetailsActivity;
import com.torritra.ui.TorritraTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/** Another user's profile, opened from the photo of a remark's author in the home feed; the screen is tall enough for the lists. */
@Config(qualifiers = "w360dp-h1400dp")
public class OtherUserTest extends AccountTestCase {

	/** Marie's counters and latest remarks, comments and likes; "see the others" lists her likes, and a like opens its remark. */
	@Test
	public void otherUserShowsTheirActivity() throws Exception {
		logIn("paul@example.com", "paul123");
		final Activity home = Robolectric.buildActivity(TorritraTabActivity.class).setup().get();
		// The feed fills in asynchronously, so the test polls until the row appears; each poll
		// re-runs list(), which idles the looper so that new data gets laid out.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rowWith(list(home, R.id.content_frame), "Marie a remercié") != null;
			}
		});
		// The click goes to the author photo inside the row, not to the row itself; the photo is
		// what must open the profile.
		rowWith(list(home, R.id.content_frame), "Marie a remercié").findViewById(R.id.author_image).performClick();
		Activity user = Robolectric.buildActivity(AnonymousUserActivity.class,
				awaitNext(home, AnonymousUserActivity.class)).setup().get();
		awaitLoaded();

		assertEquals("1", text(user, R.id.news_number_textview));
		assertEquals("1", text(user, R.id.comments_number_textview));
		assertEquals("1", text(user, R.id.likes_number_textview));
		ListView sections = list(user, R.id.listview);
		// All three section rows must lead to the remark details screen; each call taps one row
		// and reads the screen it started.
		assertEquals(RemarkDetailsActivity.class.getName(), tapRow(sections, "La terrasse est très agréable"));
		assertEquals(RemarkDetailsActivity.class.getName(), tapRow(sections, "les meilleurs croissants du quartier"));
		assertEquals(RemarkDetailsActivity.class.getName(), tapRow(sections, "Les caisses automatiques"));

		rowWith(sections, "Voir les autres encouragements").findViewById(R.id.load_more_view).performClick();
		Intent others = shadowOf(user).getNextStartedActivity();
		// A missing extra would read as the default 0 and fail this check.
		assertEquals(3, others.getIntExtra("extra_type", 0));
		Activity likes = Robolectric.buildActivity(AnonymousProfilListActivity.class, others).setup().get();
		final ListView likesList = (ListView) likes.findViewById(R.id.listview);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return likesList.getAdapter().getCount() > 0;
			}
		});
		assertEquals(1, likesList.getAdapter().getCount());
		// Idling lays out the rows after the count changed, so getChildAt(0) returns a view rather
		// than null.
		shadowOf(Looper.getMainLooper()).idle();
		likesList.performItemClick(likesList.getChildAt(0), 0, 0);
		// The started intent carries the liked remark as a parcelable News, and its id must be
		// 102.
		News liked = shadowOf(likes).getNextStartedActivity().getParcelableExtra("extra_news");
		assertEquals(102, liked.getId());
	}

	/** Taps the row that shows this text; the class of the screen it opens. */
	private static String tapRow(ListView list, String text) {
		View row = rowWith(list, text);
		// The click goes to the row's content layout; the started activity is then read from the
		// activity that owns the list.
		row.findViewById(R.id.content_layout).performClick();
		Activity activity = (Activity) list.getContext();
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	private static ListView list(Activity activity, int container) {
		shadowOf(Looper.getMainLooper()).idle();
		// Idles the main looper before the lookup so that posted adapter changes and layout are
		// done; the container limits the search to the list inside that area.
		return (ListView) activity.findViewById(container).findViewById(R.id.listview);
	}

	/** The shown row of the list with a text that contains this one, or null. */
	private static View rowWith(ListView list, String text) {
		// Only laid-out children are searched, so a row scrolled out of view gives null, which is
		// why the screen is made tall. findViewsWithText compares case-insensitively, and the
		// first child with a match wins.
		for (int i = 0; i < list.getChildCount(); i++) {
			ArrayList<View> found = new ArrayList<View>();
			list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
			if (!found.isEmpty())
				return list.getChildAt(i);
		}
		return null;
	}
}
