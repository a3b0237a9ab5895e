/*
 * Looks up places around a position, either by free-text search, by category, or through a
 * ready-made URL passed to the second constructor. webServiceURL uses that URL verbatim when it is
 * set, and otherwise builds the path from the position and accuracy. Array replies become a list
 * of Place and object replies a single Place.
 */
package com.torritra.proxy;

import android.content.Context;
import android.util.Log;

import com.torritra.model.Place;
import com.torritra.ui.TorritraTabActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceProxy extends AbstractProxy {
    private double mLatitude;
    private double mLongitude;
    private double mAccuracy;
    private String mSearch;
    private boolean mIsSearchById;
    private String mURL;

    public PlaceProxy(Context context, ProxyListener listener, double latitude,
            double longitude, double accuracy, String aSearch,
            boolean isSearchById) {
        super(context, listener);
        this.mLatitude = latitude;
        this.mLongitude = longitude;
        this.mAccuracy = accuracy;
        this.mSearch = aSearch;
        this.mIsSearchById = isSearchById;
    }

    public PlaceProxy(Context context, ProxyListener listener, String url) {
        super(context, listener);
        this.mURL = url;
    }

    @Override
    public String webServiceURL() {
        String url = null;
        if (this.mURL != null) {
            url = this.mURL;
        } else {
            // Accuracy is truncated toward zero, e.g. latitude 48.85, longitude 2.35 and accuracy
            // 35.8 give fplaces/48.85,2.35/35.
            url = "http://feedbacker.example/api/" + "fplaces/" + this.mLatitude + ","
                    + this.mLongitude + "/" + (int) this.mAccuracy;
            if (this.mIsSearchById == false && this.mSearch != null) {

                try {
                    // The search text is UTF-8 URL-encoded as a final path segment, e.g. café bar
                    // becomes caf%C3%A9+bar; if encoding fails, the URL stays without that
                    // segment.
                    url = url + "/" + URLEncoder.encode(this.mSearch, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (this.mIsSearchById == true) {
                // Category mode rebuilds the whole path rather than appending to it. It passes the
                // search string unencoded as the category query with a fixed limit of 100, e.g.
                // fplaces/48.85,2.35/35/?category=12&limit=100.
                url = "http://feedbacker.example/api/" + "fplaces/" + this.mLatitude
                        + "," + this.mLongitude + "/" + (int) this.mAccuracy
                        + "/?category=" + this.mSearch + "&limit=100";
            }
            // This log line runs whether or not the debug-log flag is set.
            Log.d("url search", url);
        }
        return url;
    }

    @Override
    public ArrayList<?> processArrayData(JSONArray jsonPlaces)
            throws JSONException {
        if (TorritraTabActivity.DEBUG_LOG) {
            Log.d(DEBUG_TAG, "process array data : " + jsonPlaces.toString());
        }

        int placeLength = jsonPlaces.length();
        ArrayList<Place> aNewsArray = new ArrayList<Place>(placeLength);
        for (int i = 0; i < placeLength; i++) {
            Place aPlace = new Place(jsonPlaces.getJSONObject(i));
            aNewsArray.add(aPlace);
        }
        return aNewsArray;
    }

    @Override
    public Object processObjectData(JSONObject response) throws JSONException {
        if (TorritraTabActivity.DEBUG_LOG) {
            Log.d(DEBUG_TAG, "process object data : " + response.toString());
        }
        Place aNews = new Place(response);
        return aNews;
    }

}
