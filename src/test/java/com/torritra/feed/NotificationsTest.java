/*
 * Adds 21 unread notifications to the fake feed server's store, signs in, opens the notification
 * list and scrolls it so it loads more pages. It then checks the total and that every stored
 * notification now has a read date. The list has one extra row at its end that turns GONE once no
 * more pages come, so every count here subtracts one. The second test taps a notification, passes
 * the intent it starts to a running home as a new intent, and checks that home opens the article.
 */
package com.torritra.feed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.torritra.AppTestCase;
import com.torritra.R;
import com.torritra.ui.ArticleViewerActivity;
import com.torritra.ui.NotificationsListActivity;
import com.torritra.ui.TorritraTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.Feed;

public class NotificationsTest extends AppTestCase {

	private ListView mList;

	/** The list pages through the user's notifications until a page comes back empty; they are then read. */
	@Test
	public void listPagesThroughTheNotifications() throws Exception {
		for (int i = 0; i < 21; i++) {
			JsonObject n = new JsonObject();
			n.addProperty("id", 500 + i);
			n.addProperty("user", 1);
			n.addProperty("title", "Paul a encouragé votre remarque");
			n.addProperty("url", "cr://news/107");
			n.addProperty("image_type", "circle");
			// i runs from 0 to 20, so the minute runs from 10 to 30 and always has two digits.
			n.addProperty("created_date", "2024-04-01 10:" + (10 + i) + ":00");
			n.add("readed_date", JsonNull.INSTANCE);
			Feed.NOTIFICATIONS.add(n);
		}
		open();
		// The first page: 20 of the 23 notifications, which are the 2 already in the store plus
		// the 21 added.
		waitForRows(20);
		scrollToEnd();
		waitForRows(23);
		scrollToEnd();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The last row is the loading row; GONE means a page came back empty.
				return mList.getAdapter().getView(mList.getCount() - 1, null, mList).getVisibility() == View.GONE;
			}
		});
		// 23 = 20 on the first page + 3 on the second, after which the third page came back empty.
		assertEquals(23, mList.getCount() - 1);
		for (JsonObject n : Feed.NOTIFICATIONS)
			assertEquals(false, n.get("readed_date").isJsonNull());
	}

	/** A tapped notification opens the screen its link names: here the article. */
	@Test
	public void aTappedNotificationOpensItsScreen() throws Exception {
		NotificationsListActivity list = open();
		waitForRows(2);
		// Row 1 is a notification whose link names the article, and tapping it starts home with
		// that link.
		mList.performItemClick(mList.getAdapter().getView(1, null, mList), 1, 0);
		Intent notif = shadowOf(list).getNextStartedActivity();
		assertEquals(TorritraTabActivity.class.getName(), notif.getComponent().getClassName());

		ActivityController<TorritraTabActivity> home = Robolectric.buildActivity(TorritraTabActivity.class).setup();
		home.newIntent(notif);
		Intent article = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(ArticleViewerActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(1, article.getLongExtra(TorritraTabActivity.EXTRA_ARTICLE_ID, 0));
	}

	private NotificationsListActivity open() throws Exception {
		logIn("marie@example.com", "marie123");
		NotificationsListActivity list = Robolectric.buildActivity(NotificationsListActivity.class).setup().get();
		mList = (ListView) list.findViewById(R.id.listview);
		return list;
	}

	private void scrollToEnd() {
		// count - 2 is the last notification, just above the loading row, so this brings that row
		// into view.
		mList.setSelection(mList.getCount() - 2);
		// 100 ms of main-looper time runs the scroll callbacks that ask for the next page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private void waitForRows(final int count) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return mList.getCount() - 1 == count;
			}
		});
	}
}
