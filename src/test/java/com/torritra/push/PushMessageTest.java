/*
 * Simulates push messages by handing a RECEIVE intent built from key/value pairs straight to
 * C2DMReceiver.onHandleIntent, then fetches the posted notification from the shadow
 * NotificationManager by its id. A tap sends the notification's content intent. For typed pushes
 * that intent reaches home as an ACTION_VIEW link, and the screen home starts next is the push's
 * target. Home must already be running when a tap is routed through it with newIntent; the queue
 * of started activities is drained after launch so that later reads see only what the tap caused.
 */
package com.torritra.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.torritra.AppTestCase;
import com.torritra.C2DMReceiver;
import com.torritra.R;
import com.torritra.ui.MessageActivity;
import com.torritra.ui.RemarkDetailsActivity;
import com.torritra.ui.TorritraTabActivity;
import com.torritra.ui.WebviewNotificationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

public class PushMessageTest extends AppTestCase {

	/** A message push shows its text, and its tap opens the conversation it names. */
	@Test
	public void aMessagePushOpensItsConversation() throws Exception {
		logIn("marie@example.com", "marie123");
		// Started before the push because tap delivers the notification's intent to this running
		// instance.
		ActivityController<TorritraTabActivity> home = startHome();
		// A message push is posted under notification id 1; its "message" value becomes the
		// notification text.
		Notification shown = push(1, "type", "message", "message_id", "107", "message", "Café de la Place vous a répondu");
		assertEquals("Café de la Place vous a répondu", shadowOf(shown).getContentText().toString());

		Intent open = tap(shown, home);
		assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
		final MessageActivity conversation = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The conversation loads asynchronously; the list becomes visible only once
				// loaded, after which the first message text can be read.
				return conversation.findViewById(R.id.listview).getVisibility() == View.VISIBLE;
			}
		});
		TextView first = (TextView) conversation.findViewById(R.id.content_textview);
		assertEquals("La terrasse est très agréable, merci pour les nouveaux parasols.", first.getText().toString());
	}

	/**
	 * Each other kind of push links to the screen it names, with the id it carries (home opens such
	 * links, as feed/DeepLinkTest checks); a url push opens the web view on it.
	 */
	@Test
	public void eachPushLinksToTheScreenItNames() throws Exception {
		// Each type posts under its own notification id, except "place" and "places", which share
		// id 5; link reads each notification right after its push, so the second replacing the
		// first does not matter.
		assertEquals("cr://news/101", link(2, "type", "news_detail", "news_id", "101"));
		assertEquals("cr://place/3", link(5, "type", "place", "place_id", "3"));
		assertEquals("cr://places/", link(5, "type", "places"));
		assertEquals("cr://article/1", link(6, "type", "article", "article_id", "1"));
		assertEquals("cr://brand/2", link(7, "type", "brand", "brand_id", "2"));
		assertEquals("cr://sp/gate/", link(8, "type", "sp_promo"));
		assertEquals("cr://sp/won/", link(9, "type", "sp_trans"));
		assertEquals("cr://sp/invalid/", link(10, "type", "sp_refused"));
		assertEquals("cr://sp/invite/", link(11, "type", "sp_godfather"));

		// A push with a url and no type: sending its intent starts the web view directly, not
		// home.
		push(4, "url", "http://feedback-app.example/promo/", "message", "Nouveautés").contentIntent.send();
		Intent open = shadowOf(mApp).getNextStartedActivity();
		assertEquals(WebviewNotificationActivity.class.getName(), open.getComponent().getClassName());
		WebviewNotificationActivity web = Robolectric.buildActivity(WebviewNotificationActivity.class, open).setup().get();
		assertEquals("http://feedback-app.example/promo/",
				shadowOf((WebView) web.findViewById(R.id.notifications_webview)).getLastLoadedUrl());

		// Tapped while the app is closed, the push creates home, which opens the remark.
		logIn("marie@example.com", "marie123");
		// No home is running this time, so the started activity is a new home, whose setup reads
		// the link and opens the remark, with "101" turned into the long extra 101.
		push(2, "type", "news_detail", "news_id", "101").contentIntent.send();
		TorritraTabActivity home = Robolectric.buildActivity(TorritraTabActivity.class,
				shadowOf(mApp).getNextStartedActivity()).setup().get();
		open = shadowOf(home).getNextStartedActivity();
		assertEquals(RemarkDetailsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(101, open.getLongExtra("news_detail_id", 0));
	}

	/** The link that the notification of this push opens home on. */
	private String link(int notificationId, String... extras) {
		// getSavedIntent is the intent the PendingIntent wraps, read without sending it.
		Intent view = shadowOf(push(notificationId, extras).contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		return view.getDataString();
	}

	private ActivityController<TorritraTabActivity> startHome() {
		// The launcher's intent, as the system uses it to start the app.
		Intent launch = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
		ActivityController<TorritraTabActivity> home = Robolectric.buildActivity(TorritraTabActivity.class, launch).setup();
		// Drains every activity the launch started, so tap's later read returns the one the tap
		// caused.
		while (shadowOf(mApp).getNextStartedActivity() != null) {
			// What the start opened on its own
		}
		return home;
	}

	/** Google's push service hands the message to the app's receiver service; the notification it posts. */
	private Notification push(int notificationId, String... extras) {
		Bundle data = new Bundle();
		// Arguments come in key/value pairs; an odd count makes extras[i + 1] throw.
		for (int i = 0; i < extras.length; i += 2)
			data.putString(extras[i], extras[i + 1]);
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(data);
		// A fresh service for each push; onHandleIntent runs on this thread, so the notification
		// is posted before the next line reads it.
		Robolectric.buildService(C2DMReceiver.class).create().get().onHandleIntent(message);
		NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		// Null when nothing was posted under that id.
		return shadowOf(manager).getNotification(notificationId);
	}

	/** The user taps the notification; the running home (singleTask) gets its intent; what it opens. */
	private Intent tap(Notification notification, ActivityController<TorritraTabActivity> home) throws Exception {
		notification.contentIntent.send();
		Intent view = shadowOf(mApp).getNextStartedActivity();
		assertEquals(TorritraTabActivity.class.getName(), view.getComponent().getClassName());
		// Delivers the intent to the existing instance, as a singleTask activity gets it, instead
		// of building a second home.
		home.newIntent(view);
		return shadowOf(home.get()).getNextStartedActivity();
	}
}
