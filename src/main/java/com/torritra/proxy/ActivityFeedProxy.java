/*
 * Fetches one page of recent activity around a latitude/longitude pair and parses the array reply
 * into a list of ActivityFeed items.
 */
package com.torritra.proxy;

import android.content.Context;

import com.torritra.model.ActivityFeed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFeedProxy extends AbstractProxy {

	private double mLatitude;
	private double mLongitude;
	
	private int mPage = 0;

	/**
	 * With this constructor the page is 0 and both coordinates are 0.0.
	 */
	public ActivityFeedProxy(Context context, ProxyListener listener) {
		super(context, listener);
	}

	public ActivityFeedProxy(Context context, ProxyListener listener,
			double latitude, double longitude, int  page) {
		super(context, listener);
		mPage = page;
		mLatitude = latitude;
		mLongitude = longitude;
	}

	@Override
	public String webServiceURL() {
		// For example, page 2 at 48.85, 2.35 gives HOST +
		// "api/activity/recent/2/48.85,2.35/?smcard=1"; the doubles are formatted by Java string
		// concatenation.
		String location = HOST + "api/activity/recent/" + mPage + "/" + mLatitude + "," + mLongitude + "/?smcard=1";
		return location;
	}

	@Override
	public ArrayList<?> processArrayData(JSONArray jsonActivityFeed)
			throws JSONException {
		int activityFeedLength = jsonActivityFeed.length();
		ArrayList<ActivityFeed> activityFeed = new ArrayList<ActivityFeed>(
				activityFeedLength);
		// The items keep the order they have in the reply, one per array element.
		for (int i = 0; i < activityFeedLength; i++) {
			ActivityFeed item = new ActivityFeed(jsonActivityFeed.getJSONObject(i));
			activityFeed.add(item);
		}

		return activityFeed;
	}

	/**
	 * Object replies are not used by this endpoint and yield null.
	 */
	@Override
	public Object processObjectData(JSONObject response) throws JSONException {
		return null;
	}
}
