/*
 * Abstract list adapter that inflates one row layout and gives each row a background for its place
 * in a rounded group: alone, top, middle or bottom. getItemViewType works out the place from the
 * position and the count, and getView maps it to a selector drawable; subclasses supply the data.
 * getView remembers the parent so that the last row can check the list's footer.
 */
package com.torritra.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torritra.R;

public abstract class RoundedBackgroundListAdapter<T> extends CustomListAdapter<T> {
	
	public static final int VIEW_TYPE_ALONE = 0;
	public static final int VIEW_TYPE_TOP = 1;
	public static final int VIEW_TYPE_BOTTOM = 2;
	public static final int VIEW_TYPE_MIDDLE = 3;
	
	private int mLayout = 0;
	private LayoutInflater mInflater = null;
	/**
	 * Last parent passed to getView. It is null before the first call, so the last row is then
	 * treated as a middle row.
	 */
	private ViewGroup mParent;
	
	public RoundedBackgroundListAdapter(Context context, int rowLayoutResource) {
		super(context);
		mLayout = rowLayoutResource;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
            convertView = mInflater.inflate(mLayout, parent, false);
        }
		mParent = parent;

        int type = getItemViewType(position);
		if (type == VIEW_TYPE_ALONE) {
			convertView.setBackgroundResource(R.drawable.new_background_selector_alone);
		} else if (type == VIEW_TYPE_TOP) {
			convertView.setBackgroundResource(R.drawable.new_background_selector_top);
		} else if (type == VIEW_TYPE_BOTTOM) {
			convertView.setBackgroundResource(R.drawable.new_background_selector_bottom);
		} else if (type == VIEW_TYPE_MIDDLE) {
			convertView.setBackgroundResource(R.drawable.new_background_selector_middle);
		}
		
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		int count = getCount();
		
		// For example, with 3 rows position 0 is top, 1 is middle and 2 is bottom; a single row is
		// alone.
		if (count == 1) {
			return VIEW_TYPE_ALONE;
		} else if (position == 0) {
			return VIEW_TYPE_TOP;
		} else if (position == count - 1) {
			// If the parent is not a ListView, the last row falls through to middle.
			if (mParent instanceof ListView) {
				View tmp = mParent.findViewById(R.id.more_row_view);
				// The last row is the bottom one unless a visible "more" footer follows it
				if (((ListView) mParent).getFooterViewsCount() == 0 || (tmp != null && tmp.getVisibility() != View.VISIBLE)) {
					return VIEW_TYPE_BOTTOM;
				} else {					
					return VIEW_TYPE_MIDDLE;
				}
			}
		}
		
		return VIEW_TYPE_MIDDLE;
	}

	@Override
	public int getViewTypeCount() {
		// Four types keep recycled rows apart, so a view is only reused for a row with the same
		// background.
		return 4;
	}

}
