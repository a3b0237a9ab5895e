/*
 * Requests either the unread notification count or one page of notifications, depending on which
 * constructor was used. Array replies become a list of Notification objects, and object replies
 * are reduced to the unread count.
 */
package com.torritra.proxy;

import android.content.Context;

import com.torritra.model.Notification;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsProxy extends AbstractProxy {
    private int mPage = 0;
    private boolean mGetCount = false;

    public NotificationsProxy(Context context, ProxyListener listener,
            int page) {
        super(context, listener);
        this.mPage = page;
    }

    public NotificationsProxy(Context context, ProxyListener listener,
            boolean getCount) {
        super(context, listener);
        this.mGetCount = getCount;
    }

    @Override
    public String webServiceURL() {
        String url = null;
        // The count flag takes precedence: a proxy built for the count keeps page 0 but never uses
        // it. Otherwise the page is added as a query, e.g. page 3 gives notif/?page=3.
        if (this.mGetCount) {
            url = "http://feedbacker.example/api/" + "notif/?count";
        } else {
            url = "http://feedbacker.example/api/" + "notif/?page=" + this.mPage;
        }
        return url;
    }

    @Override
    public ArrayList<?> processArrayData(JSONArray response)
            throws JSONException {
        int notifsLength = response.length();
        ArrayList<Notification> aNewsArray = new ArrayList<Notification>(
                response.length());
        for (int i = 0; i < notifsLength; i++) {
            Notification aNotif = new Notification(response.getJSONObject(i));
            aNewsArray.add(aNotif);
        }
        return aNewsArray;
    }

    @Override
    public Object processObjectData(JSONObject response) throws JSONException {
        int unreadCount = 0;
        // A missing unread_count yields 0; a value that is present but not numeric makes getInt
        // throw JSONException.
        if (response.has("unread_count")) {
            unreadCount = response.getInt("unread_count");
        }
        return Integer.valueOf(unreadCount);
    }

}
