/*
 * Robolectric tests of the spokesman club screens for the seeded member: the club list reached
 * from the home drawer or from its own activity, payouts, and leaving. A test may first edit
 * Spokesman.MESSAGES or the member's server record from sp() to change the totals, then log in,
 * open the club and find rows by tag with row. row idles the main looper first, so the rows
 * reflect the latest replies. Screen changes are checked through the host's queue of started
 * intents, and server effects through the member's record. The h900dp qualifier gives a screen
 * tall enough for every club row to be a laid-out child.
 */
package com.torritra.spokesman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.torritra.R;
import com.torritra.ui.DrawerAdapter;
import com.torritra.ui.SpokesmanBankInformationActivity;
import com.torritra.ui.SpokesmanChooseBankMethodActivity;
import com.torritra.ui.SpokesmanClubActivity;
import com.torritra.ui.SpokesmanClubAdapter;
import com.torritra.ui.SpokesmanEditPaypalActivity;
import com.torritra.ui.SpokesmanGainHistoryActivity;
import com.torritra.ui.SpokesmanInviteListActivity;
import com.torritra.ui.SpokesmanOnboardingActivity;
import com.torritra.ui.TorritraTabActivity;
import com.torritra.utils.AccountUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.Callable;

import server.Spokesman;

/** The club of Paul, a member: 4.50 EUR validated, 1.50 EUR pending, a PayPal address, code PAUL44. */
@Config(qualifiers = "h900dp")
public class ClubTest extends SpokesmanTestCase {

