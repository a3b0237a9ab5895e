package com.torritra.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torritra.AppTestCase;
import com.torritra.C2DMReceiver;
import com.torritra.R;
import com.torritra.ui.ArticleViewerActivity;
import com.torritra.ui.BrandActivity;
import com.torritra.ui.MessageActivity;
import com.torritra.ui.PlacesActivity;
import com.torritra.ui.RemarkDetailsActivity;
import com.torritra.ui.SpokesmanGainHistoryActivity;
import com.torritra.ui.SpokesmanGateActivity;
import com.torritra.ui.SpokesmanInviteListActivity;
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
		ActivityController<TorritraTabActivity> home = startHome();
		Notification shown = push(1, "type", "message", "message_id", "107", "message", "Café de la Place vous a répondu");
		assertEquals("Café de la Place vous a répondu", shadowOf(shown).getContentText().toString());

		Intent open = tap(shown, home);
		assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
		final MessageActivity conversation = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return conversation.findViewById(R.id.listview).getVisibility() == View.VISIBLE;
			}
		});
		TextView first = (TextView) conversation.findViewById(R.id.content_textview);
		assertEquals("La terrasse est très agréable, merci pour les nouveaux parasols.", first.getText().toString());
	}

	/** Each other kind of push opens its own screen, with the id it carries; a url opens the web view. */
	@Test
	public void eachPushOpensTheScreenItNames() throws Exception {
		logIn("paul@example.com", "paul123");
		ActivityController<TorritraTabActivity> home = startHome();
		Intent open = tap(push(2, "type", "news_detail", "news_id", "101", "message", "m"), home);
		assertEquals(RemarkDetailsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(101L, open.getLongExtra("news_detail_id", 0));
		open = tap(push(5, "type", "place", "place_id", "3", "message", "m"), home);
		assertEquals("3", open.getStringExtra("place_id"));
		open = tap(push(5, "type", "places", "message", "m"), home);
		assertEquals(PlacesActivity.class.getName(), open.getComponent().getClassName());
		open = tap(push(6, "type", "article", "article_id", "1", "message", "m"), home);
		assertEquals(ArticleViewerActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1L, open.getLongExtra("article_id", 0));
		open = tap(push(7, "type", "brand", "brand_id", "2", "message", "m"), home);
		assertEquals(BrandActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(2L, open.getLongExtra("brand_id", 0));
		open = tap(push(8, "type", "sp_gate", "message", "m"), home);
		assertEquals(SpokesmanGateActivity.class.getName(), open.getComponent().getClassName());
		open = tap(push(9, "type", "sp_won", "message", "m"), home);
		assertEquals(1, open.getIntExtra("gain_history_tab_extra", 0));
		open = tap(push(10, "type", "sp_refused", "message", "m"), home);
		assertEquals(SpokesmanGainHistoryActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(3, open.getIntExtra("gain_history_tab_extra", 0));
		open = tap(push(11, "type", "sp_godfather", "message", "m"), home);
		assertEquals(SpokesmanInviteListActivity.class.getName(), open.getComponent().getClassName());

		Notification web = push(4, "url", "http://feedback-app.example/promo/", "message", "Nouveautés");
		web.contentIntent.send();
		open = shadowOf(mApp).getNextStartedActivity();
		assertEquals(WebviewNotificationActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("http://feedback-app.example/promo/", open.getStringExtra("url"));
	}

	private ActivityController<TorritraTabActivity> startHome() {
		Intent launch = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
		ActivityController<TorritraTabActivity> home = Robolectric.buildActivity(TorritraTabActivity.class, launch).setup();
		while (shadowOf(mApp).getNextStartedActivity() != null) {
			// What the start opened on its own
		}
		return home;
	}

	/** Google's push service hands the message to the app's receiver service; the notification it posts. */
	private Notification push(int notificationId, String... extras) {
		Bundle data = new Bundle();
		for (int i = 0; i < extras.length; i += 2)
			data.putString(extras[i], extras[i + 1]);
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(data);
		Robolectric.buildService(C2DMReceiver.class).create().get().onHandleIntent(message);
		NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(notificationId);
	}

	/** The user taps the notification; the running home (singleTask) gets its intent; what it opens. */
	private Intent tap(Notification notification, ActivityController<TorritraTabActivity> home) throws Exception {
		notification.contentIntent.send();
		Intent view = shadowOf(mApp).getNextStartedActivity();
		assertEquals(TorritraTabActivity.class.getName(), view.getComponent().getClassName());
		home.newIntent(view);
		return shadowOf(home.get()).getNextStartedActivity();
	}
}
