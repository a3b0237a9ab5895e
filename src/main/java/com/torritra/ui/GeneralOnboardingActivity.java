/*
 * Runs the onboarding flow. A custom pager shows the adapter's three pages, and two arrow images
 * step forward through them. Past the last page, or when a page asks for sign-up, SignUpActivity
 * opens. Page fragments call signupNow on the adapter, which forwards the call to this activity as
 * its registered listener. The scroll listener swaps which arrow image is visible: one is shown
 * before the last page and the other on the last page.
 */
package com.torritra.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.torritra.R;
import com.torritra.ui.views.CustomViewPager;

public class GeneralOnboardingActivity extends BaseFragmentActivity implements GeneralOnboardingListener {
	
    private CustomViewPager mPager;
    private GeneralOnboardingPagerAdapter mPagerAdapter;
    private ImageView mRowNext1;
    private ImageView mRowNext2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.general_onboarding);
        
        // enable transitions
  		overridePendingTransition(R.anim.push_left_in, android.R.anim.fade_out);
  		
  		mPager = (CustomViewPager) findViewById(R.id.pager);
  		mPager.setScrollDurationFactor(3.0);
  		// The callbacks read mRowNext1, mRowNext2 and mPagerAdapter, which are assigned further
  		// down in onCreate, before the adapter is attached.
  		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
  			@Override
  			public void onPageScrollStateChanged(int state) {
  				switch (state) {
  				case ViewPager.SCROLL_STATE_SETTLING:
  				case ViewPager.SCROLL_STATE_DRAGGING:
  					break;
  				case ViewPager.SCROLL_STATE_IDLE:
  					int position = mPager.getCurrentItem();
  					GeneralOnboardingPagerAdapter adapter = ((GeneralOnboardingPagerAdapter) mPager.getAdapter());
  					GeneralOnboardingPageFragment item = (GeneralOnboardingPageFragment) adapter.getItem(position);
  				}
  			}

  			@Override
  			public void onPageScrolled(int arg0, float arg1, int arg2) {
  				int position = mPager.getCurrentItem();
  				if(position == 0) {
  					GeneralOnboardingPagerAdapter adapter = ((GeneralOnboardingPagerAdapter) mPager.getAdapter());
  					GeneralOnboardingPageFragment item = (GeneralOnboardingPageFragment) adapter.getItem(position);
  				}
  				// With getCount() at 3, positions 0 and 1 show row_im_bottom and hide row_im_top,
  				// and position 2 does the reverse.
  				if(position != mPagerAdapter.getCount() - 1) {
  					mRowNext1.setVisibility(View.VISIBLE);
  					mRowNext2.setVisibility(View.GONE);
  				} else {
  					mRowNext1.setVisibility(View.GONE);
  					mRowNext2.setVisibility(View.VISIBLE);
  				}
  			}

  			@Override
  			public void onPageSelected(int arg0) {
  			}
  		});
  		
  		mRowNext1 = (ImageView) findViewById(R.id.row_im_bottom);
  		mRowNext2 = (ImageView) findViewById(R.id.row_im_top);

        mPagerAdapter = new GeneralOnboardingPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        // Makes page sign-up requests reach signupNow below; a page calling it before this is set
        // would hit a null listener in the adapter.
        mPagerAdapter.setListener(this);
    	mRowNext1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// From position 1, next is 2 and the pager advances; from position 2, next equals
				// the count of 3, so SignUpActivity starts and the pager stays on its last page.
				int nextCurrentItem = mPager.getCurrentItem() + 1;
				if(nextCurrentItem != mPagerAdapter.getCount()) {
					mPager.setCurrentItem(nextCurrentItem);
				} else {
					startActivity(new Intent(GeneralOnboardingActivity.this, SignUpActivity.class));
				}
			}
		});
    	// Same step-or-sign-up logic as the other arrow, so either image behaves alike on every
    	// page.
    	mRowNext2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int nextCurrentItem = mPager.getCurrentItem() + 1;
				if(nextCurrentItem != mPagerAdapter.getCount()) {
					mPager.setCurrentItem(nextCurrentItem);
				} else {
					startActivity(new Intent(GeneralOnboardingActivity.this, SignUpActivity.class));
				}
			}
		});
        getActionBar().hide();
    }

	/**
	 * Reached through the adapter when a page asks to sign up; it starts SignUpActivity without
	 * finishing this activity.
	 */
	@Override
	public void signupNow() {
		startActivity(new Intent(GeneralOnboardingActivity.this, SignUpActivity.class));
	}
}
