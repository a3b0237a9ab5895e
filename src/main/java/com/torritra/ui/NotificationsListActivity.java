/*
 * Shows the user's notifications a page at a time. refresh requests page 0, whose result replaces
 * the adapter's contents. Scrolling to the end requests the next page, whose result is appended.
 * loadingMore blocks a second page request while one is pending. The first empty page sets
 * mNoMoreItemToLoad, which hides the "more" footer and stops further paging. The items, the page
 * and that flag survive recreation. Tapping a notification opens TorritraTabActivity with its URL.
 */
package com.torritra.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torritra.R;
import com.torritra.model.Notification;
import com.torritra.proxy.AbstractProxy;
import com.torritra.proxy.NotificationsProxy;
import com.torritra.proxy.ProxyListener;
import com.torritra.ui.views.LoadingEmptyView;

import java.util.ArrayList;

public class NotificationsListActivity extends BaseActivity implements ProxyListener, AdapterView.OnItemClickListener {

	public final static String		BUNDLE_NOTIFICATIONS	= "bundle_notifications";
	private final static String		BUNDLE_PAGE			= "bundle_page";
	private final static String		BUNDLE_NO_MORE		= "bundle_no_more";
	private NotificationsProxy		mNotificationsProxy	= null;
	private ListView				mListView				= null;
	private LoadingEmptyView		mEmptyView;
	private NotificationsListAdapter	mNotificationsListAdapter	= null;
	/**
	 * Index of the last page requested. It goes up before a scroll request and down after a
	 * failure.
	 */
	private int					mPage				= 0;
	private View					mFooterView;
	/**
	 * True from a next-page request until its response or failure arrives.
	 */
	private boolean				loadingMore;
	private boolean				mNoMoreItemToLoad;
	public static final String		EXTRA_NOTIF			= "extra_notif";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Paired with the slide-down transitions in onBackPressed and the home button.
		overridePendingTransition(R.anim.push_up_in, android.R.anim.fade_out);

		setContentView(R.layout.notifications_list_layout);

		mEmptyView = (LoadingEmptyView) findViewById(R.id.empty_view);

		mListView = (ListView) findViewById(R.id.listview);
		// The footer counts in totalItemCount, so the scroll check below fires once the footer
		// comes into view. It is added unselectable.
		mFooterView = LayoutInflater.from(this).inflate(R.layout.more_row, mListView, false);
		mListView.addFooterView(mFooterView, null, false);
		mNotificationsListAdapter = new NotificationsListAdapter(this);
		mListView.setAdapter(mNotificationsListAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// With rows 10 to 17 visible and 17 notifications plus the footer, 10 + 8 = 18
				// equals the total, which triggers a load.
				final int lastInScreen = firstVisibleItem + visibleItemCount;
				if (lastInScreen == totalItemCount && !loadingMore && !mNoMoreItemToLoad) {
					if (TorritraTabActivity.DEBUG_LOG) {
						Log.d("page", "page actuelle" + mPage);
					}
					loadNextPage();

				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			private void loadNextPage() {
				// Set before the request so that onScroll calls arriving while it is pending don't
				// send duplicates.
				loadingMore = true;
				mPage++;
				mNotificationsProxy = new NotificationsProxy(
					NotificationsListActivity.this, NotificationsListActivity.this, mPage);
				mNotificationsProxy.getRequest(true);

			}

		});

		homeButtonEnabled("MES NOTIFICATIONS");

	}

	@Override
	public void onResume() {
		super.onResume();

		// An empty adapter means nothing was restored, so page 0 is fetched behind the loading
		// animation.
		if (mNotificationsListAdapter.getCount() == 0) {
			mEmptyView.startAnimation();
			mListView.setVisibility(View.GONE);
			refresh();
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		overridePendingTransition(android.R.anim.fade_in, R.anim.push_down_out);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putParcelableArrayList(BUNDLE_NOTIFICATIONS,
			mNotificationsListAdapter.getItems());
		outState.putInt(BUNDLE_PAGE, mPage);
		outState.putBoolean(BUNDLE_NO_MORE, mNoMoreItemToLoad);
	}

	@Override
	protected void onRestoreInstanceState(Bundle inState) {
		super.onRestoreInstanceState(inState);

		// The framework calls this only with a saved bundle, so inState isn't checked for null.
		ArrayList<Notification> notifications = inState.getParcelableArrayList(BUNDLE_NOTIFICATIONS);

		mNotificationsListAdapter.replace(notifications);
		mPage = inState.getInt(BUNDLE_PAGE, 0);
		mNoMoreItemToLoad = inState.getBoolean(BUNDLE_NO_MORE, false);
		if (mNoMoreItemToLoad) {
			mFooterView.setVisibility(View.GONE);
		}
		mEmptyView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				onButonHomePressed();
				overridePendingTransition(android.R.anim.fade_in, R.anim.push_down_out);
				break;

			default:
				ret = super.onOptionsItemSelected(item);
				break;
		}

		return ret;
	}

	@Override
	public void refresh() {
		// Resetting to page 0 makes arrayDataPrepared replace the list instead of appending to it.
		mPage = 0;
		mNotificationsProxy = new NotificationsProxy(this, this, mPage);

		mNotificationsProxy.getRequest(true);
	}

	@Override
	public void arrayDataPrepared(AbstractProxy proxy, ArrayList<?> array) {
		// An empty page ends paging for good. If page 0 is empty, the list is replaced with
		// nothing and shown anyway.
		if (array.size() == 0) {
			mNoMoreItemToLoad = true;
			mFooterView.setVisibility(View.GONE);
		}
		// Page 0 means a refresh, whose result replaces the adapter and reveals the list in place
		// of the loading view.
		if (mPage == 0) {
			loadingMore = false;
			mNotificationsListAdapter.replace((ArrayList<Notification>) array);
			mEmptyView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		} else {
			loadingMore = false;
			mNotificationsListAdapter.addAll((ArrayList<Notification>) array);
		}
	}

	@Override
	public void objectDataPrepared(AbstractProxy proxy, Object object) {
	}

	@Override
	public void onFailure(AbstractProxy proxy, final int statusCodeHttpResponse) {
		// Step back so the next scroll load requests the failed page again.
		loadingMore = false;
		mPage--;
		// A failure on page 0 leaves mPage at -1, so the list is shown in place of the loading
		// view. The next scroll load then raises it to 0 and refetches page 0, which replaces the
		// list.
		if (mPage < 0) {
			mEmptyView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		// The list has no header, so the position indexes the adapter directly. The footer is
		// unselectable and never reaches here.
		Notification notif = mNotificationsListAdapter.getItem(position);

		startActivity(new Intent(this, TorritraTabActivity.class).putExtra(
			EXTRA_NOTIF, notif.getUrl()));

	}

}
