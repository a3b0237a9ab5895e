/*
 * Opens the quiz from a place's remark screen and answers its three questions inside a
 * ViewSwitcher, finding each question by its "(n/3)" label rather than by which child shows.
 * Between questions the test idles half a second so the switcher can move on. It then waits for
 * the quiz to finish and checks that one submission holding every answer reached the server. The
 * second test builds the quiz directly, using the place parcel taken from the remark screen's
 * intent.
 */
package com.torritra.remarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import com.google.gson.JsonObject;
import com.torritra.R;
import com.torritra.model.Place;
import com.torritra.ui.QuizActivity;
import com.torritra.ui.RemarkActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import server.Places;

public class QuizTest extends RemarkTestCase {

	/** From the remark screen's quiz button: a single choice, two of a multiple choice, a scale tapped twice; the answers are stored once. */
	@Test
	public void quizAnswersAreSent() throws Exception {
		RemarkActivity remark = openRemark("Boulangerie du Port");
		// The quiz row must be visible for this place before it is tapped.
		assertEquals(View.VISIBLE, remark.findViewById(R.id.quiz_layout).getVisibility());
		remark.findViewById(R.id.quiz_layout).performClick();
		final QuizActivity quiz = next(remark, QuizActivity.class);
		final ViewSwitcher switcher = (ViewSwitcher) quiz.findViewById(R.id.quiz_viewswitcher);
		// Both switcher children must exist before either can be searched for a question.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return switcher.getChildCount() == 2;
			}
		});

		// No next button is pressed after a single choice; the quiz is expected to move on by
		// itself, whereas the multiple choice needs its button.
		choices(question(switcher, "(1/3)")).getChildAt(1).performClick();
		idleFor(500);
		ViewGroup multiple = question(switcher, "(2/3)");
		choices(multiple).getChildAt(0).performClick();
		choices(multiple).getChildAt(2).performClick();
		multiple.findViewById(R.id.next_button).performClick();
		idleFor(500);
		// The scale's items sit in a row inside the choices layout, so its fourth item is reached
		// through that row.
		View scale = ((ViewGroup) choices(question(switcher, "(3/3)")).getChildAt(0)).getChildAt(3);
		scale.performClick();
		// The second tap on the same item must not add another value: the expected JSON holds a
		// single one for the third question.
		scale.performClick();
		idleFor(500);

		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return quiz.isFinishing();
			}
		});
		// The quiz has finished by now, so a second submission would already show as size 2.
		assertEquals(1, Places.QUIZ_ANSWERS.size());
		JsonObject sent = Places.QUIZ_ANSWERS.get(0);
		assertEquals(1, sent.get("user").getAsLong());
		assertEquals("[{\"11\":[112]},{\"12\":[121,123]},{\"13\":[4]}]", sent.get("answers").toString());
	}

	/** A place without a quiz (opened as the remark screen opens a quiz) shows the empty view. */
	@Test
	public void placeWithoutQuizShowsEmptyView() throws Exception {
		Place place = openRemark("Café de la Place").getIntent().getParcelableExtra("extra_places");
		QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class,
				new Intent(mApp, QuizActivity.class).putExtra("extra_places", place)).setup().get();
		waitUntil(shown(quiz.findViewById(R.id.empty_quiz)));
		assertTrue(quiz.findViewById(R.id.empty_quiz).isShown());
	}

	/**
	 * The question view whose label starts so. Robolectric's ViewAnimator keeps its own displayed
	 * child and ViewSwitcher.getNextView() always answers the second child there, so the app may
	 * fill either child: the test looks for the question by its label.
	 */
	private static ViewGroup question(ViewSwitcher switcher, String label) {
		for (int i = 0; i < switcher.getChildCount(); i++)
			if (text(switcher.getChildAt(i), R.id.label_textview).startsWith(label))
				return (ViewGroup) switcher.getChildAt(i);
		// No child carries the label: the test fails with the label in the message.
		throw new AssertionError("No question " + label);
	}

	private static ViewGroup choices(View question) {
		return (ViewGroup) question.findViewById(R.id.choices_layout);
	}
}