	/** The drawer's club row shows the club's own list, from the saved status, and its rows open their screens. */
	@Test
	public void clubShowsJackpotAndOpensItsRows() throws Exception {
		logIn("paul@example.com", "paul123");
		Intent launch = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
		TorritraTabActivity home = Robolectric.buildActivity(TorritraTabActivity.class, launch).setup().get();
		ListView drawer = (ListView) home.findViewById(R.id.left_drawer).findViewById(R.id.listview);
		// Drawer position 1 is the club row; idling the main looper lets the posted content change
		// finish before the frame's list is looked up.
		drawer.performItemClick(drawer.getChildAt(1), 1, 0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ListView club = (ListView) home.findViewById(R.id.content_frame).findViewById(R.id.listview);
		// Both lists hold HeaderViewListAdapter, which ListView uses once headers or footers are
		// added, so the real adapters are read through getWrappedAdapter.
		assertTrue(((HeaderViewListAdapter) club.getAdapter()).getWrappedAdapter() instanceof SpokesmanClubAdapter);
		assertTrue(((HeaderViewListAdapter) drawer.getAdapter()).getWrappedAdapter() instanceof DrawerAdapter);

		View jackpot = row(club, "amount");
		// String.format uses the default locale, so the expected text has the same decimal
		// separator as the app's, e.g. 4.50€ or 4,50€.
		assertEquals(String.format("%.2f€", 4.5), text(jackpot, R.id.jackpot_content));
		assertEquals("+ " + String.format("%.2f€", 1.5), text(jackpot, R.id.incoming_gain_amount));
		assertTrue(jackpot.findViewById(R.id.give_to_bank_layout).isShown());
		View counts = row(club, "required");
		assertEquals("1", text(counts, R.id.required_pic_number));
		assertEquals("1", text(counts, R.id.refused_gain_number));
		assertEquals("4", text(counts, R.id.remaining_child_number));

		// Each count row opens the gain history on its own tab, 2 for required pictures and 3 for
		// refusals; the invite list gets no tab extra, so the default 0 is expected.
		assertOpens(home, counts.findViewById(R.id.required_pic_layout), SpokesmanGainHistoryActivity.class, 2);
		assertOpens(home, counts.findViewById(R.id.refused_gain_layout), SpokesmanGainHistoryActivity.class, 3);
		assertOpens(home, counts.findViewById(R.id.sponsorship_layout), SpokesmanInviteListActivity.class, 0);
		// Each pair is a row tag and the screen its tap opens; only history carries tab 1, and the
		// others read the default 0.
		for (Object[] target : new Object[][] {{"history", SpokesmanGainHistoryActivity.class},
				{"bank", SpokesmanBankInformationActivity.class}, {"preview", SpokesmanOnboardingActivity.class}}) {
			View view = row(club, (String) target[0]);
			club.performItemClick(view, club.getPositionForView(view), 0);
			// tap is null because the row has already been clicked through the list above.
			assertOpens(home, null, (Class<?>) target[1], target[0].equals("history") ? 1 : 0);
		}
	}

	/** A payout at exactly the minimum is scheduled by the server with its date and account, and cancelling removes it. */
	@Test
	public void payoutIsScheduledThenCancelled() throws Exception {
		Spokesman.MESSAGES.get(2).addProperty("unit_price", 1); // remark 102 paid 1 EUR: 4 EUR validated
		logIn("paul@example.com", "paul123");
		// Opening the club only after changing MESSAGES and logging in means its first load
		// already sees the changed totals.
		final ListView club = openClubActivity();
		row(club, "amount").findViewById(R.id.give_to_bank_layout).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return row(club, "amount").findViewById(R.id.jackpot_transfered_layout).isShown();
			}
		});
		// The expected text is rebuilt from the server's estimated date, parsed as yyyy-MM-dd and
		// written as dd MMMM y in the default locale, as the row shows it.
		String date = sp().getAsJsonObject("current_transaction").get("estimated_date").getAsString();
		String shown = new SimpleDateFormat("dd MMMM y", Locale.getDefault())
				.format(new SimpleDateFormat("yyyy-MM-dd", Locale.FRANCE).parse(date));
		assertEquals("Votre cagnotte sera versée le " + shown + " à votre compte Paypal paul@example.com",
				text(row(club, "amount"), R.id.deposit_transfered_txt));

		row(club, "amount").findViewById(R.id.cancel_transfert_txt).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return row(club, "amount").findViewById(R.id.give_to_bank_layout).isShown();
			}
		});
		// Cancelling removes current_transaction from the member's server record, not only from
		// the screen.
		assertFalse(sp().has("current_transaction"));
	}

	/** Under the minimum, a payout asks for patience and the server schedules nothing. */
	@Test
	public void payoutUnderMinimumAsksPatience() throws Exception {
		Spokesman.MESSAGES.get(2).addProperty("status", 4); // remark 102 refused: 3 EUR validated
		logIn("paul@example.com", "paul123");
		ListView club = openClubActivity();
		row(club, "amount").findViewById(R.id.give_to_bank_layout).performClick();
		// The dialog is read straight after the click without waiting, so it is shown before any
		// server reply.
		assertEquals("Patience !", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertFalse(sp().has("current_transaction"));
	}

	/** Without payout details, a payout first asks for a method; the address entered there pays the transfer. */
	@Test
	public void payoutWithoutDetailsAsksForThemFirst() throws Exception {
		// Without payment_info on the server record, the payout button starts the method chooser
		// instead of a transfer.
		sp().remove("payment_info");
		logIn("paul@example.com", "paul123");
		final ListView club = openClubActivity();
		Activity host = (Activity) club.getContext();
		row(club, "amount").findViewById(R.id.give_to_bank_layout).performClick();
		// Each screen in the chain is built from the intent that the one before it started, and
		// each intent is taken off its queue.
		Intent choose = shadowOf(host).getNextStartedActivity();
		Activity method = Robolectric.buildActivity(SpokesmanChooseBankMethodActivity.class, choose).setup().get();
		method.findViewById(R.id.paypal_mode_layout).performClick();
		Intent edit = shadowOf(method).getNextStartedActivity();
		final Activity paypal = Robolectric.buildActivity(SpokesmanEditPaypalActivity.class, edit).setup().get();
		((EditText) paypal.findViewById(R.id.paypal_mail)).setText(" paul.martin@example.com ");
		paypal.findViewById(R.id.login_tv).performClick();
		finished(method, edit, paypal);
		assertTrue(method.isFinishing());
		// Only the chooser's result code goes back to the club host, with null data.
		shadowOf(host).receiveResult(choose, shadowOf(method).getResultCode(), null);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return sp().has("current_transaction");
			}
		});
		assertEquals("paul.martin@example.com", sp().getAsJsonObject("payment_info").get("paypal_address").getAsString());
	}

	/** Leaving the club, from the club's own screen, drops the membership and shows home again. */
	@Test
	public void leavingTheClubShowsHome() throws Exception {
		logIn("paul@example.com", "paul123");
		ListView club = openClubActivity();
		final Activity host = (Activity) club.getContext();
		View quit = row(club, "quit");
		club.performItemClick(quit, club.getPositionForView(quit), 0);
		// The positive button confirms leaving in the dialog that the quit row opened.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent home = nextStarted(host);
		assertEquals(TorritraTabActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(home.getBooleanExtra("refresh_activity_feed", false));
		assertEquals(2, sp().get("status").getAsInt());
		// The app's saved status must match the server's after leaving.
		assertEquals(2, AccountUtils.getSpokesmanStatus(host));
	}

	/**
	 * Opens the club in its own activity rather than through the drawer; the returned list's
	 * context is that host activity.
	 */
	private ListView openClubActivity() {
		Activity host = Robolectric.buildActivity(SpokesmanClubActivity.class,
				new Intent(mApp, SpokesmanClubActivity.class)).setup().get();
		return (ListView) host.findViewById(R.id.listview);
	}

	/**
	 * The seeded member's record on the fake server.
	 */
	private static JsonObject sp() {
		return sp("paul@example.com");
	}

	/** The club's row with this tag, as the list shows it now. */
	private static View row(ListView club, String tag) {
		// Only laid-out children are searched, so a row must be on screen; the tall screen
		// qualifier makes room for all of them.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		for (int i = 0; i < club.getChildCount(); i++)
			if (tag.equals(club.getChildAt(i).getTag()))
				return club.getChildAt(i);
		throw new AssertionError("No row " + tag);
	}


	/**
	 * Taps the view when one is given, then takes the next started intent and checks its class and
	 * gain_history_tab_extra, which reads 0 when the extra is absent.
	 */
	private static void assertOpens(Activity host, View tap, Class<?> screen, int tab) {
		if (tap != null)
			tap.performClick();
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		assertEquals(tab, next.getIntExtra("gain_history_tab_extra", 0));
	}
}
