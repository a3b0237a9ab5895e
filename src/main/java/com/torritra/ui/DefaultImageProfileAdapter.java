/*
 * Adapter over a fixed set of numbered avatar image URLs built at construction, each shown in a
 * center-cropped SmartImageView. setSelectedItem dims every image except the chosen one.
 */
package com.torritra.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

public class DefaultImageProfileAdapter extends BaseAdapter {

	public final static int IMAGES_COUNT = 44;

	private Context mContext;
	private ArrayList<String> mImageUrls;
	/**
	 * -1 means nothing is selected, and then getView applies no color filter.
	 */
	private int mSelectedItemPosition = -1;

	public DefaultImageProfileAdapter(Context ctx) {
		mContext = ctx;
		mImageUrls = new ArrayList<String>();
		for (int i = 1; i <= IMAGES_COUNT; i++) {
			// %03d zero-pads the index to three digits, so i = 7 gives 007.png and i = 44 gives
			// 044.png.
			String imageUrl = String.format("%smedia/image/avatars/%03d.png", "http://feedback.example/", i);
			mImageUrls.add(imageUrl);
		}
	}

	@Override
	public int getCount() {
		return mImageUrls.size();
	}

	@Override
	public String getItem(int position) {
		return mImageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, which stay stable because the URL list does not change after
		// construction.
		return position;
	}

	public void setSelectedItem(int position) {
		mSelectedItemPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SmartImageView imageView;
		if (convertView == null) {
			// if it's not recycled, initialize some attributes
			imageView = new SmartImageView(mContext);
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			imageView = (SmartImageView) convertView;
		}

		imageView.setImageUrl(mImageUrls.get(position));

		if (mSelectedItemPosition != -1) {
			if (position != mSelectedItemPosition) {
				// Overlays black at alpha 140 of 255 on unselected images; the selected image has
				// its filter cleared, which a recycled view needs.
				imageView.setColorFilter(Color.argb(140, 0, 0, 0));
			}
			else {
				imageView.clearColorFilter();
			}
		}

		return imageView;
	}

}
