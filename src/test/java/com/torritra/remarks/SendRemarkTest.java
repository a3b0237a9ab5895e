/*
 * Robolectric tests that drive a remark from writing to sending and then check what the fake
 * server stored. Each test writes a remark with the base case's steps and takes the size of
 * Places.REMARKS just before sending, so stored can pick out the new entry. It then lets the
 * looper's clock run until the sending screen shows its done title. The first test also runs the
 * upload service and compares the uploaded bytes, the second counts the posts in Backend.REQUESTS
 * across a pause and resume, and the third stores a wrong password so the first send is refused.
 */
package com.torritra.remarks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.google.gson.JsonObject;
import com.torritra.R;
import com.torritra.ui.RemarkActivity;
import com.torritra.ui.SuccessRemarkActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.Callable;

import server.Backend;
import server.Places;

public class SendRemarkTest extends RemarkTestCase {

	/** The server stores the remark with its type, text, place and position; the photo goes up to Cloudinary and onto the remark. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void sentRemarkCarriesItsPhoto() throws Exception {
		RemarkActivity remark = writeRemark("Horizon Centre", R.id.give_thanks, "Merci pour l'accueil très chaleureux");
		// Item 1 is the gallery; the returned intent is answered below with the file's Uri, as a
		// picker would.
		Intent picking = attach(remark, 1);
		File photo = picture(new File(mApp.getCacheDir(), "photo.png"));
		shadowOf(remark).receiveResult(picking, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// Counted just before sending, so stored waits for exactly the remark this test sends.
		final int remarks = Places.REMARKS.size();
		SuccessRemarkActivity sending = send(remark);
		final JsonObject sent = stored(remarks);
		assertEquals("Merci pour l'accueil très chaleureux", sent.get("content").getAsString());
		assertEquals("thx", sent.get("type").getAsString());
		assertEquals("3", sent.get("place").getAsString());
		assertEquals(1, sent.get("sender").getAsLong());
		// LATITUDE and LONGITUDE come from the base case, and each is compared within 1e-9.
		assertEquals(LATITUDE, sent.get("user_lat").getAsDouble(), 1e-9);
		assertEquals(LONGITUDE, sent.get("user_lon").getAsDouble(), 1e-9);
		// Runs the sending screen's delayed steps, so its title has changed by the time it is
		// read.
		idleFor(5000);
		assertEquals("Remarque envoyée !", text(sending, R.id.status_send_remark_title));

		// The sending screen starts the upload as a service, which runUpload then runs inside the
		// test.
		Intent upload = shadowOf(sending).getNextStartedService();
		runUpload(upload);
		// The upload's public id is "att" followed by the stored remark's id, e.g. att17 for
		// remark 17.
		String publicId = "att" + sent.get("id").getAsLong();
		assertArrayEquals(Files.readAllBytes(photo.toPath()), Places.UPLOADS.get(publicId));
		assertEquals(Places.UPLOAD_URLS.get(publicId), sent.get("image_attached").getAsString());
	}

	/** Leaving the sending screen and coming back before the server's reply sends the remark once. */
	@Test
	public void leavingAndComingBackSendsTheRemarkOnce() throws Exception {
		RemarkActivity remark = writeRemark("Horizon Gare", R.id.give_thanks, "Merci pour le conseil avisé du vendeur");
		final int remarks = Places.REMARKS.size();
		// tapSend rather than send leaves the started intent queued, so the sending screen can be
		// built with a controller that can pause and resume it.
		tapSend(remark);
		ActivityController<SuccessRemarkActivity> sending = Robolectric.buildActivity(SuccessRemarkActivity.class,
				shadowOf(remark).getNextStartedActivity()).create().start().resume();
		// The pause and resume happen before stored has waited for the reply, which is the case
		// where a second post could be sent.
		sending.pause().resume();
		stored(remarks);
		idleFor(5000);
		assertEquals("Remarque envoyée !", text(sending.get(), R.id.status_send_remark_title));
		assertEquals(remarks + 1, Places.REMARKS.size());
		// Backend.REQUESTS records each path the server was asked for, so exactly one post path
		// means the resume sent nothing again.
		assertEquals(1, Collections.frequency(Backend.REQUESTS, "/api/comments/post/"));
	}

	/** A refused send gets the retry dialog; retrying once the account is right sends the remark. */
	@Test
	public void failedSendOffersRetry() throws Exception {
		RemarkActivity remark = writeRemark("Café de la Place", R.id.ask_question, "Servez-vous des chocolats chauds le soir ?");
		// With the wrong stored password the send is refused, so nothing is stored and the retry
		// dialog appears.
		PreferenceManager.getDefaultSharedPreferences(mApp).edit().putString("password_prefs", "old-password").commit();
		final int remarks = Places.REMARKS.size();
		SuccessRemarkActivity sending = send(remark);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Votre remarque n'a pas pu être envoyée. Voulez-vous réessayer ?", message(retry));
		assertEquals(remarks, Places.REMARKS.size());

		// The right password is restored before retrying, so the retried request is accepted.
		PreferenceManager.getDefaultSharedPreferences(mApp).edit().putString("password_prefs", "marie123").commit();
		retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The ask-question type is stored as "faq".
		assertEquals("faq", stored(remarks).get("type").getAsString());
		idleFor(5000);
		assertEquals("Remarque envoyée !", text(sending, R.id.status_send_remark_title));
		// isShown also requires every parent to be visible, not just the title view.
		assertTrue(sending.findViewById(R.id.status_send_remark_title).isShown());
	}
}
