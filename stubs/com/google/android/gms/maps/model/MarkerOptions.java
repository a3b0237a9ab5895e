/*
 * Stand-in for Google Maps (play-services-maps), a map renderer that no registry serves here: a
 * marker to add to the map.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng mPosition;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }
}
