/*
 * Shows one brand: a list header with its logo, banner, name and reply metrics, and a list built
 * by BrandListAdapter. The brand is taken whole from the intent or, failing that, fetched by id
 * through BrandProxy, whose result in objectDataPrepared takes the same SetBrandView path.
 * onCreate passes null to the superclass, so no saved state reaches it.
 */
package com.torritra.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.model.Brand;
import com.torritra.proxy.AbstractProxy;
import com.torritra.proxy.BrandProxy;
import com.torritra.proxy.ProxyListener;
import com.torritra.utils.DateUtils;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

public class BrandActivity extends BaseActivity implements ProxyListener {
	
	// ///////////////////////////////////////////////////////////////////////////
	// Members
	// ///////////////////////////////////////////////////////////////////////////
	
	private ListView mListView;
	
	private SmartImageView mBrandLogoImageview;
	
	private TextView mBrandNameText;
	
	private Brand mBrand = null;
	
	private BrandListAdapter mBrandListAdapter = null;
	
	private View mHeaderView = null;
	
	/**
	 * -1 means no id was given; with neither extra present the header stays empty.
	 */
	private long mBrandId = -1;
	
	private TextView mBrandReplyTime;
	
	private TextView mBrandReplyRating;
	
	private ProgressBar mBrandReplyRatingProgress;
	
	private SmartImageView mBrandBannerImageview;
	
	private TextView mBrandCrmRatingQuality;
	
	private TextView mBrandReplyQuality;
	
	private ProgressBar mBrandReplyQualityProgress;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// L'état sauvegardé n'est pas transmis à l'Activity
		super.onCreate(null);
		
		setContentView(R.layout.brand_layout);
		// A brand object in the intent wins over the id, and no request is made in that case.
		mBrand = getIntent().getParcelableExtra("brand_extra");
		mBrandId = getIntent().getLongExtra("brand_id", -1);
		mListView = (ListView) findViewById(R.id.listview);
		
		// Header view (customer, rating, ...)
		mHeaderView = LayoutInflater.from(this).inflate(R.layout.brand_item_row, mListView, false);
		// Added before SetBrandView sets the adapter, which older list versions require.
		mListView.addHeaderView(mHeaderView);
		
		// Header widgets are looked up inside mHeaderView because they live in the inflated
		// header, not the activity layout.
		mBrandLogoImageview = (SmartImageView) mHeaderView.findViewById(R.id.logo_brand_imageview);
		mBrandNameText = (TextView) mHeaderView.findViewById(R.id.brand_name_textview);
		
		mBrandBannerImageview = (SmartImageView) mHeaderView.findViewById(R.id.brand_banner_imageview);
		
		mBrandReplyTime = (TextView) mHeaderView.findViewById(R.id.reply_time_number_textview);
		mBrandReplyRating = (TextView) mHeaderView.findViewById(R.id.reply_rating_number_textview);
		mBrandCrmRatingQuality = (TextView) mHeaderView.findViewById(R.id.crm_quality);
		mBrandReplyQuality = (TextView) mHeaderView.findViewById(R.id.reply_quality_number_textview);
		mBrandReplyRatingProgress = (ProgressBar) mHeaderView.findViewById(R.id.reply_rating_progress);
		mBrandReplyQualityProgress = (ProgressBar) mHeaderView.findViewById(R.id.reply_quality_progress);
		
		if (mBrand != null) {
			SetBrandView();
		} else if (mBrandId != -1) {
			BrandProxy brandProxy = new BrandProxy(this, this, mBrandId);
			brandProxy.getRequest(false);
		}
	}
	
	/**
	 * Requires mBrand to be set; builds the adapter first, then fills every header field from the
	 * same brand.
	 */
	private void SetBrandView() {
		mBrandListAdapter = new BrandListAdapter(this, mBrand);
		mListView.setAdapter(mBrandListAdapter);
		
		mBrandNameText.setText(mBrand.getName());
		
		mBrandLogoImageview.setImageUrl(mBrand.getLogoImageURL());
		mBrandBannerImageview.setImageUrl(mBrand.getBannerImageURL());
		
		DateUtils dateUtils = new DateUtils(this);
		mBrandReplyTime.setText(dateUtils.formatTimeShort(mBrand.getReplyTime()));
		// Each warning flag picks the middle-rate colour, otherwise the good-rate colour.
		mBrandReplyTime.setTextColor(mBrand.hasReplyTimeWarning() ? getResources()
				.getColor(R.color.response_middle_rate) : getResources().getColor(R.color.response_good_rate));
		// The rate is rounded for the label, e.g. 87.6 shows "88%", while the progress bar below
		// truncates it to 87.
		mBrandReplyRating.setText(Math.round(mBrand.getReplyRate()) + "%");
		mBrandReplyRating.setTextColor(mBrand.hasReplyRateWarning() ? getResources()
				.getColor(R.color.response_middle_rate) : getResources().getColor(R.color.response_good_rate));
		mBrandReplyRatingProgress.setProgress((int) mBrand.getReplyRate());
		mBrandReplyRatingProgress.setProgressDrawable(getResources().getDrawable(
				mBrand.hasReplyRateWarning() ? R.drawable.progress_orange_horizontal : R.drawable.progress_green_horizontal));
		// A rating of zero or less leaves the label with whatever text the layout gives it.
		if (mBrand.getCrmRating() > 0) {
			mBrandCrmRatingQuality.setText(mBrand.getCrmRating() + " /5");
		}
		if (mBrand.getReplyRating() > 0) {
			mBrandReplyQuality.setText(mBrand.getReplyRating() + " /5");
			mBrandReplyQuality.setTextColor(mBrand.hasReplyRatingWarning() ? getResources().getColor(R.color.response_middle_rate)
					: getResources().getColor(R.color.response_good_rate));
			// The reply quality bar is shown only when a rating exists.
			mBrandReplyQualityProgress.setVisibility(View.VISIBLE);
			// The rating out of 5 is scaled by 20, so 4 gives progress 80 and 5 gives 100.
			mBrandReplyQualityProgress.setProgress(mBrand.getReplyRating() * 20);
			mBrandReplyQualityProgress.setProgressDrawable(getResources().getDrawable(
					mBrand.hasReplyRatingWarning() ? R.drawable.progress_orange_horizontal : R.drawable.progress_green_horizontal));
		}
		homeButtonEnabled(mBrand.getName());
	}
	
	// ///////////////////////////////////////////////////////////////////////////
	// Override
	// ///////////////////////////////////////////////////////////////////////////
	
	/* (non-Javadoc)
	 * @see com.torritra.ui.BaseActivity#refresh()
	 */
	@Override
	public void refresh() {
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onButonHomePressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void arrayDataPrepared(AbstractProxy proxy, ArrayList<?> o) {
	// NOT USED
	}
	
	@Override
	public void objectDataPrepared(AbstractProxy proxy, Object o) {
		// The proxy result is cast to Brand and drawn the same way as a brand from the intent.
		mBrand = (Brand) o;
		SetBrandView();
	}
	
	/**
	 * On failure the header and list stay empty and no retry is made.
	 */
	@Override
	public void onFailure(AbstractProxy proxy, int statusCodeHttpResponse) {
	// Does Nothing
	}
}
