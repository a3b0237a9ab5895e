package com.torritra.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.model.Place;
import com.torritra.service.LocationServiceHelper;
import com.torritra.ui.views.EmptyView;
import com.loopj.android.image.SmartImageView;

/**
 * Place rows (logo, name, address and distance from the device) on rounded backgrounds.
 */
public class PlacesAdapter extends RoundedBackgroundListAdapter<Place> {

	static class PlaceViewHolder {
		SmartImageView	icon;
		TextView		title;
		TextView		address;
		TextView		distance;
	}

	public PlacesAdapter(Context context, EmptyView emptyView) {
		// The empty view is not used.
		super(context, R.layout.places_row);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlaceViewHolder holder;

		// The superclass inflates a new row and sets the background of every row, recycled or not.
		if (convertView == null) {
			convertView = super.getView(position, convertView, parent);
			holder = new PlaceViewHolder();
			holder.icon = (SmartImageView) convertView.findViewById(R.id.logo_imageview);
			holder.title = (TextView) convertView.findViewById(R.id.title_textview);
			holder.address = (TextView) convertView.findViewById(R.id.address_textview);
			holder.distance = (TextView) convertView.findViewById(R.id.distance_textview);
			convertView.setTag(holder);
		} else {
			convertView = super.getView(position, convertView, parent);
			holder = (PlaceViewHolder) convertView.getTag();
		}

		Place place = getItem(position);
		// The placeholder stays when the place has no remote image.
		holder.icon.setImageResource(R.drawable.ic_place_placeholder);
		if (place.getImageUri() != null && place.getImageUri().contains("http")) {
			holder.icon.setImageUrl(place.getImageUri());
		}
		holder.title.setText(place.getName());
		holder.address.setText(place.getAddress());
		// Empty while the device has no location.
		holder.distance.setText(place.getDistance(LocationServiceHelper.getInstance(context.getApplicationContext()).getLocation()));

		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getId();
	}
}
