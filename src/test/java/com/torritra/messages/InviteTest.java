/*
 * Drives the invitation screens under Robolectric. Each test logs in, opens InviteActivity, taps a
 * source button and builds InviteListActivity from the intent that tap recorded, then waits for
 * rows before tapping one. Contact rows come from the nested Contacts provider, which SyncService,
 * run by hand, reads. Facebook tokens and friends come from Session's test hooks, and sent
 * invitations land in Accounts.INVITES. The nested shadow routes the pending results these screens
 * create back into onActivityResult.
 */
package com.torritra.messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.facebook.Session;
import com.google.gson.JsonObject;
import com.torritra.AppTestCase;
import com.torritra.R;
import com.torritra.service.SyncService;
import com.torritra.ui.InviteActivity;
import com.torritra.ui.InviteListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import server.Accounts;

/**
 * Installs ShadowPendingResultActivity for every activity built in these tests, so each screen's
 * createPendingResult gets a working result path.
 */
@Config(shadows = InviteTest.ShadowPendingResultActivity.class)
public class InviteTest extends AppTestCase {

	/** The phone book is read, listed in order with its index letters, and a tap sends an SMS invitation. */
	@Test
	public void phoneContactsAreListedAndInvited() throws Exception {
		logIn("marie@example.com", "marie123");
		ListView list = contactsListed();
		// The order ignores case: plain code-point order would put "Bruno" (B is 66) before
		// "alice" (a is 97). Alice's two data rows, an e-mail and a phone number, make a single
		// entry.
		assertEquals(Arrays.asList("alice Durand", "Bruno Petit", "Zoé Martin"), names(list));
		// One section per distinct first letter, upper-cased, so "alice" gives "A".
		assertArrayEquals(new Object[] {"A", "B", "Z"}, ((SectionIndexer) list.getAdapter()).getSections());

		// Row 1 is Bruno Petit, whose only data is a phone number, so the invitation must carry
		// that number as tel.
		list.getChildAt(1).findViewById(R.id.invite_row_layout).performClick();
		waitForDialog("Invitation envoyée !");
		JsonObject invite = Accounts.INVITES.get(0);
		assertEquals(1, invite.get("user").getAsLong());
		assertEquals("0601020304", invite.get("tel").getAsString());
		// Exactly one stored invite shows that the tap sent a single request.
		assertEquals(1, Accounts.INVITES.size());
	}

	/** An invitation the server refuses (here, credentials changed since login: 401) tells of its failure. */
	@Test
	public void aRefusedInvitationSaysSo() throws Exception {
		logIn("marie@example.com", "marie123");
		ListView list = contactsListed();
		// Changing the server's copy of the password after the app has logged in makes the
		// credentials the invite sends stale.
		Accounts.user("marie@example.com").addProperty("password", "changed");
		list.getChildAt(0).findViewById(R.id.invite_row_layout).performClick();
		waitForDialog("Echec");
		// Zero invites shows that the refused request stored nothing.
		assertEquals(0, Accounts.INVITES.size());
	}

