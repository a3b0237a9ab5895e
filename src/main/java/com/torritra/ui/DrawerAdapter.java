/*
 * Builds navigation drawer rows from fixed position tables rather than from list data. The row
 * count, layout, text and icon of each position depend on whether AccountUtils reports spokesman
 * status 3. Without it there are 6 rows: send at 0, separators at 1 and 4, and news, messages and
 * notifications at 2, 3 and 5. With it, a spokesman row takes position 0 and the rest shift down
 * by one, giving 7. getCount, getView and isEnabled each re-read the status, so their tables must
 * agree.
 */
package com.torritra.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.utils.AccountUtils;

/**
 * Extends the raw CustomListAdapter; its item list stays empty and getItem returns null, since
 * each row is drawn from its position alone.
 */
public class DrawerAdapter extends CustomListAdapter {

	private LayoutInflater mInflate = null;
	private SharedPreferences mSharedPrefs = null;
	/**
	 * Position drawn as selected; only rows built from drawer_row use it, and a change shows on
	 * the next redraw.
	 */
	private int mSelectedIndex = 0;
	
	private Context mContext;

	public DrawerAdapter(Context ctx) {
		super(ctx);
		mInflate = LayoutInflater.from(ctx);
		mContext = ctx;
	}

	@Override
	public int getCount() {
		// The status is read on every call, so a change takes effect at the next count or redraw.
		boolean isSpokesman = AccountUtils.getSpokesmanStatus(mContext) == 3;
		return isSpokesman ? 7 : 6;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public int getSelectedIndex() {
		return mSelectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.mSelectedIndex = selectedIndex;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so each position always
		// gets its own layout.
		View v;

		boolean isSpokesman = AccountUtils.getSpokesmanStatus(mContext) == 3;

		if ((!isSpokesman && (position == 1 || position == 4))
				|| (isSpokesman && (position == 2 || position == 5))) {
			// Separator positions; isEnabled matches them, so they cannot be tapped.
			v = mInflater.inflate(R.layout.drawer_separator_row, parent, false);
		} else if ((!isSpokesman && position == 0)
				|| (isSpokesman && position == 1)) {

			v = mInflater.inflate(R.layout.drawer_send_rq_row, parent, false);

			ImageView im = (ImageView) v.findViewById(R.id.logo_imageview);
			TextView tv = (TextView) v.findViewById(R.id.title_textview);
			ImageView arrowImgeView = (ImageView) v
					.findViewById(R.id.arrow_imageview);
			TextView notificationsTv = (TextView) v
					.findViewById(R.id.notification_number_textview);

			im.setImageResource(R.drawable.item_c_selector);
			arrowImgeView.setVisibility(View.VISIBLE);
			notificationsTv.setVisibility(View.GONE);
			tv.setText(R.string.drawer_position_2);
			tv.setTextSize(18);

		} else if (isSpokesman && position == 0) {
			v = mInflater.inflate(R.layout.spokesman_drawer_row, parent, false);

			ImageView im = (ImageView) v.findViewById(R.id.logo_imageview);
			TextView tv = (TextView) v.findViewById(R.id.title_textview);
			TextView msgToFinishCount = (TextView) v
					.findViewById(R.id.required_pic_number);

			if (isSpokesman && position == 0) {
				// Formats with two decimals in the default locale, so 12.5 becomes 12.50; the
				// message count badge shows only for a positive count.
				String amount = String.format("%.2f", AccountUtils.getSpokesmanRealJackpotAmount(mContext));
				tv.setText("Porte-Parole : " + amount + " \u20ac");
				if (AccountUtils.getSpokesmanMsgToFinishCount(mContext) > 0) {
					msgToFinishCount.setVisibility(View.VISIBLE);
					msgToFinishCount.setText(AccountUtils
							.getSpokesmanMsgToFinishCount(mContext) + "");
				} else {
					msgToFinishCount.setVisibility(View.GONE);
				}
				im.setImageResource(R.drawable.item_spokesman_selector);
			}
		} else {
			v = mInflater.inflate(R.layout.drawer_row, parent, false);

			ImageView im = (ImageView) v.findViewById(R.id.logo_imageview);
			TextView tv = (TextView) v.findViewById(R.id.title_textview);
			ImageView arrowImgeView = (ImageView) v
					.findViewById(R.id.arrow_imageview);
			TextView notificationsTv = (TextView) v
					.findViewById(R.id.notification_number_textview);

			// News sits at 2 or 3, messages at 3 or 4 and notifications at 5 or 6, without and
			// with spokesman status.
			if ((!isSpokesman && position == 2)
					|| (isSpokesman && position == 3)) {
				arrowImgeView.setVisibility(View.GONE);
				notificationsTv.setVisibility(View.GONE);
				tv.setText(R.string.drawer_position_1);
				im.setImageResource(R.drawable.item_news_selector);
			} else if ((!isSpokesman && position == 3)
					|| (isSpokesman && position == 4)) {
				arrowImgeView.setVisibility(View.GONE);
				notificationsTv.setVisibility(View.GONE);
				tv.setText(R.string.drawer_position_3);
				im.setImageResource(R.drawable.item_msg_selector);
			} else if ((!isSpokesman && position == 5)
					|| (isSpokesman && position == 6)) {
				tv.setText(R.string.drawer_position_4);
				arrowImgeView.setVisibility(View.GONE);
				mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
				// The badge count comes from the "notifications_count" default preference; it
				// defaults to 0, which hides the badge.
				int notificationCount = mSharedPrefs.getInt(
						"notifications_count", 0);
				if (notificationCount > 0) {
					notificationsTv.setVisibility(View.VISIBLE);
					notificationsTv.setText(notificationCount + "");
				} else {
					notificationsTv.setVisibility(View.GONE);
				}
				im.setImageResource(R.drawable.item_notif_selector);
			}

			// Selection is applied only in this branch, so the send and spokesman rows never show
			// as selected.
			if (position == mSelectedIndex) {
				v.setSelected(true);
			} else {
				v.setSelected(false);
			}
		}
		return v;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes ListView ask isEnabled for each position, which is how the
		// separators are disabled.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		boolean isSpokesman = AccountUtils.getSpokesmanStatus(mContext) == 3;
		// Same separator positions as in getView: 1 and 4 without status 3, 2 and 5 with it.
		return !((!isSpokesman && (position == 1 || position == 4)) || (isSpokesman && (position == 2 || position == 5)));
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

}
