/*
 * Single-method callback that receives each updated Location as it becomes known.
 */
package com.torritra.service;

import android.location.Location;

/**
 * Provides updated location for best-known location
 */
public interface ILocationListener {

	void onLocationChanged(Location location);
}
