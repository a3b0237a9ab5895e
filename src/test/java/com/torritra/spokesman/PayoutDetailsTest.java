/*
 * Tests the payout-details screens: editing the PayPal address, replacing deleted details with a
 * RIB through the method chooser, and deleting details while a transfer is pending. Each test logs
 * in and builds the bank-information screen. It follows every started intent by building the next
 * activity from it, and hands results back with receiveResult, because Robolectric does not chain
 * activities itself. Assertions read both the views and the server's spokesman JSON through sp()
 * and paymentInfo(). Any step that depends on a server answer goes through the polling helpers
 * before it is checked.
 */
package com.torritra.spokesman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.torritra.R;
import com.torritra.ui.SpokesmanBankInformationActivity;
import com.torritra.ui.SpokesmanChooseBankMethodActivity;
import com.torritra.ui.SpokesmanEditPaypalActivity;
import com.torritra.ui.SpokesmanEditRibActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Locale;


/** Paul's payout details: a PayPal address in the seed. */
public class PayoutDetailsTest extends SpokesmanTestCase {

	/** The PayPal address is changed; a malformed one, or one another member uses, is refused. */
	@Test
	public void paypalAddressIsChanged() throws Exception {
		// A second member already holding the address is what lets the duplicate check be reached.
		// It must be in place on the server before the edit is submitted.
		sp("marie@example.com").add("payment_info", json("{\"account_type\": 2, \"paypal_address\": \"marie@example.com\"}"));
		logIn("paul@example.com", "paul123");
		SpokesmanBankInformationActivity bank = openBankInformation();
		assertEquals("paul@example.com", text(bank, R.id.paypal_method_info_tv));
		bank.findViewById(R.id.change_mode_btn).performClick();
		// The change button only records an intent, so the edit screen is built from it by hand.
		Intent edit = shadowOf(bank).getNextStartedActivity();
		final Activity paypal = Robolectric.buildActivity(SpokesmanEditPaypalActivity.class, edit).setup().get();

		EditText mail = (EditText) paypal.findViewById(R.id.paypal_mail);
		// An address with no top-level domain is refused. The error is asserted right after the
		// click with no wait, so this check happens on the screen itself.
		mail.setText("paul@example");
		paypal.findViewById(R.id.login_tv).performClick();
		assertEquals("Saisie invalide", mail.getError().toString());
		mail.setText("marie@example.com");
		paypal.findViewById(R.id.login_tv).performClick();
		// The duplicate is refused only after the server answers. toast() waits for its message,
		// and the stored address must still be the old one.
		assertEquals("Ce compte paypal est déjà utilisé par un autre utilisateur", toast());
		assertEquals("paul@example.com", paymentInfo().get("paypal_address").getAsString());

		mail.setText("paul.pro@example.com");
		paypal.findViewById(R.id.login_tv).performClick();
		// finished waits for the edit screen to close and passes its result code to the bank
		// screen, which must then show the new address.
		finished(bank, edit, paypal);
		assertEquals("paul.pro@example.com", paymentInfo().get("paypal_address").getAsString());
		assertEquals("paul.pro@example.com", text(bank, R.id.paypal_method_info_tv));
	}

