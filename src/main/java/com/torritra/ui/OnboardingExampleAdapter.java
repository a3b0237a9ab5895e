/*
 * Supplies the six fixed rows of an onboarding example list from three parallel resource arrays.
 * Row i takes the title, description and icon at index i of each array.
 */
package com.torritra.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.ui.views.RobotoLightTextView;
import com.torritra.utils.DateUtils;

public class OnboardingExampleAdapter extends BaseAdapter {

	private LayoutInflater	mInflater;
	private Context			mContext;

	private DateUtils		mFormater			= null;

	/**
	 * The three arrays are parallel and must keep the same order and length.
	 */
	private final static int[]	titles			= { R.string.onboarding_example_title_1,
			R.string.onboarding_example_title_2, 
			R.string.onboarding_example_title_3,
			R.string.onboarding_example_title_4,
			R.string.onboarding_example_title_5,
			R.string.onboarding_example_title_6 };
	
	private final static int[]	descriptions	= { R.string.onboarding_example_description_1,
			R.string.onboarding_example_description_2, 
			R.string.onboarding_example_description_3,
			R.string.onboarding_example_description_4,
			R.string.onboarding_example_description_5,
			R.string.onboarding_example_description_6 };
	
	private final static int[]	icons			= { R.drawable.icn_placetype_shopping,
			R.drawable.icn_placetype_restaurants, 
			R.drawable.icn_placetype_clothes,
			R.drawable.icn_placetype_bank,
			R.drawable.icn_placetype_gas,
			R.drawable.icn_placetype_wellbeing};

	public OnboardingExampleAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// The count comes from titles alone, so descriptions and icons must be at least as long.
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		// Rows carry no data object, and every id is 0.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row is enabled, so taps are delivered even though the rows hold only static
		// content.
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is ignored, so every call inflates a new row.
		final View currentView = mInflater.inflate(R.layout.general_onboarding_example_row,
			parent, false);

		final TextView titleTv = (TextView) currentView.findViewById(R.id.title_textview);
		// The layout must declare this id as a RobotoLightTextView, or the cast fails.
		final RobotoLightTextView descriptionTv = (RobotoLightTextView) currentView.findViewById(R.id.description_textview);

		final ImageView iconTv = (ImageView) currentView.findViewById(R.id.logo);
		

		titleTv.setText(titles[position]);
		descriptionTv.setText(descriptions[position]);
		iconTv.setImageResource(icons[position]);

		return currentView;
	}

	

}
