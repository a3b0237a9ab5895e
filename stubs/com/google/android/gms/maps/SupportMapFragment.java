/*
 * Stand-in for Google Maps (play-services-maps), a map renderer that no registry serves here: the
 * map's fragment, whose view is empty.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    private final GoogleMap mMap = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /**
     * Never null here, while the library's getMap can answer null before the view is made.
     */
    public GoogleMap getMap() {
        return mMap;
    }
}
