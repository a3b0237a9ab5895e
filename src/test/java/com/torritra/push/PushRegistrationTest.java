/*
 * Follows the push id's round trip: launching home starts a registration request,
 * deliverToPushReceiver runs C2DMReceiver on it, and the server's "gcm" array for the user must
 * come to hold the stored id. Logging out from the profile menu starts an unregister request,
 * which is delivered the same way, and the array must empty. Server updates are asynchronous,
 * hence the waits.
 */
package com.torritra.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.google.android.c2dm.C2DMessaging;
import com.google.gson.JsonArray;
import com.torritra.AppTestCase;
import com.torritra.C2DMReceiver;
import com.torritra.R;
import com.torritra.ui.ProfileActivity;
import com.torritra.ui.TorritraTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import server.Accounts;

public class PushRegistrationTest extends AppTestCase {

	/** The first start registers for push and the server keeps the id for the user; logging out removes it. */
	@Test
	public void pushIdIsRegisteredOnStartAndRemovedOnLogout() throws Exception {
		logIn("marie@example.com", "marie123");
		Intent launch = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
		Robolectric.buildActivity(TorritraTabActivity.class, launch).setup();
		deliverToPushReceiver();
		// Available only after the receiver has handled the registration reply.
		final String id = C2DMessaging.getRegistrationId(mApp);
		assertNotNull(id);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return gcmIds().size() == 1;
			}
		});
		assertEquals(id, gcmIds().get(0).getAsString());

		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		ListView menu = (ListView) profile.findViewById(R.id.listview);
		// The logout entry is the menu's last row; the positive button of its confirmation dialog
		// confirms it.
		int last = menu.getAdapter().getCount() - 1;
		menu.performItemClick(null, last, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the confirmation posted to the main looper, which starts the unregister
		// request the next line delivers.
		shadowOf(Looper.getMainLooper()).idle();
		deliverToPushReceiver();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return gcmIds().size() == 0;
			}
		});
	}

	private static JsonArray gcmIds() {
		JsonArray ids = Accounts.user("marie@example.com").getAsJsonArray("gcm");
		// The user's record has no "gcm" array until a first id arrives, so a missing array counts
		// as empty.
		return ids == null ? new JsonArray() : ids;
	}

	/** What Google's push service does with the helper's intent: runs the app's receiver service on it. */
	private void deliverToPushReceiver() {
		Intent intent;
		do {
			intent = shadowOf(mApp).getNextStartedService();
		} while (!C2DMReceiver.class.getName().equals(intent.getComponent().getClassName()));
		Robolectric.buildService(C2DMReceiver.class).create().get().onHandleIntent(intent);
	}
}
