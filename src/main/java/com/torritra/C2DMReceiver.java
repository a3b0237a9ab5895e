package com.torritra;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.torritra.ui.TorritraTabActivity;
import com.torritra.ui.WebviewNotificationActivity;
import com.torritra.utils.DeviceRegistrar;
import com.google.android.c2dm.C2DMBaseReceiver;

public class C2DMReceiver extends C2DMBaseReceiver {
	
	public static final String	NEED_REGISTER				= "need_register_gcm";
    public static final String	NEED_REGISTER_WITH_SERVER	= "register_with_server_gcm";
    
    /**
     * Preference key that onUnregistered reads to find the registration id to remove on the
     * server.
     */
    public static final String	UNREGISTER_REGISTRACTION_ID = "toUnregister_registrationId";

    // Notification types
    public static final String	TYPE_NEW_MESSAGE	= "message";
    /**
     * Values compared with the "type" extra in onMessage. Some pairs share one branch and one
     * notification: PLACES with PLACE, SP_PROMOS with SP_GATE, and SP_WON with SP_TRANS.
     */
    public static final String	TYPE_NEWS			= "news_detail";
    public static final String	TYPE_PLACES			= "places";
    public static final String	TYPE_PLACE			= "place";
    public static final String	TYPE_ARTICLE		= "article";
    public static final String	TYPE_BRAND			= "brand";
    public static final String	TYPE_SP_PROMOS		= "sp_promo";
    public static final String	TYPE_SP_GATE		= "sp_gate";
    public static final String	TYPE_SP_WON			= "sp_won";
    public static final String	TYPE_SP_TRANS			= "sp_trans";
    public static final String	TYPE_SP_REFUSED		= "sp_refused";
    public static final String	TYPE_GOD_FATHER		= "sp_godfather";

    // Index key of gcm notification
    public static final String	EXTRA_MESSAGE			= "message";
    /**
     * Keys read from the push payload extras. EXTRA_MESSAGE supplies the text and ticker of every
     * notification, and each *_ID key, when present, turns a list URI into a detail URI.
     */
    public static final String	EXTRA_URL				= "url";
	public static final String EXTRA_NOTIFICATION_TYPE = "type";
    public static final String EXTRA_NOTIFICATION_NEWS_COUNT = "unread_news";
    public static final String EXTRA_NOTIFICATION_MESSAGE_COUNT ="unread_message";
    public static final String EXTRA_NOTIFICATION_PLACE_ID ="place_id";
    public static final String EXTRA_NOTIFICATION_ARTICLE_ID ="article_id";
    public static final String EXTRA_NOTIFICATION_BRAND_ID ="brand_id";
    public static final String EXTRA_NOTIFICATION_NEWS_ID ="news_id";
    public static final String EXTRA_NOTIFICATION_MESSAGE_ID ="message_id";
	

    public static final String	SENDER_ID				= "YOUR_GCM_SENDER_ID";

    public C2DMReceiver() {
        super(SENDER_ID);
    }

    @Override
    public void onError(Context context, String errorId) {

    }

    @Override
    public void onRegistered(Context context, String registration) {
        // Called after a successful registration with Google
        DeviceRegistrar.registerWithServer(context, registration);
    }

    @Override
    public void onUnregistered(Context context) {
        // If nothing is stored under UNREGISTER_REGISTRACTION_ID, the server is not contacted at
        // all.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String deviceRegistrationID = pref.getString(UNREGISTER_REGISTRACTION_ID, null);
        if (deviceRegistrationID != null) {
            DeviceRegistrar.unregisterWithServer(context, deviceRegistrationID);
        }
    }
    
    /**
     * Each value serves as both the NotificationManager id and the PendingIntent request code for
     * its category. Posting again under the same id replaces the notification shown there, for
     * example a second news push overwriting the first.
     */
    private static final int NOTIFICATION_SP_INVALID = 10;
    private static final int NOTIFICATION_SP_INVITE = 11;
    private static final int NOTIFICATION_SP_WON = 9;
    private static final int NOTIFICATION_BRAND = 7;
    private static final int NOTIFICATION_ARTICLE = 6;
    private static final int NOTIFICATION_PLACE = 5;
    private static final int NOTIFICATION_URL = 4;
	public static final int NOTIFICATION_UPLOAD = 3;
	private static final int NOTIFICATION_NEWS = 2;
	private static final int NOTIFICATION_MESSAGE = 1;
	private static final int NOTIFICATION_SP_GATE = 8;

