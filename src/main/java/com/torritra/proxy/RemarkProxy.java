/*
 * Posts a new comment to comments/post/ for either a known place id or an external reference
 * string, along with the user's position and two source flags. A private constructor stores the
 * content and type, and the two public constructors add the place target, flags and coordinates.
 * getPostParms assembles the body, and the reply object is returned unparsed.
 */
package com.torritra.proxy;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemarkProxy extends AbstractProxy {
    /**
     * These are the JSON keys of the post body; ANDROID and the two flag keys are also used as
     * their own values.
     */
    public final static String TYPE = "type";
    public final static String CONTENT = "content";
    public final static String ANDROID = "android";
    public final static String PLACE_ID = "place_id";
    public final static String FOURSQUARE_REFERENCE = "foursquare_reference";
    public final static String USER_LAT = "user_lat";
    public final static String USER_LON = "user_lon";
    public final static String SPONSORPAY = "sponsorpay";
    public final static String TAPJOY = "tapjoy";
    private String mContent;
    private String mType;
    private int mPlaceId;
    private String mFoursquareRef;
    private Boolean mIsFromTapjoy = false;
    private Boolean mIsFromSponsorPay = false;
    private double mUserLat = 0;
    private double mUserLon = 0;

    private RemarkProxy(Context context, ProxyListener listener,
            String content, String type) {
        super(context, listener);
        this.mContent = content;
        this.mType = type;
    }

    /**
     * Targets a place by numeric id; a zero id lets getPostParms fall back to the reference
     * string, which this constructor leaves null.
     */
    public RemarkProxy(Context context, ProxyListener listener, String content,
            String type, int placeId, Boolean isFromTapjoy, Boolean isFromSponsorPay, double userLat, double userLon) {
        this(context, listener, content, type);
        this.mPlaceId = placeId;
        this.mIsFromTapjoy = isFromTapjoy;
        this.mIsFromSponsorPay = isFromSponsorPay;
        this.mUserLat = userLat;
        this.mUserLon = userLon;

    }

    public RemarkProxy(Context context, ProxyListener listener, String content,
            String type, String foursquareRef, Boolean isFromTapjoy, Boolean isFromSponsorPay, double userLat, double userLon) {
        this(context, listener, content, type);
        this.mFoursquareRef = foursquareRef;
        this.mIsFromTapjoy = isFromTapjoy;
        this.mIsFromSponsorPay = isFromSponsorPay;
        this.mUserLat = userLat;
        this.mUserLon = userLon;
    }

    @Override
    public String webServiceURL() {
        String url = "http://feedbacker.example/api/" + "comments/" + "post/";
        return url;
    }

    @Override
    public ArrayList<?> processArrayData(JSONArray response)
            throws JSONException {
        return null;
    }

    @Override
    public Object processObjectData(JSONObject response) throws JSONException {
        return response;
    }

    @Override
    public JSONObject getPostParms() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put(CONTENT, this.mContent);
        obj.put(TYPE, this.mType);
        // Coordinates are always sent, as 0 when the caller passes 0; org.json rejects NaN or
        // infinite doubles with JSONException.
        obj.put(USER_LAT, this.mUserLat);
        obj.put(USER_LON, this.mUserLon);    
        obj.put(ANDROID,ANDROID);
        
        // Each flag adds a marker key whose value repeats its own name, and is left out when the
        // flag is false.
        if(this.mIsFromTapjoy) {
            obj.put(TAPJOY, TAPJOY);
        }
        if(this.mIsFromSponsorPay) {
            obj.put(SPONSORPAY, SPONSORPAY);
        }
            
        // A non-zero place id wins; otherwise the reference is sent if set, and with neither the
        // body has no target key. For example, place id 12 adds place_id 12 and no reference.
        if (this.mPlaceId != 0) {
            obj.put(PLACE_ID, this.mPlaceId);
        } else if (this.mFoursquareRef != null) {
            obj.put(FOURSQUARE_REFERENCE, this.mFoursquareRef);
        }
        return obj;
    }
        

}
