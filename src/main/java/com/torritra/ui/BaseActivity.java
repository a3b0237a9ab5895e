package com.torritra.ui;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.torritra.TorritraApplication;
import com.torritra.R;
import com.torritra.events.BusProvider;
import com.facebook.Settings;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Base abstract activity by GA
 */
@SuppressWarnings("deprecation")
public abstract class BaseActivity extends Activity {

	// ///////////////////////////////////////////////////////////////////////////
	// Constants
	// ///////////////////////////////////////////////////////////////////////////

	/**
	 * refresh AbstractActivity
	 */
	public static final String ACTION_REFRESH = "com.torritra.action_refresh";

	// ///////////////////////////////////////////////////////////////////////////
	// Members
	// ///////////////////////////////////////////////////////////////////////////

	private Tracker mTracker;

	/**
	 * Created in onCreate, registered in onResume, and unregistered in onPause. Unregistering a
	 * receiver that is not registered throws IllegalArgumentException, so these calls must stay
	 * paired.
	 */
	protected BroadcastReceiver mBroadcastReceiver = null;

	/**
	 * Get screen name (use class name) - Override if necessary
	 * @return name String
	 */
	public String getScreenName() {
		return this.getClass().getSimpleName();
	}

	/**
	 * Get the default GA tracker of the application
	 * @return tracker Tracker
	 */
	public Tracker getDefaultTracker() {
		// The tracker is fetched once and cached. The application class must be TorritraApplication
		// or the cast fails.
		if (mTracker == null) {
			TorritraApplication application = (TorritraApplication) getApplication();
			mTracker = application.getDefaultTracker();
		}
		return mTracker;
	}

	public void refresh() {
	// Default implementation ignores the request to refresh.
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Override
	// ///////////////////////////////////////////////////////////////////////////

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Put left to right
		this.overridePendingTransition(R.anim.push_left_in, android.R.anim.fade_out);

		mBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Any ACTION_REFRESH broadcast reaches every resumed subclass. The default
				// refresh() ignores it.
				refresh();
			}
		};

		// The title starts empty; subclasses set it through homeButtonEnabled.
		setTitle("");
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_REFRESH);
		registerReceiver(mBroadcastReceiver, filter);

		Settings.publishInstallAsync(this, this.getResources().getString(R.string.app_id));

		super.onResume();

		// Coger le nom de la classe de l'écran en cours pour s'occuper du suivi google analytics
		String name = getScreenName();
		// getSimpleName returns an empty string for anonymous classes, so no screen view is sent
		// for them.
		if (name != null && !name.isEmpty()) {
			Log.i("GoogleAnalytics", "Setting screen name " + name);
			getDefaultTracker().setScreenName(name);
			getDefaultTracker().send(new HitBuilders.ScreenViewBuilder().build());
		}

		
		// Adjust feature
		Adjust.onResume();
		
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mBroadcastReceiver);

		// Adjust feature
		Adjust.onPause();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();

		// Registration lasts only from onStart to onStop. A subclass that overrides these must
		// still call super to keep them balanced.
		BusProvider.getInstance().registerSticky(this);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	public void onStop() {
		super.onStop();
		BusProvider.getInstance().unregister(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Put right to left
		this.overridePendingTransition(0, R.anim.slide_out_right);
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	protected void homeButtonEnabled(String title) {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			// On ne se sert pas du logo proposé par le système
			actionBar.setTitle(title);
			// The TargetApi annotation silences lint only; this runtime check decides which action
			// bar calls are made.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				actionBar.setLogo(getResources().getDrawable(R.drawable.return_arrow));
				actionBar.setHomeButtonEnabled(true);
			} else {
				actionBar.setDisplayUseLogoEnabled(true);
			}
		}
	}

	public void onButonHomePressed() {
		finish();
		this.overridePendingTransition(0, R.anim.slide_out_right);
	}

	/**
	 * Override for logging events
	 * @param event
	 */
	public void onEvent(Object event) {
		Log.i("TorritraAbstractActivity", "onEvent " + event);
	}

}
