/*
 * Drives a place's page the way the remark screen opens it: openPage only taps the place row of
 * openRemark's screen and takes the page that this tap started. The tests read the page's
 * server-filled list, its map button before and after a maps handler is installed, its empty view
 * and its favourite star. The star is checked against the server's favourite list through mine.
 * The star test relies on order: the favourite set on the remark screen must already show on the
 * page opened afterwards.
 */
package com.torritra.remarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.torritra.R;
import com.torritra.model.News;
import com.torritra.ui.InviteActivity;
import com.torritra.ui.NewsOfPlaceActivity;
import com.torritra.ui.RemarkActivity;
import com.torritra.ui.RemarkDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Places;

public class PlacePageTest extends RemarkTestCase {

	/** From the remark screen's place row: the place's remarks from the server, the map's geo: intent, a row's details. */
	@Test
	public void placePageListsItsRemarks() throws Exception {
		NewsOfPlaceActivity page = openPage("Horizon Centre");
		ListView list = (ListView) page.findViewById(R.id.listview);
		waitUntil(shown(list));
		// Rows below the headers hold the news, so every position is offset by the header count;
		// with one header the first news is at position 1.
		int header = list.getHeaderViewsCount();
		assertEquals(2, list.getCount() - header);
		assertEquals(105, ((News) list.getItemAtPosition(header)).getId());
		assertEquals(102, ((News) list.getItemAtPosition(header + 1)).getId());

		// With nothing able to take the geo: intent yet, the tap shows a dialog instead of
		// starting an activity.
		page.findViewById(R.id.map_icon).performClick();
		assertEquals("Google map is required to use this feature.", message(ShadowAlertDialog.getLatestAlertDialog()));
		Intent map = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:47.2168,-1.5508?q=47.2168,-1.5508(Horizon Centre)"));
		// install is given this very intent and a package, after which the second tap must start
		// an activity whose data equals the geo: URI built here.
		install(map, "com.example.maps");
		page.findViewById(R.id.map_icon).performClick();
		assertEquals(map.getData(), shadowOf(page).getNextStartedActivity().getData());

		shadowOf(list).performItemClick(header + 1);
		RemarkDetailsActivity details = next(page, RemarkDetailsActivity.class);
		assertEquals(102, ((News) details.getIntent().getParcelableExtra("extra_news")).getId());
	}

	/** A place without remarks shows the empty view, whose rows invite friends and write a remark. */
	@Test
	public void placeWithoutRemarksOffersToWriteOne() throws Exception {
		NewsOfPlaceActivity page = openPage("Torritra");
		View empty = page.findViewById(R.id.empty_news_of_place);
		waitUntil(shown(empty));
		// Once the empty view shows, the list must not.
		assertFalse(page.findViewById(R.id.listview).isShown());
		empty.findViewById(R.id.send_invit_item).performClick();
		assertEquals(InviteActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		empty.findViewById(R.id.send_remark_item).performClick();
		assertEquals("Torritra", text(next(page, RemarkActivity.class), R.id.title_textview));
	}

	/** The star marks the place as a favourite on the remark screen and unmarks it on the place's page. */
	@Test
	public void starTogglesTheFavourite() throws Exception {
		RemarkActivity remark = openRemark("Torritra");
		final View star = remark.findViewById(R.id.favorite_star);
		assertFalse(star.isSelected());
		remark.findViewById(R.id.favorite_place).performClick();
		// Marking happens through the server, so the star is waited on rather than read at once.
		waitUntil(selected(star, true));
		assertNotNull(mine("42"));

		remark.findViewById(R.id.place_row).performClick();
		NewsOfPlaceActivity page = next(remark, NewsOfPlaceActivity.class);
		View pageStar = page.findViewById(R.id.favorite_star);
		// No wait here: the page must read the favourite already set and show the star selected
		// from the start.
		assertTrue(pageStar.isSelected());
		page.findViewById(R.id.favorite_place).performClick();
		waitUntil(selected(pageStar, false));
		assertNull(mine("42"));
	}

	/** Opens a place's page from its remark screen's place row. */
	private NewsOfPlaceActivity openPage(String placeName) throws Exception {
		RemarkActivity remark = openRemark(placeName);
		remark.findViewById(R.id.place_row).performClick();
		return next(remark, NewsOfPlaceActivity.class);
	}

	/** Marie's favourite entry for the place, in the server's state. */
	private static JsonObject mine(String place) {
		// Scans the whole list and returns the first entry for user 1 and that place; null once
		// the favourite is removed, which the star test asserts.
		for (JsonObject favourite : Places.FAVORITES)
			if (favourite.get("user").getAsLong() == 1 && favourite.get("place").getAsString().equals(place))
				return favourite;
		return null;
	}
}
