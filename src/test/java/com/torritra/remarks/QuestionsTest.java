/*
 * Sends a thanks remark as a given user, then walks the question pager that the success screen
 * shows after the send. sendTo does the writing and waits until the server has stored the remark.
 * page(sending, n) lets the pager slide, checks that it reached page n and returns the visible
 * fragment's view, so each call assumes the previous answer moved the pager on. Stored answers are
 * read from the server's ANSWERS list, by count through answers and by value per question.
 */
package com.torritra.remarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.torritra.R;
import com.torritra.model.Remark;
import com.torritra.ui.RemarkActivity;
import com.torritra.ui.SpokesmanSuccessActivity;
import com.torritra.ui.SuccessRemarkActivity;
import com.torritra.ui.TorritraTabActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.concurrent.Callable;

import server.Places;

public class QuestionsTest extends RemarkTestCase {

	/** Stars, yes/no, a choice, the 0–10 scale and a face: each answer is stored; the end goes home. */
	@Test
	public void answersAreStoredAndTheEndGoesHome() throws Exception {
		SuccessRemarkActivity sending = sendTo("marie@example.com", "marie123", "Horizon Centre");
		assertEquals("Comment jugez-vous l'accueil ?", text(page(sending), R.id.text1));
		touch(page(sending).findViewById(R.id.rating_ratingbar), 0.7f);
		page(sending, 1).findViewById(R.id.yes_button).performClick();
		((ViewGroup) page(sending, 2).findViewById(R.id.choices_buttons_layout)).getChildAt(1).performClick();
		touch(page(sending, 3).findViewById(R.id.nps_seekbar), 0.8f);
		// The label must read 8 before the button is pressed; the slide alone does not move the
		// pager, the button does.
		assertEquals("8", text(page(sending), R.id.nps_textview));
		page(sending).findViewById(R.id.nps_button).performClick();
		touch(page(sending, 4).findViewById(R.id.emoji_assez_satisfait), 0.5f);
		// Gives the last page time to settle before waiting on the server.
		idleFor(1000);
		waitUntil(answers(5));
		float[] stored = new float[5];
		// Questions are numbered from 1, so question 4 lands in stored[3]; a question never
		// answered leaves 0.0 in its slot.
		for (JsonObject answer : Places.ANSWERS)
			stored[(int) answer.get("question").getAsLong() - 1] = answer.get("value").getAsFloat();
		assertEquals("[4.0, 1.0, 1.0, 8.0, 3.0]", Arrays.toString(stored));

		page(sending, 5).findViewById(R.id.end_quiz_btn).performClick();
		Intent home = shadowOf(sending).getNextStartedActivity();
		assertEquals(TorritraTabActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(home.getBooleanExtra("refresh_activity_feed", false));
		assertTrue(sending.isFinishing());
	}

	/** Skip moves on without an answer; a status-3 user leaves for the spokesman success screen with the remark. */
	@Test
	public void skipAndSpokesmanHandOver() throws Exception {
		SuccessRemarkActivity sending = sendTo("paul@example.com", "paul123", "Horizon Gare");
		page(sending).findViewById(R.id.skippable_button).performClick();
		assertEquals("Reviendrez-vous ?", text(page(sending, 1), R.id.text1));
		// Skipping stores nothing, so the list is still empty even after the pager has moved on.
		assertTrue(Places.ANSWERS.isEmpty());

		// The OK item is checked only after five seconds of idle time, by which point it must be
		// visible.
		idleFor(5000);
		assertTrue(shadowOf(sending).getOptionsMenu().findItem(R.id.ok_item).isVisible());
		shadowOf(sending).clickMenuItem(R.id.ok_item);
		Intent next = shadowOf(sending).getNextStartedActivity();
		assertEquals(SpokesmanSuccessActivity.class.getName(), next.getComponent().getClassName());
		// The last stored remark is the one this test just sent, so its id must travel in the
		// extra to the next screen.
		JsonObject sent = Places.REMARKS.get(Places.REMARKS.size() - 1);
		assertEquals(sent.get("id").getAsLong(), ((Remark) next.getParcelableExtra(SuccessRemarkActivity.MESSAGE_EXTRA)).getId());
	}

	/** Writes a thanks to the place as that user and sends it; waits until the server has stored it. */
	private SuccessRemarkActivity sendTo(String email, String password, String placeName) throws Exception {
		// The credentials go into the base class's fields before writeRemark, so the remark is
		// written as this user.
		mEmail = email;
		mPassword = password;
		RemarkActivity remark = writeRemark(placeName, R.id.give_thanks, "Merci pour l'accueil très chaleureux");
		// Counted before sending; stored compares the server's list with this count.
		int remarks = Places.REMARKS.size();
		SuccessRemarkActivity sending = send(remark);
		stored(remarks);
		return sending;
	}

	/** The page on screen, once the pager has slid on to the given one. */
	private static View page(SuccessRemarkActivity sending, int number) {
		idleFor(1000);
		assertEquals(number, ((ViewPager) sending.findViewById(R.id.pager)).getCurrentItem());
		return page(sending);
	}

	/** The pager's page on screen. */
	private static View page(SuccessRemarkActivity sending) {
		// getFragments can hold null entries, hence the check; the first fragment with the
		// user-visible hint is the page on screen, and null is returned when none has it.
		for (Fragment page : sending.getSupportFragmentManager().getFragments())
			if (page != null && page.getUserVisibleHint())
				return page.getView();
		return null;
	}

	private static Callable<Boolean> answers(final int count) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Exact equality: more answers than expected never satisfy the wait.
				return Places.ANSWERS.size() == count;
			}
		};
	}

	/** A finger's tap at a share of the view's width. */
	private static void touch(View view, float share) {
		// On a view 200 pixels wide and 40 high, a share of 0.7 taps at x = 140, y = 20.
		touch(view, view.getWidth() * share, view.getHeight() / 2f);
	}
}
