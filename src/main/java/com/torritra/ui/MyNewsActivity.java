/*
 * Hosts a MyNewsFragment and titles the screen from the "my_news" intent extra, whose values 4, 3,
 * 6 and 2 match the fragment's MYMESSAGES, MYLIKES, MYFAVORITEPLACES and MYCOMMENTS constants.
 */
package com.torritra.ui;

import android.os.Bundle;
import android.view.MenuItem;

import com.torritra.R;

public class MyNewsActivity extends BaseActivity {

	private int mNewsType = -1;

	/**
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MyNewsFragment myNewsFragment = new MyNewsFragment();
		mNewsType = getIntent().getIntExtra("my_news", 0);
		myNewsFragment.setmNewsType(mNewsType);
		// The type is handed to the fragment before it is added; on recreation the system restores
		// the earlier fragment, which reads its type from saved state, so this new instance is
		// never attached.
		if (savedInstanceState == null) {
			getFragmentManager()
					.beginTransaction()
					.add(android.R.id.content, myNewsFragment)
					.commit();
		}
		// the type is "my messages"
		if(mNewsType == 4){
			// Any other value, including the default 0, makes no call to homeButtonEnabled.
			homeButtonEnabled(getResources().getString(R.string.my_remarks));
		}else if(mNewsType == 3){
			homeButtonEnabled(getResources().getString(R.string.my_likes));
		}else if(mNewsType == 6){
			homeButtonEnabled(getResources().getString(R.string.my_favorites));
		}else if(mNewsType == 2){
			homeButtonEnabled(getResources().getString(R.string.my_comments));
		}
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			onButonHomePressed();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 *
	 * @see com.torritra.ui.BaseActivity#refresh()
	 */
	@Override
	public void refresh() {
		// do nothing
	}

}
