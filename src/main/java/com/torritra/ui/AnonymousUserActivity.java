/*
 * Shows another user's public profile: a header with first name, photo and counters of news,
 * comments and likes, plus a list of those items. The User comes from the launching intent. While
 * no AnonymousProfil is held, onResume shows a progress dialog and starts an AnonymousUserProxy
 * request. The result arrives in objectDataPrepared, which stores it, fills the adapter and
 * counters, and wires each counter to open AnonymousProfilListActivity. A loaded profile is saved
 * with the instance state and replayed through objectDataPrepared on restore, which Android runs
 * before onResume, so no second request is sent.
 */
package com.torritra.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.model.AnonymousProfil;
import com.torritra.model.Comment;
import com.torritra.model.Like;
import com.torritra.model.News;
import com.torritra.model.User;
import com.torritra.proxy.AbstractProxy;
import com.torritra.proxy.AnonymousUserProxy;
import com.torritra.proxy.ProxyListener;
import com.torritra.ui.views.LoadingEmptyView;
import com.torritra.ui.views.MyCustomProgressDialog;
import com.torritra.ui.views.RoundedImageView;
import com.torritra.utils.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Anonymous user activity (Like, Comments, News)
 */
public class AnonymousUserActivity extends BaseActivity implements ProxyListener {
	
	// ///////////////////////////////////////////////////////////////////////////
	// Constants
	// ///////////////////////////////////////////////////////////////////////////
	
	public static final String BUNDLE_ANONYMOUS_PROFIL = "bundle_anonymous_profil";
	
	/**
	 * Intent key for the User parcelable; onCreate and onResume dereference the user without a
	 * null check, so the launching intent must carry it.
	 */
	public static final String EXTRA_ANONYMOUS_USER = "extra_anonymous_user";
	
	// ///////////////////////////////////////////////////////////////////////////
	// Members
	// ///////////////////////////////////////////////////////////////////////////
	
	private ListView mListView;
	
	private TextView mFirstNameTextView = null;
	
	private RoundedImageView mProfileImageView = null;
	
	/**
	 * Owner of the profile, read once in onCreate and forwarded as "extra_user" to the list
	 * screens opened from the counters.
	 */
	private User mUser = null;
	
	private TextView mTvComments = null;
	
	private TextView mTvRemarks = null;
	
	private TextView mTvLikes = null;
	
	private LoadingEmptyView mEmptyView;
	
	/**
	 * Lists copied out of the loaded profile; their sizes become the three counters and they back
	 * the adapter.
	 */
	private ArrayList<News> mNews = null;
	
	private ArrayList<Like> mLikes = null;
	
	private ArrayList<Comment> mComments = null;
	
	/**
	 * Null until the proxy answers or a saved state is restored; a non-null value stops onResume
	 * from requesting again and is what gets saved.
	 */
	private AnonymousProfil mProfile;
	
	private View mNewssView = null;
	
	private View mCommentsView = null;
	
	private View mLikesView = null;
	
	/**
	 * Null until data arrives; notifyEmptyView treats null the same as an empty adapter.
	 */
	private AnonymousProfileAdapter mAnonymousProfileAdapter = null;
	
	private View mHeaderView = null;
	
	/**
	 * Built lazily on the first resume that needs a request and reused afterwards; dismissed on
	 * data, on failure and in onDestroy.
	 */
	private ProgressDialog mProgressDialog;
	
