/*
 * Shows one advertising campaign passed in the launching Intent, using one of two layouts chosen
 * by its type. A "sector" campaign fills a ListView of brands framed by an inflated header and
 * footer, while a "native" campaign shows a single image, title and description. Every action
 * button either finishes the activity or hands a search string to PlacesActivity through
 * startSearchActivity, whose extras keys are the public constants here. Viewing a sector campaign
 * also records a boolean flag in the default shared preferences.
 */
package com.torritra.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.model.AdvertCampaign;
import com.torritra.model.Brand;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

public class CampaignActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Preference key set to true once a sector campaign has been shown.
	 */
	public static final String SEND_SECTOR_CAMP_ACTION = "send_sector_camp_action";
	/**
	 * Intent extra key for the search string given to PlacesActivity; IS_SEARCH_BY_CAT_ID tells
	 * whether that string is a category id (sector footer button) or keywords (brand rows and the
	 * native button).
	 */
	public static final String SEARCH_KEY_WORD_EXTRA = "search_key_word_extra";
	public static final String IS_SEARCH_BY_CAT_ID = "is_search_by_cat_id";

	private View mSingleCampaignLayout;
	private SmartImageView mSingleCampaignImageview;
	private TextView mSingleCampaignTitle;
	private TextView mSingleCampaignDescription;
	private Button mShowListPlace;
	private TextView mSkipSingleCampaign;

	private TextView mSectorCampaignTitle;
	private TextView mSectorCampaignDescription;
	private TextView mShowListBrand;
	private TextView mSkipSectorialCampaign;

	/**
	 * Set once in onCreate from the Intent; the setup methods and every click listener read it, so
	 * they must only run once it is non-null.
	 */
	private AdvertCampaign mAdvertCampaign = null;
	private ArrayList<Brand> mBrands = null;
	private ListView mListView = null;
	private SectorialCampaignAdapter mSectorialCampaignAdapter = null;

	private SharedPreferences mSharedPrefs = null;

	private View mHeaderView;
	private View mFooterView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.campaign_layout);

		mSingleCampaignLayout = findViewById(R.id.single_campaign_layout);
		mSingleCampaignImageview = (SmartImageView) findViewById(R.id.single_campaign_imageview);
		mSingleCampaignTitle = (TextView) findViewById(R.id.single_campaign_title);
		mSingleCampaignDescription = (TextView) findViewById(R.id.single_campaign_description);
		mShowListPlace = (Button) findViewById(R.id.show_place_list_btn);
		mSkipSingleCampaign = (TextView) findViewById(R.id.skip_single_campaign);

		// The footer and header are attached here, before setupSectorialCampaignLayout calls
		// setAdapter, the order that older platform versions require for addHeaderView.
		mListView = (ListView) findViewById(R.id.listview);
		mFooterView = LayoutInflater.from(this).inflate(
				R.layout.campaign_layout_footer, mListView, false);
		mHeaderView = LayoutInflater.from(this).inflate(
				R.layout.sectorial_campaign_header, mListView, false);
		mSectorCampaignTitle = (TextView) mHeaderView
				.findViewById(R.id.sector_campaign_title);
		mSectorCampaignDescription = (TextView) mHeaderView
				.findViewById(R.id.sector_campaign_description);
		mShowListBrand = (TextView) mFooterView
				.findViewById(R.id.show_brands_list_btn);
		mSkipSectorialCampaign = (TextView) mFooterView
				.findViewById(R.id.skip_sectorial_campaign);
		// Header and footer are added as non-selectable, so taps on them never reach onItemClick.
		mListView.addFooterView(mFooterView, null, false);
		mListView.addHeaderView(mHeaderView, null, false);
		mListView.setOnItemClickListener(this);

		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra leaves mAdvertCampaign null, and then neither layout is set up; a
			// type other than "sector" or "native" (compared ignoring case, so "SECTOR" also
			// matches) does the same.
			mAdvertCampaign = intent
					.getParcelableExtra("advert_campaign_extra");
			if (mAdvertCampaign != null) {
				if (mAdvertCampaign
						.getType()
						.equalsIgnoreCase("sector")) {

					setupSectorialCampaignLayout();

					SharedPreferences.Editor editor = mSharedPrefs.edit();
					editor.putBoolean(SEND_SECTOR_CAMP_ACTION, true);
					// commit writes synchronously, so the flag is stored before onCreate returns.
					editor.commit();
				} else if (mAdvertCampaign
						.getType()
						.equalsIgnoreCase("native")) {
					setupSingleCampaignLayout();
				}
			}
		}

		homeButtonEnabled("VOTRE PREMIERE REMARQUE");
	}

	private void setupSectorialCampaignLayout() {
		// Wraps the campaign name in <u> tags so that Html.fromHtml renders the footer button text
		// underlined.
		StringBuilder builder = new StringBuilder();
		builder.append("<u>");
		builder.append(mAdvertCampaign.getName());
		builder.append("</u>");
		String htmlString = builder.toString();
		mShowListBrand.setText(Html.fromHtml(htmlString));
		mListView.setVisibility(View.VISIBLE);
		mSingleCampaignLayout.setVisibility(View.GONE);

		// The list already holds its header and footer, so the adapter is set only now, then
		// filled from the campaign's brand list through replace.
		mSectorialCampaignAdapter = new SectorialCampaignAdapter(this);
		mListView.setAdapter(mSectorialCampaignAdapter);
		mBrands = mAdvertCampaign.getBrands();
		mSectorialCampaignAdapter.replace(mBrands);
		mSectorCampaignTitle.setText(mAdvertCampaign.getTitle());
		mSectorCampaignDescription.setText(mAdvertCampaign.getDescription());

		mShowListBrand.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The sector footer button searches by the campaign's category id, flagged with
				// true.
				startSearchActivity(mAdvertCampaign.getCategoryId(), true);
			}
		});

		mSkipSectorialCampaign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		// The action-bar home button closes the activity; every other item is handled by
		// BaseActivity.
		case android.R.id.home:
			finish();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	private void setupSingleCampaignLayout() {
		// Mirrors the visibility pair in setupSectorialCampaignLayout: the brand list is hidden
		// and the single-campaign view is shown.
		mListView.setVisibility(View.GONE);
		mSingleCampaignLayout.setVisibility(View.VISIBLE);
		mSingleCampaignImageview.setImageUrl(mAdvertCampaign.getImageURL());
		mSingleCampaignTitle.setText(mAdvertCampaign.getTitle());
		mSingleCampaignDescription.setText(mAdvertCampaign.getDescription());
		mShowListPlace.setText(mAdvertCampaign.getName());

		mShowListPlace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The native button searches with the campaign's keywords rather than a category
				// id.
				startSearchActivity(mAdvertCampaign.getSearchKeyWords(), false);
			}
		});

		mSkipSingleCampaign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Empty override; nothing is reloaded here.
	 */
	@Override
	public void refresh() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// ListView positions count the header rows, so the header count is subtracted to get the
		// adapter index; with the one header, tapping position 3 selects brand 2.
		int headerPos = mListView.getHeaderViewsCount();
		Brand brand = mSectorialCampaignAdapter.getItem(position - headerPos);
		startSearchActivity(brand.getSearchKeyWords(), false);
	}

	private void startSearchActivity(String searchKeyWord,
			boolean isSearchByCatID) {
		// Logs the search string under the tag "keyword", then launches PlacesActivity with both
		// extras.
		Log.d("keyword", searchKeyWord);
		startActivity(new Intent(this, PlacesActivity.class).putExtra(
				SEARCH_KEY_WORD_EXTRA, searchKeyWord).putExtra(
				IS_SEARCH_BY_CAT_ID, isSearchByCatID));
	}

}
