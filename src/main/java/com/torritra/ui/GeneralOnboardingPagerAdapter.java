/*
 * Supplies the onboarding pager with three page fragments. It creates each page on its first
 * request and reuses it after that. It also relays each page's sign-up request to the listener the
 * activity registers.
 */
package com.torritra.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.torritra.ui.views.CustomViewPager;

import java.util.ArrayList;

public class GeneralOnboardingPagerAdapter extends FragmentStatePagerAdapter implements GeneralOnboardingListener {

	private GeneralOnboardingListener listener;

	private ArrayList<GeneralOnboardingPageFragment> fragments;
	private CustomViewPager mPager;

	public GeneralOnboardingPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		if (fragments == null) {
			fragments = new ArrayList<>();
		}
		GeneralOnboardingPageFragment generalOnboardingPageFragment;
		// reuse already created pages, create and cache new ones
		if (position < fragments.size()) {
			generalOnboardingPageFragment = fragments.get(position);
		} else {
			// New pages are appended, so a list index matches its position only when positions are
			// first requested in ascending order; e.g. with pages 0 and 1 cached, position 2 is
			// created and stored at index 2.
			generalOnboardingPageFragment = GeneralOnboardingPageFragment.create(position);
			// Each page reports sign-up to this adapter, which then forwards the request.
			generalOnboardingPageFragment.setListener(this);
			fragments.add(generalOnboardingPageFragment);
		}
		return generalOnboardingPageFragment;
	}

	@Override
	public int getCount() {
		return 3;
	}


	public void setListener(GeneralOnboardingListener listener) {
		this.listener = listener;
	}

	@Override
	public void signupNow() {
		// Throws NullPointerException if setListener was not called before a page signs up.
		this.listener.signupNow();
	}

}
