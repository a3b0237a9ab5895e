/*
 * Signs in, builds home and taps rows of its left drawer's list. For each row it checks either the
 * screen the row starts or the fragment it puts in the content frame, and which row is selected.
 * tap always takes the next started intent, which also clears it from the queue, and only checks
 * it when a screen is expected. A user whose status is 3 has an extra spokesman row at position 1,
 * which shifts the other rows down by one.
 */
package com.torritra.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torritra.AppTestCase;
import com.torritra.R;
import com.torritra.ui.ActivityFeedFragment;
import com.torritra.ui.NotificationsListActivity;
import com.torritra.ui.PlacesActivity;
import com.torritra.ui.ProfileActivity;
import com.torritra.ui.SpokesmanClubFragment;
import com.torritra.ui.ThreadFragment;
import com.torritra.ui.TorritraTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DrawerTest extends AppTestCase {

	private TorritraTabActivity mHome;
	private ListView mDrawer;

	/** Profile, send a remark, news, messages and notifications; the tapped row is the highlighted one. */
	@Test
	public void drawerRowsOpenTheirScreens() throws Exception {
		openHome("marie@example.com", "marie123");
		tap(0, ProfileActivity.class);
		tap(1, PlacesActivity.class);
		// Row 4 starts no screen; it swaps the content fragment, which content then reads.
		tap(4, null);
		assertTrue(content() instanceof ThreadFragment);
		assertTrue(row(4).isSelected());
		assertFalse(row(5).isSelected());
		tap(3, null);
		assertTrue(content() instanceof ActivityFeedFragment);
		assertTrue(row(3).isSelected());
		// Notifications is row 6 here and row 7 for the status-3 user.
		tap(6, NotificationsListActivity.class);
	}

	/** A status-3 user has the spokesman row first, which opens the club; the others move down by one. */
	@Test
	public void spokesmanRowsForAStatus3User() throws Exception {
		openHome("paul@example.com", "paul123");
		assertTrue(((TextView) row(1).findViewById(R.id.title_textview)).getText().toString().startsWith("Porte-Parole : "));
		// The spokesman row opens the club as a fragment, not as a screen.
		tap(1, null);
		assertTrue(content() instanceof SpokesmanClubFragment);
		tap(2, PlacesActivity.class);
		tap(5, null);
		assertTrue(content() instanceof ThreadFragment);
		assertTrue(row(5).isSelected());
		tap(7, NotificationsListActivity.class);
	}

	private void openHome(String email, String password) throws Exception {
		logIn(email, password);
		mHome = Robolectric.buildActivity(TorritraTabActivity.class).setup().get();
		mDrawer = (ListView) mHome.findViewById(R.id.left_drawer).findViewById(R.id.listview);
	}

	/** Taps the drawer row; the screen it starts, if any, is opened as the system would. */
	private void tap(int position, Class<? extends Activity> screen) {
		mDrawer.performItemClick(row(position), position, 0);
		// Taken even when no screen is expected, so a leftover intent cannot be read as the next
		// row's screen.
		Intent next = shadowOf(mHome).getNextStartedActivity();
		if (screen != null) {
			assertEquals(screen.getName(), next.getComponent().getClassName());
			Robolectric.buildActivity(screen, next).setup();
		}
	}

	private View row(int position) {
		return mDrawer.getAdapter().getView(position, null, mDrawer);
	}

	private Object content() {
		// Runs the pending fragment transaction before the lookup, so the row's new fragment is
		// the one found.
		mHome.getFragmentManager().executePendingTransactions();
		return mHome.getFragmentManager().findFragmentById(R.id.content_frame);
	}
}
