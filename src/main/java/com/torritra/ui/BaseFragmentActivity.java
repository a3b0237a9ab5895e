package com.torritra.ui;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.adjust.sdk.Adjust;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.torritra.R;
import com.torritra.TorritraApplication;

/**
 * The FragmentActivity twin of BaseActivity, for the screens that host support fragments: the same
 * transitions, screen views and action bar title.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	private Tracker mTracker;

	/**
	 * Get the default GA tracker of the application
	 * @return tracker Tracker
	 */
	public Tracker getDefaultTracker() {
		if (mTracker == null) {
			mTracker = ((TorritraApplication) getApplication()).getDefaultTracker();
		}
		return mTracker;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Put left to right
		this.overridePendingTransition(R.anim.push_left_in, android.R.anim.fade_out);
		setTitle("");
	}

	@Override
	protected void onResume() {
		super.onResume();
		getDefaultTracker().setScreenName(getClass().getSimpleName());
		getDefaultTracker().send(new HitBuilders.ScreenViewBuilder().build());
		Adjust.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Adjust.onPause();
	}

	protected void homeButtonEnabled(String title) {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setTitle(title);
			actionBar.setLogo(getResources().getDrawable(R.drawable.return_arrow));
			actionBar.setHomeButtonEnabled(true);
		}
	}
}
