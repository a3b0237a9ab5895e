/*
 * Shows each Brand as a list row with its logo, loaded from a URL into a SmartImageView, and its
 * name. Every call inflates a new row instead of reusing the recycled view, and getItemId()
 * returns 0 for every position. mInflater is a field of CustomListAdapter that the constructor
 * assigns.
 */
package com.torritra.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.model.Brand;
import com.loopj.android.image.SmartImageView;

public class SectorialCampaignAdapter extends CustomListAdapter<Brand> {
	public SectorialCampaignAdapter(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		// The recycled view passed in is ignored and a new row is inflated on every call.
		view = mInflater.inflate(R.layout.sectorial_campaign_row, viewGroup, false);
		 //Get the smart image view
	    SmartImageView logoImg = (SmartImageView) view.findViewById(R.id.logo_imageview);

	    TextView title = (TextView) view.findViewById(R.id.title_textview);
	    Brand holiday = getItem(position);
	    logoImg.setImageUrl(holiday.getLogoImageURL());
	    title.setText(holiday.getName());
		return view;
	}
}
