package com.torritra.utils;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

import java.util.List;

/**
 * Picks the best cached fix across all providers and requests fresh fixes when that cached fix is
 * too old or too coarse.
 */
public class LastLocationFinder implements ILastLocationFinder {
 
    protected LocationManager locationManager;
    private double mLastLocationLat, mLastLocationLong;
    private int mWantedAccuracy;
    protected Context context;
    protected LocationListener locationListener;
 
    public LastLocationFinder(Context context){
        this.locationManager = (LocationManager) context
            .getSystemService(Context.LOCATION_SERVICE);
        this.context = context;
    }
 
    /**
     * Returns the most accurate and timely previously detected location.
     * Where the last result is beyond the specified maximum distance or
     * latency a one-off location update is returned via the {@link
     * LocationListener} specified in {@link #setChangedLocationListener}.
     * @param minDistance Wanted accuracy before we require a location update.
     * @param minTime Oldest acceptable fix time.
     * @return The most accurate and / or timely previously detected location.
     */
    public Location getLastBestLocation(int minDistance, long minTime) {
        // Kept so that both listeners can later compare incoming fixes against this accuracy.
        mWantedAccuracy = minDistance;
        Location bestResult = null;
        // Sentinels: bestAccuracy stays Float.MAX_VALUE until a fix newer than minTime is chosen,
        // and the stale branch relies on that.
        float bestAccuracy = Float.MAX_VALUE;
        long bestTime = Long.MIN_VALUE;
        // Iterate through all the providers on the system, keeping
        // note of the most accurate result within the acceptable time limit.
        // If no result is found within maxTime, return the newest Location.
        List<String> matchingProviders = locationManager.getAllProviders();
        for (String provider: matchingProviders) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                float accuracy = location.getAccuracy();
                long time = location.getTime();
                // A fix newer than minTime wins on accuracy. A stale fix is kept only while no
                // newer fix exists, and then the most recent stale one wins. A fix timed exactly
                // at minTime matches neither branch.
                if (time > minTime && accuracy < bestAccuracy) {
                    bestResult = location;
                    bestAccuracy = accuracy;
                    bestTime = time;
                }
                else if (time < minTime && 
                         bestAccuracy == Float.MAX_VALUE && time > bestTime) {
                    bestResult = location;
                    bestTime = time;
                }
            }
        }
        
        // If the best result is beyond the allowed time limit, 
        // or the accuracy of the best result is wider than the
        //          acceptable minimum distance, request a single update.
        // This check simply implements the same accuracy selection for determining 
        // if a single location should be requested as the one used 
        // for selecting the best last location.
        Criteria criteria = new Criteria();
        // With no cached fix, bestTime stays Long.MIN_VALUE, so an update is requested whenever
        // minTime is above that.
        if (null!=locationListener && (bestTime < minTime || bestAccuracy > minDistance)) {
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            String provider = locationManager.getBestProvider(criteria, true);
        
            // getBestProvider returns null when no enabled provider fits the criteria, and then
            // nothing is requested.
            if (null!=provider)
                locationManager.requestLocationUpdates(
                            provider, 0, 0, singleUpdateListener, context.getMainLooper());
        }
        
        // Also listen for fine-accuracy updates until a fix meets the wanted accuracy.
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // Requested even without a listener. Zero minimum time and 5 metres minimum distance
        // between updates.
        String provider = locationManager.getBestProvider(criteria, true); 
        if (null!=provider)
            locationManager.requestLocationUpdates(
                    provider, 0, 5, fineUpdateListener, context.getMainLooper());
        
        // Null when no provider has a last known location.
        return bestResult;
    }
    
    /**
     * Set a {@link LocationListener} to detect locations that do
     * not meet the accuracy and timeliness criteria passed into
     * {@link #getLastBestLocation}.
     * @param l The {@link LocationListener} to set.
     */
    public void setChangedLocationListener(LocationListener l) {
        // While this is null, no coarse update is requested and neither listener forwards fixes.
        locationListener = l;
    }
    
    /**
     * Cancels all pending updates.
     */
    public void cancel() {
        // Stops both listeners, including from inside their own callbacks.
        locationManager.removeUpdates(singleUpdateListener);
        locationManager.removeUpdates(fineUpdateListener);
    }
 
    ////// Single update listeners and intents
    protected LocationListener singleUpdateListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            // Forward the update, stop this single-update listener and
            // cancel everything once the wanted accuracy is reached.
            if (locationListener != null && location != null) {
                // A fix is forwarded only when both its latitude and its longitude differ from the
                // stored values. This class never assigns those fields, so they stay 0.0.
                if (mLastLocationLat != location.getLatitude() &&
                    mLastLocationLong != location.getLongitude()) {
                    locationListener.onLocationChanged(location);
                }
                // Removed after the first fix either way, which makes this a one-shot request.
                locationManager.removeUpdates(singleUpdateListener);
                // Accurate enough, so the fine listener is stopped too.
                if (location.getAccuracy()<=mWantedAccuracy) {
                    cancel();
                }
            }
        }
 
        public void onProviderDisabled(String provider) {}
        public void onProviderEnabled(String provider) {}
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };
    
    protected LocationListener fineUpdateListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            Toast.makeText(context, "Fine listener get fix", Toast.LENGTH_SHORT).show();
            if (locationListener != null && location != null) {
                // Coarser fixes are ignored and listening continues. The first accurate fix is
                // forwarded once and then everything stops.
                if (mWantedAccuracy >= location.getAccuracy()) {
                    locationListener.onLocationChanged(location);
                    cancel();
                }
            }
        }
 
        public void onProviderDisabled(String provider) {}
        public void onProviderEnabled(String provider) {}
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };
}
