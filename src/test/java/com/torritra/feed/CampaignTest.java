/*
 * Runs a mail sign-up after seeding the install-campaign preferences, passes the campaign found in
 * the sign-up's started intent to a newly built home, and checks that home starts the campaign
 * screen. signUpFrom leaves that screen in mCampaign. assertSearch then takes the place-search
 * intent the campaign screen started and checks its keyword and search mode. The sector campaign
 * lists brands and its list button searches by category, while the native campaign shows one card
 * whose button searches by keyword.
 */
package com.torritra.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torritra.AppTestCase;
import com.torritra.R;
import com.torritra.model.AdvertCampaign;
import com.torritra.ui.CampaignActivity;
import com.torritra.ui.PlacesActivity;
import com.torritra.ui.SignUpViaMailActivity;
import com.torritra.ui.TorritraTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

public class CampaignTest extends AppTestCase {

	/**
	 * Set by signUpFrom; assertSearch reads the intents this screen starts.
	 */
	private CampaignActivity mCampaign;

	/** A sector campaign lists its brands; a brand, or the link to the whole list, leads to the place search. */
	@Test
	public void sectorCampaignListsItsBrands() throws Exception {
		signUpFrom("horizon-printemps");
		ListView list = (ListView) mCampaign.findViewById(R.id.listview);
		assertEquals("Horizon vous écoute", ((TextView) mCampaign.findViewById(R.id.sector_campaign_title)).getText().toString());
		assertEquals("Horizon", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.title_textview))
				.getText().toString());
		// Position 1 is the same row whose title is checked above.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		assertSearch("horizon", false);
		mCampaign.findViewById(R.id.show_brands_list_btn).performClick();
		assertSearch("supermarket", true);
		// After the list button, the sector campaign action flag is set in the default
		// preferences.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(mApp).getBoolean(CampaignActivity.SEND_SECTOR_CAMP_ACTION, false));
	}

	/** A native campaign shows its card, whose button leads to the place search. */
	@Test
	public void nativeCampaignShowsItsCard() throws Exception {
		signUpFrom("horizon-carte");
		assertEquals("Votre avis compte chez Horizon",
				((TextView) mCampaign.findViewById(R.id.single_campaign_title)).getText().toString());
		TextView button = (TextView) mCampaign.findViewById(R.id.show_place_list_btn);
		assertEquals("Trouver mon magasin", button.getText().toString());
		button.performClick();
		assertSearch("horizon", false);
	}

	/**
	 * Signs up by mail after an install from this campaign, takes the campaign that the sign-up reply
	 * carries to home, as the name screen does, and opens the campaign screen that home starts.
	 */
	private void signUpFrom(String campaign) throws Exception {
		// Written with commit before the sign-up screen is built, so the campaign values are in
		// place when the sign-up runs.
		PreferenceManager.getDefaultSharedPreferences(mApp).edit().putString("campaign_source", "tapjoy")
				.putString("campaign_ID", campaign).putString("publisher_ID", "pub-1").commit();
		final SignUpViaMailActivity signUp = Robolectric.buildActivity(SignUpViaMailActivity.class).setup().get();
		((EditText) signUp.findViewById(R.id.mail_edittext)).setText("jeanne@example.com");
		((EditText) signUp.findViewById(R.id.password_edittext)).setText("secret7");
		((EditText) signUp.findViewById(R.id.password_confirm_edittext)).setText("secret7");
		signUp.findViewById(R.id.create_accounte_btn).performClick();
		noSponsorCode(signUp);
		// Waits for the sign-up reply; peek leaves the intent queued for the next line to take.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(signUp).peekNextStartedActivity() != null;
			}
		});
		Intent next = shadowOf(signUp).getNextStartedActivity();
		// The first name is stored as the name screen would store it, because this test skips that
		// screen.
		PreferenceManager.getDefaultSharedPreferences(mApp).edit().putString("firstname_prefs", "Jeanne").commit();
		// Home gets a fresh intent carrying only the campaign extra, copied from the intent the
		// sign-up started.
		TorritraTabActivity home = Robolectric.buildActivity(TorritraTabActivity.class,
				new Intent(mApp, TorritraTabActivity.class).putExtra(TorritraTabActivity.ADVERT_CAMPAIGN_EXTRA,
						(AdvertCampaign) next.getParcelableExtra(TorritraTabActivity.ADVERT_CAMPAIGN_EXTRA))).setup().get();
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(CampaignActivity.class.getName(), open.getComponent().getClassName());
		mCampaign = Robolectric.buildActivity(CampaignActivity.class, open).setup().get();
	}

	private void assertSearch(String keyword, boolean byCategory) {
		Intent search = shadowOf(mCampaign).getNextStartedActivity();
		assertEquals(PlacesActivity.class.getName(), search.getComponent().getClassName());
		assertEquals(keyword, search.getStringExtra(CampaignActivity.SEARCH_KEY_WORD_EXTRA));
		// The default is the opposite of the expected value, so a missing extra fails the check
		// instead of passing by default.
		assertEquals(byCategory, search.getBooleanExtra(CampaignActivity.IS_SEARCH_BY_CAT_ID, !byCategory));
		// Building the search screen with this intent makes a crash on these extras fail the test.
		Robolectric.buildActivity(PlacesActivity.class, search).setup();
	}
}
