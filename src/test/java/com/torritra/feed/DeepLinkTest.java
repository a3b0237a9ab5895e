package com.torritra.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.torritra.AppTestCase;
import com.torritra.R;
import com.torritra.ui.ActivityFeedFragment;
import com.torritra.ui.ArticleViewerActivity;
import com.torritra.ui.BrandActivity;
import com.torritra.ui.MessageActivity;
import com.torritra.ui.PlacesActivity;
import com.torritra.ui.RemarkDetailsActivity;
import com.torritra.ui.SpokesmanGainHistoryActivity;
import com.torritra.ui.SpokesmanGateActivity;
import com.torritra.ui.SpokesmanInviteListActivity;
import com.torritra.ui.ThreadFragment;
import com.torritra.ui.TorritraTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class DeepLinkTest extends AppTestCase {

	private ActivityController<TorritraTabActivity> mHome;

	/** Each link opens its screen with the link's argument; links reach the running home, as its launch mode lets them. */
	@Test
	public void linksOpenTheirScreens() throws Exception {
		// singleTask means a link reaches an existing home through onNewIntent, which is what link
		// imitates with newIntent.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, mApp.getPackageManager().getActivityInfo(
				new ComponentName(mApp, TorritraTabActivity.class), 0).launchMode);
		openHome();
		assertEquals("3", link("cr://place/3", PlacesActivity.class).getStringExtra("place_id"));
		assertEquals("4b058840f964a520b7c622e3",
				link("cr://fplace/4b058840f964a520b7c622e3", PlacesActivity.class).getStringExtra("foursquare_ref"));
		assertEquals("horizon", link("cr://search/horizon", PlacesActivity.class).getStringExtra("keyword"));
		assertEquals(0, link("cr://places", PlacesActivity.class).getExtras() == null ? 0 : 1);
		assertEquals(107, link("cr://news/107", RemarkDetailsActivity.class).getLongExtra("news_detail_id", 0));
		assertEquals(107, link("cr://message/107", MessageActivity.class).getLongExtra("extra_thread_id", 0));
		assertEquals(1, link("cr://brand/1", BrandActivity.class).getLongExtra("brand_id", 0));
		assertEquals(1, link("cr://article/1", ArticleViewerActivity.class).getLongExtra("article_id", 0));
		link("cr://sp/gate", SpokesmanGateActivity.class);
		// The won and invalid links open the same history screen on different tabs, 1 and 3.
		assertEquals(1, link("cr://sp/won", SpokesmanGainHistoryActivity.class).getIntExtra("gain_history_tab_extra", 0));
		assertEquals(3, link("cr://sp/invalid", SpokesmanGainHistoryActivity.class).getIntExtra("gain_history_tab_extra", 0));
		link("cr://sp/invite", SpokesmanInviteListActivity.class);

		// With the app closed, the system creates home with the link.
		mHome = Robolectric.buildActivity(TorritraTabActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("cr://brand/1"))).setup();
		// Home, built from the link itself, passes it on at once to the brand screen.
		Intent next = shadowOf(mHome.get()).getNextStartedActivity();
		assertEquals(BrandActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getLongExtra("brand_id", 0));
	}

	/** message and top change what home shows: the conversations, then the feed again. */
	@Test
	public void messageAndTopLinksChangeHome() throws Exception {
		openHome();
		mHome.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("cr://message")));
		assertTrue(content() instanceof ThreadFragment);
		mHome.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("cr://top")));
		assertTrue(content() instanceof ActivityFeedFragment);
	}

	private void openHome() throws Exception {
		logIn("paul@example.com", "paul123");
		mHome = Robolectric.buildActivity(TorritraTabActivity.class).setup();
	}

	/** Sends the link to home, checks the screen it starts and opens that screen as the system would. */
	private Intent link(String uri, Class<? extends Activity> screen) {
		mHome.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
		Intent next = shadowOf(mHome.get()).getNextStartedActivity();
		// The uri is the failure message, naming the link that led to the wrong screen.
		assertEquals(uri, screen.getName(), next.getComponent().getClassName());
		Robolectric.buildActivity(screen, next).setup();
		return next;
	}

	private Fragment content() {
		// Runs the fragment transaction the link queued, so the lookup below sees the new
		// fragment.
		mHome.get().getFragmentManager().executePendingTransactions();
		return mHome.get().getFragmentManager().findFragmentById(R.id.content_frame);
	}
}
