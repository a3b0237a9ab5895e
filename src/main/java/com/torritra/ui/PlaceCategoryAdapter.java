/*
 * Shows each Category as a row with its name and an icon loaded from its image URL, using rows
 * from the category_row layout. Inflated rows are reused through a holder kept in the view's tag.
 * Items are held and supplied by the CustomListAdapter base class.
 */
package com.torritra.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.model.Category;
import com.torritra.ui.views.EmptyView;
import com.loopj.android.image.SmartImageView;

public class PlaceCategoryAdapter extends CustomListAdapter<Category> {
	
	public PlaceCategoryAdapter(Context context, EmptyView view){
		super(context);
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so click handling has to use the position, as
		// PlaceCategoryActivity.onItemClick does.
		return 0;
	}

	static class CategoryViewHolder {
		TextView title;
		SmartImageView icon;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryViewHolder holder ;
		
		// A fresh row is inflated and its child views cached once. A recycled row returns its
		// holder from the tag, which avoids repeated findViewById calls.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.category_row, parent, false);
			holder = new CategoryViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title_textview);
			holder.icon = (SmartImageView) convertView.findViewById(R.id.logo_imageview);
			convertView.setTag(holder);
		} else {
			holder = (CategoryViewHolder) convertView.getTag();
		}
		
		Category cat = getItem(position);
		// Both views are set on every bind, so a recycled row never keeps the previous category's
		// icon or name.
		holder.icon.setImageUrl(cat.getImageUrl());
		holder.title.setText(cat.getName());
		
		return convertView;
	}
}
