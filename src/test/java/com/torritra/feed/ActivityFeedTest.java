/*
 * Drives the home screen's activity feed against the fake server and a simulated location.
 * openFeed logs in, builds home, keeps its controller for pause and resume, and waits for the
 * first page's rows. Items are read through the adapter rather than the views on screen: item()
 * gives the model, row() a fresh view for it, and rowOf() finds an index by type or by remark id.
 * Server state is seeded or read through the Feed and Places collections, and Backend.REQUESTS
 * shows which pages the app asked for.
 */
package com.torritra.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.torritra.AppTestCase;
import com.torritra.R;
import com.torritra.model.ActivityFeed;
import com.torritra.model.News;
import com.torritra.ui.ActivityFeedFragment;
import com.torritra.ui.ArticleViewerActivity;
import com.torritra.ui.BrandActivity;
import com.torritra.ui.RemarkDetailsActivity;
import com.torritra.ui.TorritraTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import server.Backend;
import server.Feed;
import server.Places;

public class ActivityFeedTest extends AppTestCase {

	/**
	 * Kept so that a test can pause and resume home, which makes location listening start again.
	 */
	private ActivityController<TorritraTabActivity> mHomeController;
	private TorritraTabActivity mHome;
	/**
	 * The feed's list is looked up once in openFeed and read by every helper.
	 */
	private ListView mFeed;

