package com.torritra.service;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.util.Log;

import com.torritra.model.Contact;
import com.torritra.ui.InviteActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Reads the device's data off the main thread and answers through the caller's pending result:
 * result code 3 with the list under extra_result_data, or 2 on error. Action action_contacts reads
 * the phone book: one Contact per person with a name and an email or a number.
 */
public class SyncService extends IntentService {

	public static final String EXTRA_PENDING_INTENT = "pending_intent";
	public static final String EXTRA_RESULT_DATA = "extra_result_data";
	public static final int STATUS_ERROR = 2;
	public static final int STATUS_FINISHED = 3;

	public SyncService() {
		super("SyncService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		PendingIntent pendingIntent = intent.getParcelableExtra(EXTRA_PENDING_INTENT);
		if (InviteActivity.ACTION_CONTACTS.equals(intent.getAction())) {
			try {
				ArrayList<Contact> contacts = readContacts();
				send(pendingIntent, STATUS_FINISHED, new Intent().putParcelableArrayListExtra(EXTRA_RESULT_DATA, contacts));
			} catch (RuntimeException e) {
				// No contacts provider, or no READ_CONTACTS permission
				Log.w("SyncService", "Contacts unreadable", e);
				send(pendingIntent, STATUS_ERROR, new Intent());
			}
		}
	}

	private ArrayList<Contact> readContacts() {
		Cursor cursor = getContentResolver().query(Data.CONTENT_URI,
				new String[] { Data.CONTACT_ID, Data.DISPLAY_NAME, Data.MIMETYPE, Data.DATA1 },
				Data.MIMETYPE + " IN (?, ?)", new String[] { Email.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE },
				Data.CONTACT_ID);
		if (cursor == null) {
			throw new IllegalStateException("No contacts provider");
		}
		// contact id -> { name, first email, first number }
		LinkedHashMap<Long, String[]> people = new LinkedHashMap<Long, String[]>();
		try {
			while (cursor.moveToNext()) {
				long id = cursor.getLong(0);
				String[] person = people.get(id);
				if (person == null) {
					person = new String[] { cursor.getString(1), null, null };
					people.put(id, person);
				}
				int slot = Email.CONTENT_ITEM_TYPE.equals(cursor.getString(2)) ? 1 : 2;
				if (person[slot] == null) {
					person[slot] = cursor.getString(3);
				}
			}
		} finally {
			cursor.close();
		}
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		for (String[] person : people.values()) {
			// The list is indexed by the first letter of the name. The phone book's photos are no
			// URLs that the image proxy can fetch, so the rows show the placeholder.
			if (person[0] != null && person[0].length() > 0) {
				contacts.add(new Contact(person[0], person[1], person[2], null));
			}
		}
		return contacts;
	}

	private void send(PendingIntent pendingIntent, int resultCode, Intent data) {
		try {
			if (pendingIntent != null) {
				pendingIntent.send(this, resultCode, data);
			}
		} catch (PendingIntent.CanceledException e) {
			// The caller is gone: nobody waits for the answer.
		}
	}
}
