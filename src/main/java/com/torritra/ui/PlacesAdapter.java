/*
 * Binds each Place to a list row: getView builds a new row through the superclass or reuses a
 * recycled one, then fills its views from the item at that position. The holder kept in the row's
 * tag links the first inflation to every later reuse. getItemId hands the place's own id to the
 * list, so ids follow the places rather than their positions.
 */
package com.torritra.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.model.Place;
import com.torritra.ui.views.EmptyView;
import com.loopj.android.image.SmartImageView;

/**
 * Row adapter for places, caching child views in a holder stored in each row's tag.
 */
public class PlacesAdapter extends RoundedBackgroundListAdapter<Place> {

	/**
	 * Child views of one row, looked up once when the row is first built and read back from the
	 * row's tag on every reuse.
	 */
	static class PlaceViewHolder {
		SmartImageView	icon;
		TextView		title;
		TextView		address;
		TextView		community;
		TextView		remarks;
	}

	private static Place	place	= null;
	private Context			mContext	= null;

	public PlacesAdapter(Context context, EmptyView emptyView) {
		super(context, R.layout.news_place_row);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PlaceViewHolder holder;

		// Only a new row is inflated and searched with findViewById; recycled rows reuse the
		// holder from their tag.
		if (convertView == null) {
			// The superclass inflates the row layout given to its constructor; this runs only for
			// rows that have no recycled view.
			convertView = super.getView(position, convertView, parent);
			holder = new PlaceViewHolder();
			holder.icon = (SmartImageView) convertView.findViewById(R.id.logo_imageview);
			holder.title = (TextView) convertView.findViewById(R.id.title_textview);
			holder.address = (TextView) convertView.findViewById(R.id.address_textview);
			holder.community = (TextView) convertView.findViewById(R.id.community_textview);
			holder.remarks = (TextView) convertView.findViewById(R.id.remarks_textview);
			convertView.setTag(holder);
		} else {
			holder = (PlaceViewHolder) convertView.getTag();
		}

		// set data to view

		place = getItem(position);

		// Only icon, title and address are written per row.
		holder.icon.setImageUrl(place.getImageUri());
		holder.title.setText(place.getName());
		holder.address.setText(place.getAddress());

		return convertView;
	}

	@Override
	public long getItemId(int position) {
		// The row id is the place's own id.
		return getItem(position).getId();
	}
}
