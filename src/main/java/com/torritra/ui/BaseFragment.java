/*
 * Base for fragments that reports a screen view to Google Analytics on each resume, named by the
 * class's simple name unless overridden. Between onStart and onStop the fragment is registered on
 * the shared event bus, with onEvent logging any event no subclass handles. It also offers a
 * dialog that sends the user to location settings when no location provider is on.
 */
package com.torritra.ui;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;

import com.torritra.TorritraApplication;
import com.torritra.R;
import com.torritra.events.BusProvider;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

/**
 * Abstract fragment for GA
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * Fetched once from the application and cached by getDefaultTracker.
	 */
	private Tracker mTracker;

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
		// Needs the fragment attached, since getActivity is used, and the application class must
		// be TorritraApplication or the cast fails.
		if (mTracker == null) {
			TorritraApplication application = (TorritraApplication) getActivity().getApplication();
			mTracker = application.getDefaultTracker();
		}
		return mTracker;
	}

	/* (non-Javadoc)
	 * @see android.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Coger le nom de la classe de l'écran en cours pour s'occuper du suivi google analytics
		String name = getScreenName();
		// A subclass returning null or an empty name turns off tracking for that screen.
		if (name != null && !name.isEmpty()) {
			Log.i("GoogleAnalytics", "Setting screen name " + name);
			getDefaultTracker().setScreenName(name);
			getDefaultTracker().send(new HitBuilders.ScreenViewBuilder().build());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with unregister in onStop so the fragment receives events only while started.
		BusProvider.getInstance().registerSticky(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		BusProvider.getInstance().unregister(this);
	}

	protected void onProviderNotEnabled() {
		LocationManager locManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = locManager.getProviders(true);
		// The dialog appears only when neither the network nor the GPS provider is among the
		// enabled ones.
		if (!providers.contains(LocationManager.NETWORK_PROVIDER) && !providers.contains(LocationManager.GPS_PROVIDER)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.localisation_not_enabled_title);
			builder.setMessage(R.string.localisation_not_enabled_speech);
			builder.setCancelable(true).setNegativeButton(R.string.activate, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int id) {
					// Any failure to open the location settings screen is swallowed, leaving the
					// dialog simply closed.
					try {
						Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(i);
					} catch (Exception e) {
					}
				}
			}).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int id) {
					// do nothing
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Override for logging events
	 * @param event
	 */
	public void onEvent(Object event) {
		Log.i("BaseFragment", "onEvent " + event);
	}

}
