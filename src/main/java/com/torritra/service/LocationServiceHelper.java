package com.torritra.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.torritra.utils.ILastLocationFinder;
import com.torritra.utils.LastLocationFinder;

import java.util.ArrayList;

/**
 * Keeps the device's best known location for the whole application. The fix is read from the
 * LocationManager through a LastLocationFinder; while a screen is resumed, newer fixes are listened
 * for and handed on to the registered ILocationListeners.
 */
public class LocationServiceHelper {

	/**
	 * Accuracy, in metres, that a fix must reach before the updates stop.
	 */
	public static final int WANTED_ACCURACY = 100;

	/**
	 * A last known fix older than this, in milliseconds, asks for a fresh one.
	 */
	public static final long MAX_FIX_AGE = 15 * 60 * 1000;

	private static LocationServiceHelper sInstance = null;

	private final Context mContext;
	private final ILastLocationFinder mLastLocationFinder;
	private final ArrayList<ILocationListener> mListeners = new ArrayList<ILocationListener>();
	private Location mLocation = null;

	/**
	 * One helper per application: a new application (a new process) gets a new one.
	 */
	public static synchronized LocationServiceHelper getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (sInstance == null || sInstance.mContext != appContext) {
			sInstance = new LocationServiceHelper(appContext);
		}
		return sInstance;
	}

	private LocationServiceHelper(Context context) {
		mContext = context;
		mLastLocationFinder = new LastLocationFinder(context);
		mLastLocationFinder.setChangedLocationListener(new LocationListener() {
			public void onLocationChanged(Location location) {
				mLocation = location;
				// A copy, so that a listener may remove itself while it is called.
				for (ILocationListener listener : new ArrayList<ILocationListener>(mListeners)) {
					listener.onLocationChanged(location);
				}
			}

			public void onProviderDisabled(String provider) {}
			public void onProviderEnabled(String provider) {}
			public void onStatusChanged(String provider, int status, Bundle extras) {}
		});
	}

	/**
	 * @return the best known location, or null while the device has no fix.
	 */
	public Location getLocation() {
		if (mLocation == null) {
			mLocation = findLastBestLocation();
		}
		return mLocation;
	}

	/**
	 * Reads the last known fix again and listens for newer ones.
	 */
	public void onResume() {
		Location location = findLastBestLocation();
		if (location != null) {
			mLocation = location;
		}
	}

	/**
	 * Stops listening for fixes; the known location stays.
	 */
	public void onPause() {
		mLastLocationFinder.cancel();
	}

	public void addListener(ILocationListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void removeListener(ILocationListener listener) {
		mListeners.remove(listener);
	}

	private Location findLastBestLocation() {
		return mLastLocationFinder.getLastBestLocation(WANTED_ACCURACY, System.currentTimeMillis() - MAX_FIX_AGE);
	}
}
