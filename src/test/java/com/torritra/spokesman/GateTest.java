/*
 * Robolectric tests of the spokesman gate, which lists challenges with the progress the server
 * counts, and of the sign-up form that the open gate leads to. A test may add likes to Feed.LIKES
 * or remarks to Places.REMARKS before opening the gate, which changes its counts. openGate waits
 * until the likes row is drawn without a counter, the sign that the server's count has arrived,
 * and fill types six values into the form's fields in a fixed order. Results are checked through
 * started intents, field errors and the member's record on the server.
 */
package com.torritra.spokesman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torritra.R;
import com.torritra.ui.PlacesActivity;
import com.torritra.ui.SpokesmanGateActivity;
import com.torritra.ui.SpokesmanOnboardingActivity;
import com.torritra.ui.SpokesmanSignupActivity;
import com.torritra.ui.TorritraTabActivity;
import com.torritra.utils.AccountUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import server.Feed;
import server.Places;

/** The gate's challenges, then the sign-up that the open gate offers (Marie: 1 remark and 1 like in the seed). */
@Config(qualifiers = "h900dp")
public class GateTest extends SpokesmanTestCase {

	/** The gate shows the progress that the server counts, and each challenge opens what fulfils it. */
	@Test
	public void gateShowsServerProgress() throws Exception {
		logIn("marie@example.com", "marie123");
		Feed.LIKES.add(json("{\"user\": 1, \"buzz\": 103}")); // liked on another device
		SpokesmanGateActivity gate = openGate();
		ListView list = (ListView) gate.findViewById(R.id.listview);

		// Child 4's counter shows the progress the server reports for that challenge.
		assertEquals("1 / 2", ((TextView) list.getChildAt(4).findViewById(R.id.steps_counter)).getText().toString());
		gate.findViewById(R.id.tv_footer).performClick(); // gate closed: no sign-up
		assertNull(shadowOf(gate).getNextStartedActivity());
		list.performItemClick(list.getChildAt(4), 4, 0);
		// Tapping child 4 opens the place finder, and tapping child 5 opens the home tabs.
		assertEquals(PlacesActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(list.getChildAt(5), 5, 0);
		assertEquals(TorritraTabActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
	}

	/** Once the server counts both challenges, the gate's footer leads to the form, which makes Marie a member. */
	@Test
	public void signUpMakesAMember() throws Exception {
		logIn("marie@example.com", "marie123");
		Feed.LIKES.add(json("{\"user\": 1, \"buzz\": 103}"));
		// With this remark by user 1 added next to the like, the server counts both challenges, so
		// the footer opens the form.
		Places.REMARKS.add(json("{\"id\": 900, \"content\": \"Très bon pain\", \"type\": \"thx\", \"sender\": 1,"
				+ " \"place\": 1, \"sent_at\": \"2024-05-22 10:00:00\", \"status\": 2}"));
		SpokesmanGateActivity gate = openGate();
		gate.findViewById(R.id.tv_footer).performClick();
		final SpokesmanSignupActivity signup = Robolectric.buildActivity(SpokesmanSignupActivity.class,
				shadowOf(gate).getNextStartedActivity()).setup().get();

		// Values follow fill's order: first name, last name, zip code, city, phone and age.
		fill(signup, "Marie", "Durand", "44000", "Nantes", "0612345678", "34");
		signup.findViewById(R.id.gender).performClick();
		ListView genders = ShadowAlertDialog.getLatestAlertDialog().getListView();
		genders.performItemClick(genders.getChildAt(0), 0, 0); // Femme
		signup.findViewById(R.id.end_quiz_btn).performClick();
		assertEquals(SpokesmanOnboardingActivity.class.getName(), nextStarted(signup).getComponent().getClassName());
		JsonObject sp = sp("marie@example.com");
		assertEquals(3, sp.get("status").getAsInt());
		// Comparing the profile's JSON text checks the field order and types too, with age and
		// gender stored as numbers.
		assertEquals("{\"first_name\":\"Marie\",\"last_name\":\"Durand\",\"postal_code\":\"44000\",\"city\":\"Nantes\","
				+ "\"phone\":\"0612345678\",\"age\":34,\"gender\":1}", sp.get("profile").toString());
		assertEquals(3, AccountUtils.getSpokesmanStatus(signup));
	}

	/** A bad zip code, phone number or age each shows its error and sends nothing; the terms link opens. */
	@Test
	public void signUpRefusesBadFields() throws Exception {
		logIn("marie@example.com", "marie123");
		SpokesmanSignupActivity signup = Robolectric.buildActivity(SpokesmanSignupActivity.class,
				new Intent(mApp, SpokesmanSignupActivity.class)).setup().get();
		// The zip code has four digits, the phone number five and the age is 7; each gets refused,
		// while the city is valid.
		fill(signup, "Marie", "Durand", "4400", "Nantes", "06123", "7");
		signup.findViewById(R.id.end_quiz_btn).performClick();

		for (int id : new int[] {R.id.zip_code, R.id.phone_number, R.id.age})
			assertEquals("Saisie invalide", ((EditText) signup.findViewById(id)).getError().toString());
		assertNull(((EditText) signup.findViewById(R.id.city)).getError());
		// The status on the server is unchanged, so the refused form sent nothing.
		assertEquals(2, sp("marie@example.com").get("status").getAsInt());

		TextView terms = (TextView) signup.findViewById(R.id.cgu_spokesman_tv);
		ClickableSpan link = ((Spannable) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0];
		link.onClick(terms);
		Intent browser = shadowOf(signup).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://app.example/api/cgu_sm/", browser.getDataString());
	}

	private SpokesmanGateActivity openGate() throws Exception {
		final SpokesmanGateActivity gate = Robolectric.buildActivity(SpokesmanGateActivity.class,
				new Intent(mApp, SpokesmanGateActivity.class)).setup().get();
		final ListView list = (ListView) gate.findViewById(R.id.listview);
		// The likes row is drawn done once the server's count has arrived.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// More than five children means the likes row at index 5 exists, and a missing
				// steps_counter means it is drawn as done.
				return list.getChildCount() > 5 && list.getChildAt(5).findViewById(R.id.steps_counter) == null;
			}
		});
		return gate;
	}

	private static void fill(Activity form, String... values) {
		// values must hold at least six entries, one per field in this order.
		int[] ids = {R.id.first_name, R.id.last_name, R.id.zip_code, R.id.city, R.id.phone_number, R.id.age};
		for (int i = 0; i < ids.length; i++)
			((EditText) form.findViewById(ids[i])).setText(values[i]);
	}
}