    @SuppressWarnings("deprecation")
    @Override
    public void onMessage(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // A payload with neither a type nor a url, such as one carrying only "message", posts
        // nothing.
        if (extras == null || (!extras.containsKey(EXTRA_NOTIFICATION_TYPE) && !extras.containsKey(EXTRA_URL))) {
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The same builder is reused for the url notification and the typed one. setContentIntent
        // is called again before each build, so each posted notification gets its own target, and
        // auto-cancel removes it once tapped.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context).setContentTitle(context.getText(R.string.app_name)).setContentText(
                        extras.getString(EXTRA_MESSAGE)).setTicker(extras.getString(EXTRA_MESSAGE)).setSmallIcon(R.drawable.notification_icon).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon)).setAutoCancel(true);
        PendingIntent pendIntent;
        if (extras.containsKey(EXTRA_URL)) {
			
            String webviewUrl = extras.getString(EXTRA_URL);
            Intent goActivity = new Intent(this, WebviewNotificationActivity.class).putExtra(EXTRA_URL, webviewUrl);
            // FLAG_UPDATE_CURRENT makes an existing PendingIntent under request code 4 take the
            // new url extra, since PendingIntent matching ignores extras. FLAG_ONE_SHOT lets it
            // fire only once.
            pendIntent = PendingIntent.getActivity(this, NOTIFICATION_URL, goActivity, PendingIntent.FLAG_UPDATE_CURRENT
                    | PendingIntent.FLAG_ONE_SHOT);
            builder.setContentIntent(pendIntent);
            manager.notify(NOTIFICATION_URL, builder.build());
        }
        // type is null when only a url was sent. Each comparison puts the constant first, so null
        // falls through every branch and no second notification is posted.
        String type = extras.getString(EXTRA_NOTIFICATION_TYPE);

        if (TYPE_NEW_MESSAGE.equals(type)) {
            String messsageId = extras.getString(EXTRA_NOTIFICATION_MESSAGE_ID);
			Intent goActivity;
            if(messsageId != null){
                goActivity =
                        new Intent(this, TorritraTabActivity.class).setAction(Intent.ACTION_VIEW).setData(Uri.parse("cr://message/"+messsageId));
            }else{
				goActivity = new Intent(this, TorritraTabActivity.class).setAction(Intent.ACTION_VIEW).setData(
						Uri.parse("cr://message"));
            }
			pendIntent = PendingIntent.getActivity(this, NOTIFICATION_MESSAGE, goActivity, PendingIntent.FLAG_UPDATE_CURRENT
					| PendingIntent.FLAG_ONE_SHOT);
            builder.setContentIntent(pendIntent);
			manager.notify(NOTIFICATION_MESSAGE, builder.build());
			
		} else if (TYPE_NEWS.equals(type)) {
			String newsId = extras.getString(EXTRA_NOTIFICATION_NEWS_ID);
			Intent goActivity;
			if(newsId != null){
				goActivity =
						new Intent(this, TorritraTabActivity.class).setAction(Intent.ACTION_VIEW).setData(Uri.parse("cr://news/"+newsId));
			}else{
				goActivity = new Intent(this, TorritraTabActivity.class).setAction(Intent.ACTION_VIEW).setData(
						Uri.parse("cr://news/"));
			}
			pendIntent = PendingIntent.getActivity(this, NOTIFICATION_NEWS, goActivity, PendingIntent.FLAG_ONE_SHOT);
			builder.setContentIntent(pendIntent);
			manager.notify(NOTIFICATION_NEWS, builder.build());
			
		} else if (TYPE_PLACE.equals(type) || TYPE_PLACES.equals(type)) {
			String placeId = extras.getString(EXTRA_NOTIFICATION_PLACE_ID);
			Intent goActivity;
			if(placeId != null){
				goActivity =
						new Intent(this, TorritraTabActivity.class).setAction(Intent.ACTION_VIEW).setData(Uri.parse("cr://place/"+placeId));
			}else{
				goActivity = new Intent(this, TorritraTabActivity.class).setAction(Intent.ACTION_VIEW).setData(
						Uri.parse("cr://places/"));
			}
			pendIntent = PendingIntent.getActivity(this, NOTIFICATION_PLACE, goActivity, PendingIntent.FLAG_ONE_SHOT);
			builder.setContentIntent(pendIntent);
			manager.notify(NOTIFICATION_PLACE, builder.build());
			
		} else if (TYPE_ARTICLE.equals(type)) {
			String articleId = extras.getString(EXTRA_NOTIFICATION_ARTICLE_ID);
			// Unlike the branches above, an article push without article_id has no fallback and
			// posts nothing from this branch.
			if(articleId != null){
				Intent goActivity;
				goActivity = new Intent(this, TorritraTabActivity.class).setAction(Intent.ACTION_VIEW).setData(Uri.parse("cr://article/"+articleId));
				pendIntent = PendingIntent.getActivity(this, NOTIFICATION_ARTICLE, goActivity, PendingIntent.FLAG_ONE_SHOT);
				builder.setContentIntent(pendIntent);
				manager.notify(NOTIFICATION_ARTICLE, builder.build());
			}
		} else if (TYPE_BRAND.equals(type)) {
			String brandId = extras.getString(EXTRA_NOTIFICATION_BRAND_ID);
			// As with articles, a brand push without brand_id posts nothing here.
			if(brandId != null){
				Intent goActivity;
				goActivity = new Intent(this, TorritraTabActivity.class).setAction(Intent.ACTION_VIEW).setData(Uri.parse("cr://brand/"+brandId));
				pendIntent = PendingIntent.getActivity(this, NOTIFICATION_BRAND, goActivity, PendingIntent.FLAG_ONE_SHOT);
				builder.setContentIntent(pendIntent);
				manager.notify(NOTIFICATION_BRAND, builder.build());
			}
		} else if (TYPE_SP_PROMOS.equals(type) || TYPE_SP_GATE.equals(type)) {
			  Intent goActivity = new Intent(this, TorritraTabActivity.class).setAction(Intent.ACTION_VIEW).setData(Uri .parse("cr://sp/gate/"));
		      pendIntent = PendingIntent.getActivity(this, NOTIFICATION_SP_GATE, goActivity, PendingIntent.FLAG_ONE_SHOT);
		      builder.setContentIntent(pendIntent);
		      manager.notify(NOTIFICATION_SP_GATE, builder.build());
        } else if (TYPE_SP_WON.equals(type)  || TYPE_SP_TRANS.equals(type)) {
            // Won and transaction pushes share both the URI and notification id 9, so one replaces
            // the other.
            Intent goActivity = new Intent(this, TorritraTabActivity.class).setAction(Intent.ACTION_VIEW).setData(Uri.parse("cr://sp/won/"));
            pendIntent = PendingIntent.getActivity(this, NOTIFICATION_SP_WON, goActivity, PendingIntent.FLAG_ONE_SHOT);
            builder.setContentIntent(pendIntent);
            manager.notify(NOTIFICATION_SP_WON, builder.build());
        } else if (TYPE_SP_REFUSED.equals(type)) {
			Intent goActivity = new Intent(this, TorritraTabActivity.class).setAction(Intent.ACTION_VIEW).setData(Uri
					.parse("cr://sp/invalid/"));
			pendIntent = PendingIntent.getActivity(this, NOTIFICATION_SP_INVALID, goActivity, PendingIntent.FLAG_ONE_SHOT);
            builder.setContentIntent(pendIntent);
            manager.notify(NOTIFICATION_SP_INVALID, builder.build());
        } else if (TYPE_GOD_FATHER.equals(type)) {
			Intent goActivity = new Intent(this, TorritraTabActivity.class).setAction(Intent.ACTION_VIEW).setData(Uri.parse("cr://sp/invite/"));
			pendIntent = PendingIntent.getActivity(this, NOTIFICATION_SP_INVITE, goActivity, PendingIntent.FLAG_ONE_SHOT);
            builder.setContentIntent(pendIntent);
            manager.notify(NOTIFICATION_SP_INVITE, builder.build());
        }
    }

}
