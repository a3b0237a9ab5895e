/*
 * Robolectric tests of the gain history screen, whose action-bar tabs each list the gains the fake
 * server returns for them. openHistory builds the screen on a tab and waits until its list shows
 * the expected remark ids, and select switches tabs and waits the same way. row fetches views
 * through the adapter, so items beyond the visible rows can still be read or tapped, and tapLink
 * clicks the first clickable span in a row's text. Server state lives in Spokesman.GAINS and
 * MESSAGES, which a test may seed before logging in.
 */
package com.torritra.spokesman;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.model.Place;
import com.torritra.model.SpokesmanMessage;
import com.torritra.model.SpokesmanSponsorshipGain;
import com.torritra.model.User;
import com.torritra.ui.AnonymousUserActivity;
import com.torritra.ui.NewsOfPlaceActivity;
import com.torritra.ui.RemarkActivity;
import com.torritra.ui.SpokesmanGainHistoryActivity;
import com.torritra.utils.AccountUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import server.Places;
import server.Spokesman;

/** Paul's gains: remarks in every state in the seed, and here a sponsorship of Léa. */
public class GainHistoryTest extends SpokesmanTestCase {

	/** Each tab lists the server's gains; a remark's place and a sponsored friend open their screens. */
	@Test
	public void tabsListGainsAndRowsOpenPlaceOrFriend() throws Exception {
		// Added to the server before the screen loads, so tab 1 holds this sponsorship gain as
		// well as the seeded remarks.
		Spokesman.GAINS.add(json("{\"user\": 2, \"type\": \"father\", \"other\": 4, \"amount\": 1,"
				+ " \"date\": \"2024-05-25 12:00:00\"}"));
		logIn("paul@example.com", "paul123");
		// The ids are remark ids only, because remarkIds skips sponsorship items.
		SpokesmanGainHistoryActivity history = openHistory(1, "[106, 101, 108, 102, 104]");

		// Index 0 among sponsorship items, not among all rows.
		View friend = row(history, SpokesmanSponsorshipGain.class, 0);
		assertEquals("Vous avez parrainé Léa", text(friend, R.id.info_textview));
		tapLink(friend);
		Intent profile = shadowOf(history).getNextStartedActivity();
		assertEquals(AnonymousUserActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("Léa", ((User) profile.getParcelableExtra("extra_anonymous_user")).getFirstName());
		// Index 1 among message items, the second remark listed, whose place is checked below.
		tapLink(row(history, SpokesmanMessage.class, 1));
		Intent place = shadowOf(history).getNextStartedActivity();
		assertEquals(NewsOfPlaceActivity.class.getName(), place.getComponent().getClassName());
		assertEquals("Boulangerie du Port", ((Place) place.getParcelableExtra("extra_places")).getName());

		select(history, 1, "[103]");
		select(history, 2, "[105]");
		// The refused remark's row shows the refusal reason below its text.
		assertEquals("La photo ne montre pas le magasin.", text(row(history, SpokesmanMessage.class, 0), R.id.status_gain_explain_tv));
	}

	/** Giving up the gain on a remark that awaits its photo abandons it on the server and empties the tab. */
	@Test
	public void givingUpAGainRemovesIt() throws Exception {
		logIn("paul@example.com", "paul123");
		final SpokesmanGainHistoryActivity history = openHistory(2, "[103]");
		// The delete button of the only remark on tab 2 asks for confirmation before anything is
		// sent.
		row(history, SpokesmanMessage.class, 0).findViewById(R.id.delete_msg).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The row leaves at once; the tab is empty for good once the server's reply to the removal is in.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AccountUtils.getSpokesmanMsgToFinishCount(history) == 0
						&& history.findViewById(R.id.empty_gain_layout).isShown();
			}
		});
		// The remark's record at index 3 of MESSAGES holds status 5 once the server has handled
		// the removal.
		assertEquals(5, Spokesman.MESSAGES.get(3).get("status").getAsInt());
	}

	/** The refused tab's contact link opens a remark to the app's own place. */
	@Test
	public void refusedTabContactsSupport() throws Exception {
		logIn("paul@example.com", "paul123");
		final SpokesmanGainHistoryActivity history = openHistory(3, "[105]");
		TextView header = (TextView) history.findViewById(R.id.contact_header_tv);
		((Spannable) header.getText()).getSpans(0, header.length(), ClickableSpan.class)[0].onClick(header);
		Intent remark = nextStarted(history);
		assertEquals(RemarkActivity.class.getName(), remark.getComponent().getClassName());
		// The expected name comes from the fake server's place 42, not from a literal.
		assertEquals(Places.place("42").get("name").getAsString(),
				((Place) remark.getParcelableExtra("extra_places")).getName());
	}

	/** The history opened on a tab, as the club opens it, once that tab's remarks are listed. */
	static SpokesmanGainHistoryActivity openHistory(int tab, String remarkIds) throws Exception {
		// Static, so the context is taken from RuntimeEnvironment rather than the test's own
		// fields.
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SpokesmanGainHistoryActivity.class)
				.putExtra("gain_history_tab_extra", tab);
		final SpokesmanGainHistoryActivity history = Robolectric.buildActivity(SpokesmanGainHistoryActivity.class, intent)
				.setup().get();
		waitListed(history, remarkIds);
		return history;
	}

	private static void select(final SpokesmanGainHistoryActivity history, int tab, final String remarkIds)
			throws Exception {
		// Selecting the action-bar tab fires the screen's tab handling, and the wait then matches
		// that tab's remarks.
		history.getActionBar().getTabAt(tab).select();
		waitListed(history, remarkIds);
	}

	/**
	 * Waits until these remarks are listed: the screen draws each reply into the tab selected when it
	 * arrives, so the first tab's reply can show the selected tab empty before that tab's own reply.
	 */
	private static void waitListed(final SpokesmanGainHistoryActivity history, final String remarkIds) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Compares the id list's toString, e.g. "[103]" for a single remark, and also
				// requires the list to be visible rather than the empty layout.
				return history.findViewById(R.id.listview).isShown() && remarkIds(history).toString().equals(remarkIds);
			}
		});
	}

	/** The ids of the remarks listed, in order. */
	private static java.util.List<Long> remarkIds(Activity history) {
		ListView list = (ListView) history.findViewById(R.id.listview);
		java.util.List<Long> ids = new java.util.ArrayList<Long>();
		// Walks the adapter, not the child views, so every item counts, and items that are not
		// messages are skipped.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof SpokesmanMessage)
				ids.add(((SpokesmanMessage) list.getAdapter().getItem(i)).getMessage().getId());
		return ids;
	}

	/** The n-th row, as the list draws it, of the items of this kind. */
	static View row(Activity history, Class<?> kind, int n) {
		ListView list = (ListView) history.findViewById(R.id.listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (kind.isInstance(list.getAdapter().getItem(i)) && n-- == 0)
				return list.getAdapter().getView(i, null, list);
		throw new AssertionError("No such row");
	}

	private static void tapLink(View row) {
		TextView info = (TextView) row.findViewById(R.id.info_textview);
		((Spannable) info.getText()).getSpans(0, info.length(), ClickableSpan.class)[0].onClick(info);
	}

}
