package com.torritra.utils;

import android.location.Location;
import android.location.LocationListener;

/**
 * Provides a location (in some parts better than the current location) and update location if it is possible.
 */
public interface ILastLocationFinder {
    /**
     * The listener receives later location updates when the implementation can provide them.
     */
    public void setChangedLocationListener(LocationListener l);
    public Location getLastBestLocation(int minDistance, long minTime);
    public void cancel();
}
