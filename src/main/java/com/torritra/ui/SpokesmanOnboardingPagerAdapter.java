/*
 * Supplies the six onboarding pages to the pager and keeps a position-indexed list of the page
 * fragments, so callers can reach the live instance. Every page gets this adapter as its listener,
 * and the adapter forwards both callbacks to its own listener, the hosting activity.
 */
package com.torritra.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.torritra.ui.views.CustomViewPager;

import java.util.ArrayList;

public class SpokesmanOnboardingPagerAdapter extends FragmentStatePagerAdapter implements SpokesmanOnboardingListener{

	/**
	 * A cache indexed by position. Slots can be null when pages are registered out of order.
	 */
	private ArrayList<SpokesmanOnboardingPageFragment> fragments;
	private CustomViewPager mPager;
	private SpokesmanOnboardingListener listener;
	
	public SpokesmanOnboardingPagerAdapter(FragmentManager fragmentManager) {
		super(fragmentManager);
	}//SpokesmanOnboardingPagerAdapter()

	@Override
	public Fragment getItem(int position) {
		// The list is created lazily because getItem can run before instantiateItem has registered
		// any page.
		if(fragments==null){
			fragments = new ArrayList<SpokesmanOnboardingPageFragment>();
		}//if()
		
		SpokesmanOnboardingPageFragment spokesmanOnboardingPageFragment;
		// Pages are kept at their position. Pages restored from saved state are added in
		// instantiateItem.
		if(position<fragments.size() && fragments.get(position)!=null){
			spokesmanOnboardingPageFragment = fragments.get(position);
		}//if()
		else{
			// A fresh page is wired to this adapter and cached at its position, so later getItem
			// calls, such as the activity's animation lookups, return this same instance.
			spokesmanOnboardingPageFragment = SpokesmanOnboardingPageFragment.create(position);
			spokesmanOnboardingPageFragment.setListener(this);
			putFragment(position, spokesmanOnboardingPageFragment);
		}//else
		
		return spokesmanOnboardingPageFragment;
	}//getItem()

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// super returns either a fragment restored from saved state or one obtained from getItem.
		// Restored fragments need their listener and cache entry set again here.
		Object item = super.instantiateItem(container, position);
		if(item instanceof SpokesmanOnboardingPageFragment){
			SpokesmanOnboardingPageFragment page = (SpokesmanOnboardingPageFragment) item;
			page.setListener(this);
			putFragment(position, page);
		}//if()
		return item;
	}//instantiateItem()

	private void putFragment(int position, SpokesmanOnboardingPageFragment page) {
		if(fragments==null){
			fragments = new ArrayList<SpokesmanOnboardingPageFragment>();
		}//if()
		// Pads with nulls up to the position, so putting page 3 into an empty list gives [null,
		// null, null, page].
		while(fragments.size()<=position){
			fragments.add(null);
		}//while()
		fragments.set(position, page);
	}//putFragment()

	@Override
	public int getCount() {
		// The count is fixed at six pages, indices 0 to 5, matching the layouts the page fragment
		// knows.
		return 6;
	}//getCount()
	
	public void setListener(SpokesmanOnboardingListener listener){
		this.listener = listener;
		
	}//setListener()

	@Override
	public void onStartSpokesman() {
		// There is no null check here, so the activity must have called setListener before any
		// page reports.
		listener.onStartSpokesman();
	}

	@Override
	public void onNotificationSettingChanged(boolean notify) {
		listener.onNotificationSettingChanged(notify);
	}
}//SpokesmanOnboardingPagerAdapter
