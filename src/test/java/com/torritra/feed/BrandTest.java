/*
 * Signs in, opens the brand screen for brand id 1, waits until its list holds more than the header
 * row, and checks the header's figures, the titles and rows of the top and flop lists, and the
 * screens those rows start. The row helper builds each row through the adapter as the list would.
 * The next helper takes the intent the brand screen started and builds that screen too, so a crash
 * in either screen fails the test. The second test trims the server's remark store before open,
 * which changes how many rows the list holds.
 */
package com.torritra.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torritra.AppTestCase;
import com.torritra.R;
import com.torritra.model.News;
import com.torritra.model.Place;
import com.torritra.model.User;
import com.torritra.ui.AnonymousUserActivity;
import com.torritra.ui.BrandActivity;
import com.torritra.ui.NewsOfPlaceActivity;
import com.torritra.ui.RemarkDetailsActivity;
import com.torritra.ui.TorritraTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Iterator;
import java.util.concurrent.Callable;

import server.Places;

public class BrandTest extends AppTestCase {

	/**
	 * Set by open; every helper reads these fields, so open must run first in each test.
	 */
	private BrandActivity mBrand;
	private ListView mList;

	/** By id: the brand's figures from its places' remarks, and six lists of three. */
	@Test
	public void brandPageShowsItsFiguresAndTopAndFlopLists() throws Exception {
		open();
		// Position 0 is the header with the brand's name and its two reply figures.
		View header = mList.getAdapter().getView(0, null, mList);
		assertEquals("Horizon", text(header, R.id.brand_name_textview));
		assertEquals("43%", text(header, R.id.reply_rating_number_textview));
		assertEquals("3 /5", text(header, R.id.reply_quality_number_textview));
		// One header row plus six lists of a title and three rows each: 1 + 6 × 4 = 25.
		assertEquals(25, mList.getCount());
		// The first list's title sits right under the header; the next list's title is four rows
		// further on, at 5.
		assertEquals("Top 3 des polémiques Horizon", text(row(1), R.id.title_textview));
		assertEquals("Top 3 des Horizon à l'écoute", text(row(5), R.id.title_textview));
		assertEquals("Merci Hugo, nous transmettons à l'équipe !", text(row(10), R.id.content_textview));
		// Builds every remaining row, so a row that fails to bind fails the test even without an
		// assertion.
		for (int i = 1; i < 25; i++)
			row(i);
	}

	/** A brand whose places hold no remark yet shows each title and its places, with no empty row. */
	@Test
	public void brandWithoutRemarksShowsEveryRow() throws Exception {
		// Keeps only remarks of places numbered below 3, removing through the iterator so the
		// store can be edited while it is walked; this must run before open so the screen loads
		// the trimmed store.
		for (Iterator<JsonObject> remarks = Places.REMARKS.iterator(); remarks.hasNext();)
			if (remarks.next().get("place").getAsInt() >= 3)
				remarks.remove();
		open();
		// The header and 12 rows below it, none of them null, the last being a list title.
		assertEquals(13, mList.getCount());
		for (int i = 1; i < 13; i++)
			assertNotNull(row(i));
		assertEquals("Flop 3 des réponses Horizon", text(row(12), R.id.title_textview));
	}

	/** The lists' rows open the place's news, the remark, and its author. */
	@Test
	public void rowsOpenPlacesRemarksAndUsers() throws Exception {
		open();
		row(6).findViewById(R.id.content_layout).performClick();
		Intent place = next(NewsOfPlaceActivity.class);
		// Only the first seven characters are compared, since the place's name goes on after the
		// brand's name.
		assertEquals("Horizon", ((Place) place.getParcelableExtra("extra_places")).getName().substring(0, 7));

		row(2).findViewById(R.id.content_layout).performClick();
		Intent remark = next(RemarkDetailsActivity.class);
		assertEquals(102, ((News) remark.getParcelableExtra("extra_news")).getId());

		TextView title = (TextView) row(10).findViewById(R.id.title_textview);
		Spanned spans = (Spanned) title.getText();
		// The title holds several clickable spans, and index 1 is the one that opens the author,
		// so the order of the spans in the text matters.
		spans.getSpans(0, spans.length(), ClickableSpan.class)[1].onClick(title);
		assertEquals("Hugo", ((User) next(AnonymousUserActivity.class).getParcelableExtra("extra_anonymous_user"))
				.getFirstName());
	}

	private void open() throws Exception {
		logIn("marie@example.com", "marie123");
		mBrand = Robolectric.buildActivity(BrandActivity.class,
				new Intent().putExtra(TorritraTabActivity.EXTRA_BRAND_ID, 1L)).setup().get();
		mList = (ListView) mBrand.findViewById(R.id.listview);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A count above 1 means rows beyond the header have arrived.
				return mList.getAdapter() != null && mList.getCount() > 1;
			}
		});
	}

	/** The row at that list position, built as the list shows it. */
	private View row(int position) {
		return mList.getAdapter().getView(position, null, mList);
	}

	/** The screen the row started, opened as the system would. */
	private Intent next(Class<? extends Activity> screen) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each click's
		// intent is used up before the next click.
		Intent next = shadowOf(mBrand).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		Robolectric.buildActivity(screen, next).setup();
		return next;
	}

}