	// ///////////////////////////////////////////////////////////////////////////
	// Constructor
	// ///////////////////////////////////////////////////////////////////////////
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.anonymous_user_layout);
		mListView = (ListView) findViewById(R.id.listview);
		mEmptyView = (LoadingEmptyView) findViewById(R.id.empty_view);
		
		// Header view
		mHeaderView = LayoutInflater.from(this).inflate(R.layout.anonymous_user_header, mListView, false);
		mListView.addHeaderView(mHeaderView);
		
		mUser = (User) getIntent().getParcelableExtra(EXTRA_ANONYMOUS_USER);
		mFirstNameTextView = (TextView) findViewById(R.id.firstname_textview);
		Drawable drawableProfile = getResources().getDrawable(R.drawable.profile_placeholder);
		drawableProfile.getIntrinsicHeight();
		mProfileImageView = (RoundedImageView) findViewById(R.id.profile_image);
		mTvRemarks = (TextView) findViewById(R.id.news_number_textview);
		mTvComments = (TextView) findViewById(R.id.comments_number_textview);
		mTvLikes = (TextView) findViewById(R.id.likes_number_textview);
		
		mNewssView = findViewById(R.id.news_profileview);
		mCommentsView = findViewById(R.id.comments_profileview);
		mLikesView = findViewById(R.id.likes_profileview);
		
		mHeaderView.findViewById(R.id.spokesman_layout);
		
		homeButtonEnabled(mUser.getFirstName());
		setTitleColor(getResources().getColor(R.color.white));
		// No adapter exists yet, so this shows the loading empty view and hides the list until
		// data arrives.
		notifyEmptyView();
	}
	
	// ///////////////////////////////////////////////////////////////////////////
	// Override
	// ///////////////////////////////////////////////////////////////////////////
	
	/* (non-Javadoc)
	 * @see com.torritra.ui.BaseActivity#refresh()
	 */
	@Override
	public void refresh() {
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		
		// Only fetch when nothing is loaded; after a restore or an earlier load, a resume only
		// refreshes the name and photo.
		if (mProfile == null) {
			if (mProgressDialog == null) {
				mProgressDialog = MyCustomProgressDialog.ctor(this);
			}
			mProgressDialog.show();
			
			// The activity is passed twice and implements ProxyListener; the answer comes back
			// through objectDataPrepared or onFailure.
			AnonymousUserProxy anonymousProxy = new AnonymousUserProxy(this, this, mUser.getId());
			anonymousProxy.getRequest(true);
		}
		
		// Name and photo are set on every resume, the photo requested at size 60 through
		// ImageUtils.
		mFirstNameTextView.setText(mUser.getFirstName());
		mProfileImageView.setImageUrl(ImageUtils.getResizedImageUrl(this, 60, mUser.getPhotoUrl()));
		
		super.onResume();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Dismissing here keeps a still-showing dialog from outliving the activity's window.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		super.onDestroy();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Nothing is saved while loading, so a recreated activity with no profile fetches again in
		// onResume.
		if (mProfile != null) {
			outState.putParcelable(BUNDLE_ANONYMOUS_PROFIL, mProfile);
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onRestoreInstanceState(Bundle inState) {
		if (inState != null) {
			mProfile = inState.getParcelable(BUNDLE_ANONYMOUS_PROFIL);
			if (mProfile != null) {
				// A new proxy is built only to pass the instanceof check in objectDataPrepared;
				// getRequest is not called, so no network request is made.
				objectDataPrepared(new AnonymousUserProxy(this, this, mUser.getId()), mProfile);
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	private void notifyEmptyView() {
		// Both branches restart the empty view's animation; the list is hidden whenever the
		// adapter is missing or has zero items.
		if (mEmptyView != null) {
			if (mAnonymousProfileAdapter == null || mAnonymousProfileAdapter.getCount() == 0) {
				mEmptyView.setVisibility(View.VISIBLE);
				mEmptyView.startAnimation();
				mListView.setVisibility(View.GONE);
			} else {
				mEmptyView.setVisibility(View.GONE);
				mEmptyView.startAnimation();
				mListView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	// ///////////////////////////////////////////////////////////////////////////
	// Implements ProxyListener
	// ///////////////////////////////////////////////////////////////////////////
	
	@Override
	public void arrayDataPrepared(AbstractProxy proxy, ArrayList<?> o) {
	// NOT_USED
	}
	
	List<String>					mListDataHeader;
	HashMap<String, List<News>>	mListDataChild;
	
	@Override
	public void objectDataPrepared(AbstractProxy proxy, Object o) {
		// Results from any other proxy type are ignored and leave the dialog showing.
		if (proxy instanceof AnonymousUserProxy) {
			// On redevient cliquable
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			// Assumes the payload of an AnonymousUserProxy is an AnonymousProfil; the three lists
			// are then read from it.
			mProfile = (AnonymousProfil) o;
			mNews = mProfile.getNews();
			mLikes = mProfile.getLikes();
			mComments = mProfile.getComments();
			
			mNewssView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AnonymousUserActivity.this, AnonymousProfilListActivity.class);
					// extra_type selects the list shown: 1 for news, 2 for comments, 3 for likes,
					// each with the same user.
					intent.putExtra("extra_type", 1);
					intent.putExtra("extra_user", mUser);
					startActivity(intent);
				}
			});
			
			mCommentsView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AnonymousUserActivity.this, AnonymousProfilListActivity.class);
					intent.putExtra("extra_type", 2);
					intent.putExtra("extra_user", mUser);
					startActivity(intent);
				}
			});
			
			mLikesView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AnonymousUserActivity.this, AnonymousProfilListActivity.class);
					intent.putExtra("extra_type", 3);
					intent.putExtra("extra_user", mUser);
					startActivity(intent);
				}
			});
			
			// The adapter gets all three lists, and notifyEmptyView then swaps the empty view for
			// the list if the count is above zero.
			mAnonymousProfileAdapter = new AnonymousProfileAdapter(this, mUser, mNews, mLikes, mComments);
			mListView.setAdapter(mAnonymousProfileAdapter);
			notifyEmptyView();
			
			// Counts are turned into text by concatenation, e.g. 3 news items show "3"; the
			// remarks counter holds the news count.
			mTvRemarks.setText("" + mNews.size());
			mTvComments.setText("" + mComments.size());
			mTvLikes.setText("" + mLikes.size());
	}
	}
	
	/**
	 * The profile stays null on failure, so the next onResume shows the dialog and requests again.
	 */
	@Override
	public void onFailure(AbstractProxy proxy, int statusCodeHttpResponse) {
		// En cas d'echec, on sort de la boite de dialogue
		// On redevient cliquable
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
	
}
