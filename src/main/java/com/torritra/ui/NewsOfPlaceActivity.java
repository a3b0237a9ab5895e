/*
 * Shows one place, read from the launching intent under "extra_places", with its logo, name,
 * address and city, an optional header of reply statistics, and a list of its news fetched through
 * NewsProxy. The header's buttons open the place in a map app, flag it as a favorite through
 * FavoriteProxy, or lead to invite and remark screens. Proxy callbacks decide which of three views
 * is visible: the loading view, the empty view with its actions, or the list. onResume fetches
 * news only while the adapter is empty, so a list put back by onRestoreInstanceState is not
 * fetched again.
 */
package com.torritra.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.model.News;
import com.torritra.model.Place;
import com.torritra.proxy.AbstractProxy;
import com.torritra.proxy.FavoriteProxy;
import com.torritra.proxy.NewsProxy;
import com.torritra.proxy.ProxyListener;
import com.torritra.ui.views.LoadingEmptyView;
import com.torritra.utils.DateUtils;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

public class NewsOfPlaceActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, ProxyListener {

	/**
	 * Bundle key under which onSaveInstanceState stores the adapter's news list for
	 * onRestoreInstanceState.
	 */
	private static final String		EXTRA_NEWS_LIST	= "extra_news_list";
	private LoadingEmptyView		mEmptyListView;

