/*
 * Drives the add-place form opened from the places finder's menu. The name is typed, a category
 * comes from one or two levels of PlaceCategoryActivity, an address from PlaceAdressActivity, and
 * a point from a tap on the map. Each child screen's result is fed back to the form by hand, as
 * the host would after it finishes. The add menu item then validates the fields and either shows a
 * toast or creates the place on the server's Places list and opens its remark screen.
 */
package com.torritra.remarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.torritra.R;
import com.torritra.ui.AddPlaceActivity;
import com.torritra.ui.PlaceAdressActivity;
import com.torritra.ui.PlaceCategoryActivity;
import com.torritra.ui.PlacesActivity;
import com.torritra.ui.RemarkActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import server.Places;

public class AddPlaceTest extends RemarkTestCase {

	/** A name, a category down the tree, an address and a point: the server creates the place and its remark screen opens. */
	@Test
	public void addedPlaceOpensItsRemarkScreen() throws Exception {
		AddPlaceActivity add = openAddPlace();
		((EditText) add.findViewById(R.id.last_name)).setText("Fromagerie Bouffay");
		// Row 0 of the top level is a branch; row 1 among its children is the leaf shown as
		// "Supermarché" and sent as "supermarket".
		pickCategory(add, 0, 1);
		assertEquals("Supermarché", text(add, R.id.category));
		add.findViewById(R.id.adress).performClick();
		Intent addressing = shadowOf(add).peekNextStartedActivity();
		PlaceAdressActivity address = next(add, PlaceAdressActivity.class);
		((EditText) address.findViewById(R.id.street)).setText("2 rue de la Marne");
		((EditText) address.findViewById(R.id.zip_code)).setText("44000");
		((EditText) address.findViewById(R.id.city)).setText("Nantes");
		shadowOf(address).clickMenuItem(R.id.save_item);
		// Hands the address screen's result code and data back to the form under the request that
		// started it.
		shadowOf(add).receiveResult(addressing, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
		// The form joins the street, then the zip code and city, as "street, zip city".
		assertEquals("2 rue de la Marne, 44000 Nantes", text(add, R.id.adress));
		tapMap(add, 47.2160, -1.5530);
		shadowOf(add).clickMenuItem(R.id.add_item);

		waitUntil(startedActivity(add));
		RemarkActivity remark = next(add, RemarkActivity.class);
		assertEquals("Fromagerie Bouffay", text(remark, R.id.title_textview));
		// The newest place is the last one in the server's list.
		JsonObject created = Places.PLACES.get(Places.PLACES.size() - 1);
		assertEquals("Fromagerie Bouffay", created.get("name").getAsString());
		assertEquals("supermarket", created.get("category_id").getAsString());
		assertEquals(47.2160, created.get("lat").getAsDouble(), 1e-9);
		assertEquals(-1.5530, created.get("lon").getAsDouble(), 1e-9);
	}

	/** A missing name, category or point each gets its toast, checked in that order, and nothing is sent. */
	@Test
	public void missingFieldsAreTold() throws Exception {
		AddPlaceActivity add = openAddPlace();
		// Counted first, so the last check proves that no failed attempt created a place.
		int places = Places.PLACES.size();
		// The point is set first so that only the name and category are missing; the first toast
		// being about the name shows the name is checked before the category.
		tapMap(add, 47.2160, -1.5530);
		shadowOf(add).clickMenuItem(R.id.add_item);
		assertEquals("Indiquez le nom du lieu.", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.last_name)).setText("Fromagerie Bouffay");
		shadowOf(add).clickMenuItem(R.id.add_item);
		assertEquals("Choisissez une catégorie.", ShadowToast.getTextOfLatestToast());

		// A fresh form, so the point set on the previous one does not carry over; here a
		// single-level pick of top row 1 leaves only the point missing.
		add = openAddPlace();
		((EditText) add.findViewById(R.id.last_name)).setText("Fromagerie Bouffay");
		pickCategory(add, 1);
		shadowOf(add).clickMenuItem(R.id.add_item);
		assertEquals("Touchez la carte pour placer le lieu.", ShadowToast.getTextOfLatestToast());
		// Nothing was started and the server list is unchanged, so no request was sent.
		assertNull(shadowOf(add).peekNextStartedActivity());
		assertEquals(places, Places.PLACES.size());
	}

	/** Opens the form from the finder's menu. */
	private AddPlaceActivity openAddPlace() throws Exception {
		logIn("marie@example.com", "marie123");
		PlacesActivity places = openPlaces(new Intent(mApp, PlacesActivity.class));
		shadowOf(places).clickMenuItem(R.id.add_item);
		return next(places, AddPlaceActivity.class);
	}

	/** Taps the category field and a row; a branch's row opens its children, where the second row is the leaf. */
	private static void pickCategory(AddPlaceActivity add, int... rows) throws Exception {
		add.findViewById(R.id.category).performClick();
		PlaceCategoryActivity top = next(add, PlaceCategoryActivity.class);
		waitUntil(shown(top.findViewById(R.id.listview)));
		shadowOf((ListView) top.findViewById(R.id.listview)).performItemClick(rows[0]);
		// A second row means the first tap opened a child level; the child's result is given to
		// the top level, which then sets its own result for the form.
		if (rows.length > 1) {
			PlaceCategoryActivity children = next(top, PlaceCategoryActivity.class);
			shadowOf((ListView) children.findViewById(R.id.listview)).performItemClick(rows[1]);
			shadowOf(top).receiveResult(children.getIntent(), shadowOf(children).getResultCode(),
					shadowOf(children).getResultIntent());
		}
		// As the host does, under the form's request code (both levels' intents compare equal for receiveResult).
		ReflectionHelpers.callInstanceMethod(Activity.class, add, "onActivityResult",
				ClassParameter.from(int.class, AddPlaceActivity.REQUEST_CODE_CATEGORY),
				ClassParameter.from(int.class, shadowOf(top).getResultCode()),
				ClassParameter.from(Intent.class, shadowOf(top).getResultIntent()));
	}

	/**
	 * Taps the map at the given point; the form keeps it as the place's latitude and longitude,
	 * which are checked after creation.
	 */
	private static void tapMap(AddPlaceActivity add, double latitude, double longitude) {
		((SupportMapFragment) add.getSupportFragmentManager().findFragmentById(R.id.map)).getMap()
				.clickForTest(new LatLng(latitude, longitude));
	}
}
