/*
 * Requests news items in one of three modes, set by the constructor used: the news of a place, the
 * detail of one item, or a location-based or ranked feed that can be paged. webServiceURL picks
 * the mode from whichever id is positive, checking the place id first. processObjectData mirrors
 * that choice by returning a single News for a detail request and a map for the others. Array
 * replies are always parsed into a list of News.
 */
package com.torritra.proxy;

import android.content.Context;
import android.util.Log;

import com.torritra.model.News;
import com.torritra.ui.TorritraTabActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsProxy extends AbstractProxy {
    /**
     * Zero leaves the page segment out of feed paths; the place path ignores this field.
     */
    private int mPage = 0;
    private double mLatitude;
    private double mLongitude;
    private long mNewsId;
    private int mType;
    private int mPlaceId;

    public NewsProxy(Context context, ProxyListener listener, int placeId,
            int page) {
        super(context, listener);
        this.mPlaceId = placeId;
        this.mPage = page;
    }

    public NewsProxy(Context context, ProxyListener listener, long newsId) {
        super(context, listener);
        this.mNewsId = newsId;
    }

    public NewsProxy(Context context, ProxyListener listener, double latitude,
            double longitude, int type) {
        super(context, listener);
        this.mLatitude = latitude;
        this.mLongitude = longitude;
        this.mType = type;
    }

    public NewsProxy(Context context, ProxyListener listener, int type) {
        super(context, listener);
        this.mType = type;
    }

    public NewsProxy(Context context, ProxyListener listener, double latitude,
            double longitude, int type, int page) {
        this(context, listener, latitude, longitude, type);
        this.mPage = page;
    }

    @Override
    public String webServiceURL() {
        String url = null;
        // A positive place id wins over a news id, and both fall back to the feed path when they
        // are zero or negative.
        if (this.mPlaceId > 0) {
            url = "http://feedbacker.example/api/" + "news_place/" + this.mPlaceId
                    + "/";
        } else if (this.mNewsId > 0) {
            url = "http://feedbacker.example/api/" + "news_detail/" + this.mNewsId
                    + "/";
        } else {
            url = "http://feedbacker.example/api/" + "news/";
            // 7: top selected, 8: best (not location based)
            if (mType == 7) {
                url = url + "top_selected/";
            } else if (mType == 8) {
                url = url + "best/";
            }
            if (this.mPage > 0) {
                url = url + this.mPage + "/";
            }

            // Every type except 8 ends with the coordinates as Java prints doubles, e.g. type 7,
            // page 2, latitude 48.5 and longitude 2.0 give news/top_selected/2/48.5,2.0, while
            // type 8 with page 2 gives news/best/2/.
            if (mType != 8) {
                url = url + this.mLatitude + "," + this.mLongitude;
            }

            if (TorritraTabActivity.DEBUG_LOG) {
                Log.d("Feedbacker", "Load news_page : " + this.mPage);
            }
        }
        return url;
    }

    public int getType() {
        return this.mType;
    }

    @Override
    public ArrayList<?> processArrayData(JSONArray jsonNews)
            throws JSONException {
        if (TorritraTabActivity.DEBUG_LOG) {
            Log.d(DEBUG_TAG, "process array data : " + jsonNews.toString());
        }

        int newsLength = jsonNews.length();
        ArrayList<News> aNewsArray = new ArrayList<News>(newsLength);
        for (int i = 0; i < newsLength; i++) {
            News aNews = new News(jsonNews.getJSONObject(i));
            aNewsArray.add(aNews);
        }
        return aNewsArray;
    }

    @Override
    public Object processObjectData(JSONObject contest) throws JSONException {
        Object returnedObj = null;
        // A detail request returns the reply as one News; any other object reply must carry a
        // buzzs array, or getJSONArray throws JSONException.
        if (this.mNewsId > 0) {
            News news = new News(contest);
            returnedObj = news;
        } else {
            JSONArray jsonNews = contest.getJSONArray("buzzs");
            int newsLength = jsonNews.length();
            ArrayList<News> aNewsArray = new ArrayList<News>(newsLength);
            for (int i = 0; i < newsLength; i++) {
                News aNews = new News(jsonNews.getJSONObject(i));
                aNewsArray.add(aNews);
            }
            // The result map always has buzzs holding the parsed list, and has coverImageURL only
            // when the reply includes it.
            HashMap<String, Object> map = new HashMap<String, Object>();
            
            if (contest.has("coverImageURL")) {
                map.put("coverImageURL", contest.getString("coverImageURL"));
            }
            map.put("buzzs", aNewsArray);    
            returnedObj = map;
        }

        return returnedObj;
    }

}
