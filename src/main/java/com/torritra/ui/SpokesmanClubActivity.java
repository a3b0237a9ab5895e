/*
 * Places SpokesmanClubFragment over the whole content area and handles the title and home button.
 */
package com.torritra.ui;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.MenuItem;

public class SpokesmanClubActivity extends BaseActivity{

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Adds the fragment only on first creation. After recreation the FragmentManager restores
		// it, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
		SpokesmanClubFragment spokesmanClubFragment = new SpokesmanClubFragment();
		FragmentManager spokesmanClubFragmentManager = getFragmentManager();
		spokesmanClubFragmentManager
		.beginTransaction()
		.add(android.R.id.content, spokesmanClubFragment).commit();
		}
		
		homeButtonEnabled("CLUB PORTE-PAROLES");
	}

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
	public void refresh() {
		
	}

	
}