	/**
	 * Only a NewsProxy failure changes the screen, by swapping the loading view for the empty
	 * view. A failed favorite request leaves the star as it was, because the star only flips in
	 * objectDataPrepared.
	 */
	@Override
	public void onFailure(AbstractProxy proxy, final int statusCodeHttpResponse) {
		if (proxy instanceof NewsProxy) {
			mEmptyListView.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}

	/**
	 * Set once in onCreate and read by every handler. objectDataPrepared writes the favorite flag
	 * back into it.
	 */
	private Place		mPlace;
	private View		mEmptyView			= null;
	private ListView	mListView			= null;
	private View		mHeaderView			= null;
	private ImageView	mFavoriteImage;
	private NewsAdapter	mAdapter;
	private DateUtils	mFormater			= null;
	private TextView	mReplyTime			= null;
	private TextView	mReplyRating		= null;
	private TextView	mReplyQuality		= null;
	private ProgressBar	mReplyRatingProgress= null;
	private ProgressBar	mReplyQualityProgress= null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(null);

		setContentView(R.layout.news_of_place_layout);

		// Every later step calls methods on the place without a null check, so the extra must be
		// present.
		mPlace = (Place) getIntent().getParcelableExtra("extra_places");

		// Built once here and reused by the remark button in the empty view.
		final Intent composeIntent = new Intent(this, RemarkActivity.class)
				.putExtra("extra_places", mPlace);

		SmartImageView logo = (SmartImageView) findViewById(R.id.logo_imageview);

		// Context.getDrawable(int) exists from API 21, and Resources.getDrawable serves older
		// versions. The placeholder stays unless the URI below is remote.
		if (Build.VERSION.SDK_INT >= 21) {
			logo.setImageDrawable(getDrawable(R.drawable.ic_place_placeholder));
		} else {
			logo.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_place_placeholder));
		}
		// Only URIs containing "http" are loaded from the network. getImageUri must not return
		// null here.
		if (mPlace.getImageUri().contains("http")) {
			logo.setImageUrl(mPlace.getImageUri());
		}
		((TextView) findViewById(R.id.title_textview)).setText(mPlace.getName());
		((TextView) findViewById(R.id.address_textview)).setText(mPlace.getAddress());
		((TextView) findViewById(R.id.city_textview)).setText(mPlace.getCity());

		LinearLayout mapIcon = (LinearLayout) findViewById(R.id.map_icon);
		mapIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final PackageManager packageManager = v.getContext().getPackageManager();
				// With latitude 48.85, longitude 2.35 and the name "Gare", the URI becomes
				// "geo:48.85,2.35?q=48.85,2.35(Gare)". The part in parentheses is the label for
				// the marker.
				String url = "geo:" + mPlace.getLatitude() + "," + mPlace.getLongitude();
				url += "?q=" + mPlace.getLatitude() + "," + mPlace.getLongitude();
				url += "(" + mPlace.getName() + ")";
				final Intent tIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// Starting an intent that no activity resolves throws ActivityNotFoundException,
				// so the code looks for a handler first and otherwise shows a message.
				if (packageManager.queryIntentActivities(tIntent, 0).size() > 0) {

					v.getContext().startActivity(tIntent);

				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
					// The dialog can't be cancelled, so only the OK button closes it. The neutral
					// button dismisses it without any code in the listener.
					builder.setCancelable(false).setNeutralButton("OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int id) {
							}

						});

					builder.setMessage("Google map is required to use this feature.");
					Dialog mDialog = builder.create();

					mDialog.show();

				}
			}

		});
		LinearLayout favorite = (LinearLayout) findViewById(R.id.favorite_place);
		favorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The activity is both the context and the listener. The star flips only once
				// objectDataPrepared reports success.
				FavoriteProxy proxy = new FavoriteProxy(
					NewsOfPlaceActivity.this, NewsOfPlaceActivity.this, mPlace);
				proxy.putRequest(true);
			}
		});

		mListView = (ListView) findViewById(R.id.listview);

		mListView.setItemsCanFocus(false);
		mListView.setOnItemClickListener(this);
		mEmptyListView = (LoadingEmptyView) findViewById(R.id.empty_view);

		// The list is passed as parent so the header gets list layout params, and false keeps it
		// unattached until addHeaderView.
		mHeaderView = LayoutInflater.from(this).inflate(R.layout.stat_rating_place,
			mListView, false);
		if (mPlace.hasCrmStats()) {
			// The header is added before setAdapter below, which older Android versions require.
			// Passing false makes it unselectable.
			mListView.addHeaderView(mHeaderView, null, false);
			mHeaderView.setVisibility(View.VISIBLE);
			mReplyTime = (TextView) mHeaderView.findViewById(R.id.reply_time_number_textview);
			mReplyRating = (TextView) mHeaderView.findViewById(R.id.reply_rating_number_textview);
			mReplyQuality = (TextView) mHeaderView.findViewById(R.id.reply_quality_number_textview);
			mReplyRatingProgress = (ProgressBar) mHeaderView.findViewById(R.id.reply_rating_progress);
			mReplyQualityProgress = (ProgressBar) mHeaderView.findViewById(R.id.reply_quality_progress);

			mFormater = new DateUtils(this);

			mReplyTime.setText(mFormater.formatTimeShort(mPlace.getReplyTime()));
			mReplyTime.setTextColor(mPlace.hasReplyTimeWarning() ? getResources().getColor(
				R.color.response_middle_rate) : getResources()
					.getColor(R.color.response_good_rate));
			// The rate is rounded for the text and truncated for the bar, so 87.6 reads "88%"
			// while the bar shows 87.
			mReplyRating.setText(Math.round(mPlace.getReplyRate()) + "%");
			mReplyRating.setTextColor(mPlace.hasReplyRateWarning() ? getResources().getColor(
				R.color.response_middle_rate) : getResources()
					.getColor(R.color.response_good_rate));
			mReplyRatingProgress.setProgress((int)mPlace.getReplyRate());

			mReplyRatingProgress.setProgressDrawable(getResources().getDrawable(
				mPlace.hasReplyRateWarning() ? R.drawable.progress_orange_horizontal : R.drawable.progress_green_horizontal));

			// A rating of 0 leaves the quality text and bar as the layout defines them.
			if (mPlace.getReplyRating() > 0) {
				mReplyQuality.setText(mPlace.getReplyRating() + " /5");
				mReplyQuality.setTextColor(mPlace.hasReplyRatingWarning() ? getResources()
						.getColor(R.color.response_middle_rate) : getResources().getColor(
					R.color.response_good_rate));

				mReplyQualityProgress.setVisibility(View.VISIBLE);
				// A 0 to 5 rating is scaled by 20 to fill the bar, so 4 /5 gives 80.
				mReplyQualityProgress.setProgress(mPlace.getReplyRating() * 20);
				mReplyQualityProgress.setProgressDrawable(getResources().getDrawable(
						mPlace.hasReplyRatingWarning() ? R.drawable.progress_orange_horizontal : R.drawable.progress_green_horizontal));
			}
		}
		mEmptyView = findViewById(R.id.empty_news_of_place);
		View sendInvit = mEmptyView.findViewById(R.id.send_invit_item);
		sendInvit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(v.getContext(), InviteActivity.class));
			}
		});

		View sendRemark = mEmptyView.findViewById(R.id.send_remark_item);
		sendRemark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(composeIntent);
			}
		});

		// The adapter is set after any header has been added, as required above.
		mAdapter = new NewsAdapter(this);
		mListView.setAdapter(mAdapter);

		homeButtonEnabled("LIEU");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.news_of_place_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Returning true marks the home and feedback items as handled. Other items go to the
	 * superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				onButonHomePressed();
				break;
			case R.id.new_feedback:
				startActivity(new Intent(this, RemarkActivity.class).putExtra(
					"extra_places", mPlace));
				break;

			default:
				ret = super.onOptionsItemSelected(item);
				break;
		}

		return ret;
	}

	@Override
	protected void onResume() {
		// Refreshed from the place's flag on every resume.
		mFavoriteImage = (ImageView) findViewById(R.id.favorite_star);
		mFavoriteImage.setSelected(mPlace.isFavorite());
		// Skipped when the list was restored, which happens before onResume.
		if (mAdapter.getCount() == 0) {
			refresh();
		}

		super.onResume();
	}

	@Override
	protected void onRestoreInstanceState(Bundle inState) {
		super.onRestoreInstanceState(inState);
		if (inState != null) {
			// The bundle holds the News list written by onSaveInstanceState.
			mAdapter.replace(inState
					.<News>getParcelableArrayList(EXTRA_NEWS_LIST));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList(EXTRA_NEWS_LIST, mAdapter.getItems());
	}

	/**
	 * A request is only made for a positive place id. Until a callback arrives, the loading view
	 * spins and the list is hidden. Otherwise the empty view shows at once.
	 */
	@Override
	public void refresh() {
		if (mPlace.getId() > 0) {
			mEmptyListView.setVisibility(View.VISIBLE);
			mEmptyListView.startAnimation();
			mListView.setVisibility(View.GONE);
			NewsProxy proxy = new NewsProxy(NewsOfPlaceActivity.this, NewsOfPlaceActivity.this,
					mPlace.getId(), 1);
			proxy.getRequest(true);
		} else {
			mEmptyListView.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		// ListView positions count the stats header, so the header count is subtracted. With the
		// header present, position 1 gives news item 0.
		final Intent intent = new Intent(this, RemarkDetailsActivity.class);
		intent.putExtra("extra_news", mAdapter.getItem(
			position - mListView.getHeaderViewsCount()));
		startActivity(intent);

	}

	/**
	 * Adds a blank footer whose height is the list margin plus the given pixels. Each call adds
	 * one more footer.
	 */
	public void setFooter(int height) {
		View view = new View(this);
		final AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelOffset(R.dimen.list_margin) + height);
		view.setLayoutParams(params);
		mListView.addFooterView(view);

	}

	/**
	 * The array is cast to News without a check. An empty result shows the empty view instead of
	 * the list.
	 */
	@Override
	public void arrayDataPrepared(AbstractProxy proxy, ArrayList<?> array) {
		mEmptyListView.setVisibility(View.GONE);
		if (array.size() == 0) {
			mEmptyView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			mEmptyView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mAdapter.replace((ArrayList<News>) array);
		}

	}

	/**
	 * The star is toggled rather than read from the response, so each successful request is taken
	 * to flip the state. The new value is copied into mPlace.
	 */
	@Override
	public void objectDataPrepared(AbstractProxy proxy, Object object) {
		if (proxy instanceof FavoriteProxy) {
			mFavoriteImage.setSelected(!mFavoriteImage.isSelected());
			mPlace.setIsFavorite(mFavoriteImage.isSelected());
		}
	}

}