	/** The feed around Nantes: news, the article by date, then the brand and the places on the next page. */
	@Test
	public void feedShowsTheServersItemsAndLoadsTheNextPage() throws Exception {
		openFeed();
		// Position 0 is an smcard item, and position 1 is remark 107.
		assertEquals("smcard", item(0).getActivityFeedType());
		assertEquals(Places.remark(107).get("content").getAsString(), text(row(1), R.id.remark_textview));
		assertEquals("Bien rédiger sa remarque", text(row(rowOf("article")), R.id.reason_article_textview));

		// The brand and place items come only with the second page, so the list is scrolled to the
		// end first.
		scrollToTheEnd();
		assertEquals("Horizon", text(row(rowOf("brand")), R.id.brand_name_textview));
		// Position 16 is the last of the 17 loaded items.
		assertEquals("place", item(16).getActivityFeedType());

		// At the end of the last page, the feed asks the next one once and no further.
		mFeed.setSelection(mFeed.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		mFeed.scrollListBy(mFeed.getHeight());
		// The loop lets about 1 s of real time and 2.5 s of looper time pass (50 rounds of 20 ms
		// and 50 ms), so that any repeated request would show up.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		List<String> pages = feedPagesAsked();
		// The sublist starts at the first request for page 1; a third page asked would make it 1,
		// 2, 3 and fail.
		assertEquals(Arrays.asList("1", "2"), pages.subList(pages.indexOf("1"), pages.size()));
	}

	/** Pulling reloads the first page, with what changed on the server since. */
	@Test
	public void pullRefreshesTheFeed() throws Exception {
		openFeed();
		// Another user's like is added after the feed has loaded, so only a reload can show it.
		addLike(2, 107);
		fragment().onRefresh();
		// Five seconds of looper time lets the refresh's delayed work run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(row(1), R.id.support_count).equals("1 encouragement");
			}
		});
	}

	/** A move of 200 m keeps the feed; a move of more than 500 m reloads it around the new position. */
	@Test
	public void aMoveReloadsTheFeedAroundTheNewPosition() throws Exception {
		openFeed();
		addLike(2, 107);
		// 0.0018° of latitude is about 200 m, since a degree is about 111 km.
		moveTo(LATITUDE + 0.0018, LONGITUDE);
		// Real time for any background load to start; the count staying at 0 shows that no reload
		// happened.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0 encouragements", text(row(1), R.id.support_count));

		// The location helper stops listening once it has an accurate fix, until the screen resumes.
		mHomeController.pause().resume();
		// A far position; the feed reloaded there has two rows, and the second is an article.
		moveTo(48.8566, 2.3522);
		waitForRows(2);
		assertEquals("article", item(1).getActivityFeedType());
	}

	/** Supporting a remark and then taking the support back: the server counts it, the row shows it. */
	@Test
	public void likeAndUnlikeARemark() throws Exception {
		openFeed();
		// rowOf gets a Long so that it can equal a remark's id; rowOf(103) would box to an
		// Integer, never equal the Long, and throw.
		final int row = rowOf(103L);
		// The support button toggles: the first click adds a like on the server, and the second
		// removes it.
		row(row).findViewById(R.id.support_button).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(row(row), R.id.support_count).equals("1 encouragement");
			}
		});
		assertEquals("encouragé", text(row(row), R.id.support_button));
		assertEquals(1, likes(103));

		row(row).findViewById(R.id.support_button).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(row(row), R.id.support_count).equals("0 encouragements");
			}
		});
		assertEquals(0, likes(103));
	}

	/** Rating the place's reply from the row: stored, and the bar turns read-only in the rating's colour. */
	@Test
	public void rateAReplyFromTheFeed() throws Exception {
		openFeed();
		View row = row(1);
		RatingBar bar = (RatingBar) row.findViewById(R.id.rating_ratingbar);
		// Each DPAD_RIGHT press moves the bar one step, and four presses give the 4/5 the label
		// checks.
		for (int i = 0; i < 4; i++)
			bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals("4/5", text(row, R.id.rating_value));
		// Confirming sends the rating, and the remark's server record then gains user_rating.
		row.findViewById(R.id.confirm_rating).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Places.remark(107).has("user_rating");
			}
		});
		assertEquals(4, Places.remark(107).get("user_rating").getAsInt());
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A fresh view from the adapter, so the check sees the item's stored state and not
				// the view that was clicked.
				return ((RatingBar) row(1).findViewById(R.id.rating_ratingbar)).isIndicator();
			}
		});
		assertEquals("4/5", text(row(1), R.id.rating_value));
	}

	/** Sharing a remark offers the chooser with the remark's link. */
	@Test
	public void shareARemark() throws Exception {
		openFeed();
		// The share link holds the remark's id, 103.
		row(rowOf(103L)).findViewById(R.id.share_button).performClick();
		Intent chooser = shadowOf(mHome).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://app.example/news/103/", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** A touched remark opens its details; supporting it there updates the feed's row on the way back. */
	@Test
	public void openARemarkAndComeBack() throws Exception {
		openFeed();
		int row = rowOf(103L);
		// The row is tapped through the list's own touch handling, at a spot beside its texts and
		// buttons, so that the row itself takes the tap.
		touch(row);
		Intent open = shadowOf(mHome).getNextStartedActivity();
		final RemarkDetailsActivity details = Robolectric.buildActivity(RemarkDetailsActivity.class, open).setup().get();
		assertEquals(Places.remark(103).get("content").getAsString(), text(details.findViewById(R.id.listview), R.id.remark_textview));
		details.findViewById(R.id.listview).findViewById(R.id.support_button).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(details.findViewById(R.id.listview), R.id.count_supporter_button).equals("Vous");
			}
		});
		// Back sets the details' result, which is relayed to home because the two activities were
		// built on their own.
		details.onBackPressed();
		shadowOf(mHome).receiveResult(open, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
		assertEquals("1 encouragement", text(row(row), R.id.support_count));
	}

	/** The article and brand rows open their screens with the row's item. */
	@Test
	public void openAnArticleAndABrandFromTheFeed() throws Exception {
		openFeed();
		int row = rowOf("article");
		mFeed.performItemClick(row(row), row, 0);
		ArticleViewerActivity article = Robolectric.buildActivity(ArticleViewerActivity.class,
				shadowOf(mHome).getNextStartedActivity()).setup().get();
		WebView page = (WebView) article.findViewById(R.id.article_webview);
		// The article is loaded as HTML data with a base URL, and its title appears in it as a
		// heading.
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<h1>Bien rédiger sa remarque</h1>"));

		scrollToTheEnd();
		row = rowOf("brand");
		mFeed.performItemClick(row(row), row, 0);
		BrandActivity brand = Robolectric.buildActivity(BrandActivity.class,
				shadowOf(mHome).getNextStartedActivity()).setup().get();
		ListView list = (ListView) brand.findViewById(R.id.listview);
		// The brand's list shows the brand's name in its first item and holds 25 items.
		assertEquals("Horizon", text(list.getAdapter().getView(0, null, list), R.id.brand_name_textview));
		assertEquals(25, list.getCount());
	}

	/** A finger's tap on the row as the list shows it, beside its texts and buttons. */
	private void touch(int row) {
		// Adapter positions count the list's headers, while getChildAt counts from the first
		// visible row, so after setSelection the row is the child at position minus first visible.
		int position = row + mFeed.getHeaderViewsCount();
		mFeed.setSelection(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// A point 2 px in from the left and 2 px below the row's top lies inside the row but clear
		// of its texts and buttons.
		touch(mFeed, 2, mFeed.getChildAt(position - mFeed.getFirstVisiblePosition()).getTop() + 2);
		// Half a second of looper time lets the tap's delayed click run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** The feed pages that the app asked the server for, in order. */
	private static List<String> feedPagesAsked() {
		List<String> pages = new ArrayList<String>();
		// A path such as /api/activity/recent/2/ splits into "", api, activity, recent, 2, so
		// index 4 holds the page number.
		for (String path : Backend.REQUESTS)
			if (path.startsWith("/api/activity/recent/"))
				pages.add(path.split("/")[4]);
		return pages;
	}

	/** Another user's like, stored on the server. */
	private static void addLike(long user, long remark) {
		// The like holds only user and buzz; likes() counts by buzz.
		JsonObject like = new JsonObject();
		like.addProperty("user", user);
		like.addProperty("buzz", remark);
		Feed.LIKES.add(like);
	}

	/** The device moves there. */
	private void moveTo(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		// Each fix carries a 20 m accuracy and the current time.
		fix.setAccuracy(20);
		fix.setTime(System.currentTimeMillis());
		// simulateLocation hands the fix to the listeners registered with the location manager.
		shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	private void openFeed() throws Exception {
		logIn("marie@example.com", "marie123");
		mHomeController = Robolectric.buildActivity(TorritraTabActivity.class).setup();
		mHome = mHomeController.get();
		mFeed = (ListView) mHome.findViewById(R.id.content_frame).findViewById(R.id.listview);
		// The first page gives 10 rows.
		waitForRows(10);
	}

	/** Scrolls to the last row, which asks for the next page. */
	private void scrollToTheEnd() throws Exception {
		mFeed.setSelection(mFeed.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		mFeed.scrollListBy(mFeed.getHeight());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The second page brings the feed to 17 rows.
		waitForRows(17);
	}

	private void waitForRows(final int count) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The adapter holds one item past the feed's rows, so count rows show as count +
				// 1; the adapter may still be null before the first load.
				return mFeed.getAdapter() != null && mFeed.getAdapter().getCount() == count + 1;
			}
		});
	}

	private ActivityFeedFragment fragment() {
		// The fragment is found by the tag home gives it, and onRefresh is called on it as a pull
		// would call it.
		return (ActivityFeedFragment) mHome.getFragmentManager().findFragmentByTag(
				TorritraTabActivity.ACTIVITY_FEED_FRAGMENT_TAG);
	}

	private ActivityFeed item(int position) {
		return (ActivityFeed) mFeed.getAdapter().getItem(position);
	}

	/** The row of that type, or of that remark. */
	private int rowOf(Object typeOrRemark) {
		// The last adapter item is skipped, because waitForRows counts it apart from the rows. A
		// String matches a type, and a Long matches a News item's id.
		for (int i = 0; i < mFeed.getAdapter().getCount() - 1; i++)
			if (item(i).getActivityFeedType().equals(typeOrRemark) || item(i).getActivityFeedObject() instanceof News
					&& Long.valueOf(((News) item(i).getActivityFeedObject()).getId()).equals(typeOrRemark))
				return i;
		throw new AssertionError("No row " + typeOrRemark);
	}

	/** The row as the list shows it. */
	private View row(int position) {
		// A new view from the adapter with no view to reuse, so it shows the item's current state;
		// its buttons carry the listeners the adapter sets.
		return mFeed.getAdapter().getView(position, null, mFeed);
	}

	private static int likes(long remark) {
		int count = 0;
		// Counts the server's likes for this remark across all users.
		for (JsonObject like : Feed.LIKES)
			if (like.get("buzz").getAsLong() == remark)
				count++;
		return count;
	}

}
