/*
 * Runs the place finder against the test server with the device geocoder replaced by HostGeocoder,
 * registered for the whole class through @Config. The tests cover the nearby list and its order, a
 * search by name around an address, a category campaign and an opening by place reference. A
 * search spans two screens. The search helper fills the SearchActivity opened from the finder's
 * menu. found then hands that screen's result back to the finder as a returning activity would,
 * and waits for the refreshed list.
 */
package com.torritra.remarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.widget.EditText;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.ui.CampaignActivity;
import com.torritra.ui.PlacesActivity;
import com.torritra.ui.RemarkActivity;
import com.torritra.ui.SearchActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@Config(shadows = PlacesTest.HostGeocoder.class)
public class PlacesTest extends RemarkTestCase {

	/** The device's geocoder, which knows one address: the station, beside Horizon Gare. */
	@Implements(Geocoder.class)
	public static class HostGeocoder {
		/**
		 * Stands in for Geocoder.getFromLocationName while the shadow is active; the name is
		 * compared ignoring case, so the address the search test types matches whatever its
		 * capitals.
		 */
		@Implementation
		protected List<Address> getFromLocationName(String name, int maxResults) {
			List<Address> found = new ArrayList<Address>();
			if (name.equalsIgnoreCase("gare de Nantes")) {
				Address station = new Address(Locale.FRANCE);
				station.setLatitude(47.2176);
				station.setLongitude(-1.5420);
				found.add(station);
			}
			// Any other name gets an empty list rather than null, which is the case the
			// unknown-address search meets.
			return found;
		}
	}

	/** The finder lists the places around the device, nearest first; a tap opens that place's remark screen. */
	@Test
	public void nearbyPlaceOpensItsRemarkScreen() throws Exception {
		RemarkActivity remark = openRemark("Horizon Centre");
		// names gives the finder's rows in order, so this pins the nearest-first order as well as
		// which places appear.
		assertEquals(Arrays.asList("Torritra", "Café de la Place", "Librairie des Quais", "Horizon Centre",
				"Boulangerie du Port", "Horizon Gare"), names(mPlaces));
		assertEquals("Horizon Centre", ((TextView) remark.findViewById(R.id.title_textview)).getText().toString());
		assertEquals("12 rue de Strasbourg", ((TextView) remark.findViewById(R.id.address_textview)).getText().toString());
	}

	/** A name and an address list the matching places around that address; an address that matches nothing is told. */
	@Test
	public void searchByNameAroundAnAddress() throws Exception {
		logIn("marie@example.com", "marie123");
		PlacesActivity places = openPlaces(new Intent(mApp, PlacesActivity.class));
		SearchActivity search = search(places, "horizon", "Gare de Nantes");
		// Only the places matching the name remain, nearest the geocoded address first.
		assertEquals(Arrays.asList("Horizon Gare", "Horizon Centre"), names(found(places, search)));

		// An empty name with an address the geocoder cannot place: the finder is expected to
		// report it by toast and the search screen to stay open instead of finishing.
		search = search(places, "", "Atlantide");
		assertEquals("Localité inconnue", ShadowToast.getTextOfLatestToast());
		assertFalse(search.isFinishing());
	}

	/** A sector campaign opens the finder on its category. */
	@Test
	public void campaignListsItsCategory() throws Exception {
		logIn("marie@example.com", "marie123");
		// The flag makes the keyword a category, so the list holds only that category's places.
		PlacesActivity places = openPlaces(new Intent(mApp, PlacesActivity.class)
				.putExtra(CampaignActivity.SEARCH_KEY_WORD_EXTRA, "supermarket").putExtra(CampaignActivity.IS_SEARCH_BY_CAT_ID, true));
		assertEquals(Arrays.asList("Horizon Centre", "Horizon Gare"), names(places));
	}

	/** A link to a place without an id of ours (cr://fplace/<reference>) fetches it and opens its remark screen. */
	@Test
	public void placeLinkOpensItsRemarkScreen() throws Exception {
		logIn("marie@example.com", "marie123");
		PlacesActivity places = openPlaces(new Intent(mApp, PlacesActivity.class).putExtra("foursquare_ref", "4b058840f964a520b7c622e3"));
		// The place is fetched from the server before anything opens, so the test waits for the
		// finder to start an activity before taking it.
		waitUntil(startedActivity(places));
		RemarkActivity remark = next(places, RemarkActivity.class);
		assertEquals("Librairie des Quais", ((TextView) remark.findViewById(R.id.title_textview)).getText().toString());
	}

	/** Hands the search's result back to the finder and waits for the places that it lists. */
	private static PlacesActivity found(PlacesActivity places, SearchActivity search) throws Exception {
		// Replays the search screen's own intent, result code and result intent into the finder,
		// the same three values onActivityResult receives.
		shadowOf(places).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		waitUntil(shown(places.findViewById(R.id.listview)));
		return places;
	}

	/** Opens the search from the finder's menu and fills it in; its menu's search. */
	private static SearchActivity search(PlacesActivity places, String name, String address) {
		shadowOf(places).clickMenuItem(R.id.search_item);
		SearchActivity search = next(places, SearchActivity.class);
		((EditText) search.findViewById(R.id.serach_field_place)).setText(name);
		((EditText) search.findViewById(R.id.serach_field_adress)).setText(address);
		// The search runs from the search screen's menu item, so it is clicked through the shadow
		// rather than as a button.
		shadowOf(search).clickMenuItem(R.id.search_item);
		return search;
	}
}