	/** A user logged in by e-mail signs in with Facebook there, gets the friends listed, and a tap sends the app request. */
	@Test
	public void facebookFriendsAreListedAndInvited() throws Exception {
		logIn("marie@example.com", "marie123");
		JSONArray friends = new JSONArray().put(new JSONObject().put("name", "Jules Roy").put("id", "5001"))
				.put(new JSONObject().put("name", "Anna Bel").put("id", "5002"));
		// Sets the token, the granted permissions and the friends returned, with Jules listed
		// before Anna.
		Session.setUserForTest("fb-token-marie", Arrays.asList("email"), friends);
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApp);
		final InviteListActivity screen = openInviteList(R.id.fb_button);
		final ListView friendsList = (ListView) screen.findViewById(R.id.listview);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits for both the two rows and the token saved under the password preference,
				// because the next lines read the account named by the saved e-mail.
				return friendsList.getChildCount() == 2 && "fb-token-marie".equals(prefs.getString("password_prefs", null));
			}
		});
		// Shown sorted by name, which reverses the order of the friends array.
		assertEquals(Arrays.asList("Anna Bel", "Jules Roy"), names(friendsList));
		JsonObject signedIn = Accounts.user(prefs.getString("email_prefs", ""));
		assertEquals("fb-token-marie", signedIn.get("fb_token").getAsString());

		// After sorting, row 1 is Jules Roy, so his id 5001 is the one the app request must carry.
		friendsList.getChildAt(1).findViewById(R.id.invite_row_layout).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !Session.appRequestsSentForTest().isEmpty();
			}
		});
		assertEquals(Arrays.asList("5001"), Session.appRequestsSentForTest());

		// On a later visit the saved token asks for the friends at once: until the main thread
		// takes them, the shown list and its adapter agree.
		final ListView again;
		// The stand-in hands out no friends while the test holds its lock.
		synchronized (Session.class) {
			// Building the second screen inside the lock runs its whole setup before any friends
			// can be handed out.
			again = (ListView) openInviteList(R.id.fb_button).findViewById(R.id.listview);
		}
		// Polls for up to 10 seconds while the adapter is still empty and the main looper is idle.
		// It stops once friends reach the adapter or once the main thread has work queued to take
		// them.
		long end = System.currentTimeMillis() + 10000;
		while (again.getAdapter().getCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle()
				&& System.currentTimeMillis() < end)
			Thread.sleep(5);
		// ListView.getCount returns the count the list last took from its adapter, so equality
		// shows the adapter's data has not run ahead of the list.
		assertEquals(again.getCount(), again.getAdapter().getCount());
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return again.getChildCount() == 2;
			}
		});
	}

	/** The contacts button's list, once SyncService has read the phone book as the host runs it. */
	private ListView contactsListed() throws Exception {
		// ROWS is static and outlives each test, so it is emptied before seeding.
		Contacts.ROWS.clear();
		Contacts.put(1, "Zoé Martin", Email.CONTENT_ITEM_TYPE, "zoe@example.com");
		Contacts.put(2, "Bruno Petit", Phone.CONTENT_ITEM_TYPE, "0601020304");
		Contacts.put(3, "alice Durand", Email.CONTENT_ITEM_TYPE, "alice@example.com");
		// Contact 3 gets a second row with the same id, so four data rows give the three entries
		// waited for below.
		Contacts.put(3, "alice Durand", Phone.CONTENT_ITEM_TYPE, "0611223344");
		// Contact-data queries for ContactsContract.AUTHORITY now reach the Contacts class and its
		// ROWS.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		InviteListActivity screen = openInviteList(R.id.contacts_button);
		// The contacts button starts SyncService rather than reading contacts itself. Robolectric
		// only records started services, so the test checks the recorded intent and runs the
		// service.
		Intent sync = shadowOf(mApp).getNextStartedService();
		assertEquals(SyncService.class.getName(), sync.getComponent().getClassName());
		// Calls onStartCommand after create, as the host would, with no flags and start id 1.
		Robolectric.buildService(SyncService.class, sync).create().startCommand(0, 1);
		final ListView list = (ListView) screen.findViewById(R.id.listview);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getChildCount() == 3;
			}
		});
		return list;
	}

	/** As a conversation's pop-up or a place's page opens it. */
	private InviteListActivity openInviteList(int button) {
		// setup() takes the activity through create, start and resume, so its buttons can be
		// clicked.
		Activity invite = Robolectric.buildActivity(InviteActivity.class, new Intent(mApp, InviteActivity.class))
				.setup().get();
		invite.findViewById(button).performClick();
		// The button only records an intent, and the list screen is built from it so that it gets
		// the same extras.
		Intent next = shadowOf(invite).getNextStartedActivity();
		return Robolectric.buildActivity(InviteListActivity.class, next).setup().get();
	}

	/**
	 * Reads only the rows laid out as children, that is the visible ones, not the whole adapter.
	 */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++)
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.name_textview)).getText().toString());
		return names;
	}

	/**
	 * Checks only the newest alert dialog, and only while it shows. String.valueOf turns a missing
	 * message into "null" instead of throwing.
	 */
	private static void waitForDialog(final String message) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && dialog.isShowing()
						&& message.equals(String.valueOf(shadowOf(dialog).getMessage()));
			}
		});
	}

	/** The device's contacts provider, holding the data rows (a name with an e-mail or a number) a test puts there. */
	public static class Contacts extends ContentProvider {
		/**
		 * Each row is {contact id, display name, MIME type, data value}, in the column order that
		 * query maps through.
		 */
		static final List<Object[]> ROWS = new ArrayList<Object[]>();

		static void put(long contactId, String name, String mimeType, String value) {
			ROWS.add(new Object[] {contactId, name, mimeType, value});
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Returns every row whatever the uri, selection or sort. Each projected column is
			// looked up by name among these four: a projection of DISPLAY_NAME then DATA1 takes
			// indexes 1 and 3 of each row.
			List<String> columns = Arrays.asList(Data.CONTACT_ID, Data.DISPLAY_NAME, Data.MIMETYPE, Data.DATA1);
			// The cursor's columns follow the caller's projection, not the row layout.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (Object[] row : ROWS) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++)
					values[i] = row[columns.indexOf(projection[i])];
				cursor.addRow(values);
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * Types, inserts, deletes and updates are not served; only query returns data.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/**
	 * The host's part that Robolectric leaves out: Activity.createPendingResult gives a pending result
	 * whose send reaches the activity's onActivityResult with its code and data.
	 */
	@Implements(Activity.class)
	public static class ShadowPendingResultActivity extends ShadowActivity {
		/**
		 * Robolectric injects the activity that this shadow is attached to.
		 */
		@RealObject
		private Activity mActivity;

		@Implementation
		protected PendingIntent createPendingResult(final int requestCode, Intent data, int flags) {
			// One action per package and request code, so request 7 in package p listens on
			// "p.RESULT.7" and each pending result reaches only its own receiver.
			String action = mActivity.getPackageName() + ".RESULT." + requestCode;
			mActivity.registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent result) {
					// Hands the broadcast's result code and intent to the activity's
					// onActivityResult under the original request code.
					callOnActivityResult(requestCode, getResultCode(), result);
				}
			}, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
			// Copies the caller's data intent and sets the action. FLAG_MUTABLE lets the sender
			// fill in result extras, which the receiver passes on.
			return PendingIntent.getBroadcast(mActivity, requestCode, new Intent(data).setAction(action),
					PendingIntent.FLAG_MUTABLE);
		}
	}
}