	/** Deleted details make room for a RIB, chosen as the method; a malformed BIC or IBAN is refused. */
	@Test
	public void ribReplacesDeletedDetails() throws Exception {
		logIn("paul@example.com", "paul123");
		final SpokesmanBankInformationActivity bank = openBankInformation();
		// With no current_transaction, deleting needs no confirmation. waitShown holds until the
		// empty view appears after the server call.
		bank.findViewById(R.id.cancel_mode_btn).performClick();
		waitShown(bank.findViewById(R.id.empty_info));
		assertFalse(sp().has("payment_info"));

		// The add flow runs bank screen, then method chooser, then RIB editor. Each intent is
		// taken from the previous screen's shadow and built by hand.
		bank.findViewById(R.id.add_transfer_method_btn).performClick();
		Intent choose = shadowOf(bank).getNextStartedActivity();
		Activity method = Robolectric.buildActivity(SpokesmanChooseBankMethodActivity.class, choose).setup().get();
		method.findViewById(R.id.rib_mode_layout).performClick();
		Intent edit = shadowOf(method).getNextStartedActivity();
		Activity rib = Robolectric.buildActivity(SpokesmanEditRibActivity.class, edit).setup().get();
		// A BIC with a hyphen and a truncated IBAN. Both fields carry the error after a single
		// submit, so every field is checked rather than stopping at the first bad one.
		type(rib, "Paul Martin", "AGRI-FR", "FR76 3000");
		rib.findViewById(R.id.record_tv).performClick();
		assertEquals("Saisie invalide", ((EditText) rib.findViewById(R.id.bic_edittext)).getError().toString());
		assertEquals("Saisie invalide", ((EditText) rib.findViewById(R.id.iban_edittext)).getError().toString());
		// An eight-letter BIC and a full 27-character IBAN are accepted. type() rewrites all three
		// fields, so nothing from the refused attempt remains.
		type(rib, "Paul Martin", "AGRIFRPP", "FR7630006000011234567890189");
		rib.findViewById(R.id.record_tv).performClick();
		// The RIB editor's result goes to the chooser, which must then finish as well. The
		// chooser's own result code is passed on to the bank screen by hand.
		finished(method, edit, rib);
		assertTrue(method.isFinishing());
		shadowOf(bank).receiveResult(choose, shadowOf(method).getResultCode(), null);

		// The RIB method is stored as account_type 1, against 2 for the PayPal record set up in
		// the first test.
		assertEquals(1, paymentInfo().get("account_type").getAsInt());
		assertEquals("AGRIFRPP", paymentInfo().get("bic").getAsString());
		assertEquals("FR7630006000011234567890189", text(bank, R.id.iban_tv));
		assertTrue(bank.findViewById(R.id.rib_method_info).isShown());
	}

	/** With a transfer pending, deleting the details asks first, naming the transfer's date, and cancels the transfer. */
	@Test
	public void deletingDetailsWithPendingTransferAsksFirst() throws Exception {
		// A pending transfer with an estimated date is what makes deletion ask for confirmation
		// first.
		sp().add("current_transaction", json("{\"estimated_date\": \"2024-06-10\"}"));
		logIn("paul@example.com", "paul123");
		final SpokesmanBankInformationActivity bank = openBankInformation();
		bank.findViewById(R.id.cancel_mode_btn).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The expected date is parsed as yyyy-MM-dd and printed as day, full month name and year
		// in the default locale, so the check holds whatever locale the run uses.
		String date = new SimpleDateFormat("dd MMMM y", Locale.getDefault())
				.format(new SimpleDateFormat("yyyy-MM-dd", Locale.FRANCE).parse("2024-06-10"));
		assertEquals("Cela annulera le virement de votre cagnotte programé le " + date,
				shadowOf(confirm).getMessage().toString());
		// Confirming removes both the payout details and the pending transfer on the server.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitShown(bank.findViewById(R.id.empty_info));
		assertFalse(sp().has("payment_info"));
		assertFalse(sp().has("current_transaction"));
	}

	private SpokesmanBankInformationActivity openBankInformation() {
		return Robolectric.buildActivity(SpokesmanBankInformationActivity.class,
				new Intent(mApp, SpokesmanBankInformationActivity.class)).setup().get();
	}

	/**
	 * Fills all three RIB fields on every call, so a second call overwrites the first attempt
	 * completely.
	 */
	private static void type(Activity rib, String name, String bic, String iban) {
		((EditText) rib.findViewById(R.id.name_edittext)).setText(name);
		((EditText) rib.findViewById(R.id.bic_edittext)).setText(bic);
		((EditText) rib.findViewById(R.id.iban_edittext)).setText(iban);
	}

	/**
	 * Tests here act for the same logged-in account unless they name another email.
	 */
	private static JsonObject sp() {
		return sp("paul@example.com");
	}

	private static JsonObject paymentInfo() {
		return sp().getAsJsonObject("payment_info");
	}

}
