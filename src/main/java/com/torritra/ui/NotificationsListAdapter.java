/*
 * Builds one notification row per item. The row layout follows the item's image type, and read and
 * unread items get their own background and date style. Descriptions are cut to 80 characters and
 * dates formatted as text. The view fields hold the views of the row being bound and are
 * reassigned on every getView call.
 */
package com.torritra.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.model.Notification;
import com.torritra.ui.views.RoundedImageView;
import com.loopj.android.image.SmartImageView;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class NotificationsListAdapter extends CustomListAdapter<Notification> {

	private TextView			mTitleTv			= null;
	private TextView			mDateTv			= null;
	private TextView			mDescriptionTv	= null;
	private SmartImageView	mImageLogoIv		= null;
	private RoundedImageView	mImageLogoRoundedIv	= null;
	private SimpleDateFormat	mFormater			= null;
	private Context			mContext;

	public NotificationsListAdapter(Context context) {
		super(context);
		this.mInflater = (LayoutInflater) LayoutInflater.from(context);
		// The pattern writes the day, the full month name and the year, then the quoted word, then
		// hours and minutes joined by a literal "h". Month names follow the default locale.
		this.mFormater = new SimpleDateFormat("dd MMMM y '" + "à" + "' HH'h'mm", Locale.getDefault());
		this.mContext = context;
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Notification notification = getItem(position);
		boolean rowInflated = false;
		View currentView = null;

		// Each row is inflated anew. The "circle" image type gets a rounded logo; any other type a square one.
		if (!notification.getImageType().equals("circle")) {
			if (!rowInflated) {
				currentView = mInflater.inflate(R.layout.notification_row, parent, false);
				mImageLogoIv = (SmartImageView) currentView.findViewById(R.id.logo);
				mImageLogoIv.setImageUrl(notification.getImageURL());
			}
		} else {
			if (notification.getImageType().equals("circle")) {
				if (!rowInflated) {
					currentView = mInflater.inflate(R.layout.notification_row_rounded_image,
						parent, false);
					mImageLogoRoundedIv = (RoundedImageView) currentView.findViewById(R.id.logoRounded);
					mImageLogoRoundedIv.setImageUrl(notification.getImageURL());
				}
			}
		}

		// Both row layouts must define these ids, since they are looked up the same way whichever
		// one was inflated.
		RelativeLayout mNotificationRow = (RelativeLayout) currentView.findViewById(R.id.notification_row);
		mTitleTv = (TextView) currentView.findViewById(R.id.title_textview);
		mDescriptionTv = (TextView) currentView.findViewById(R.id.description_textview);
		mDateTv = (TextView) currentView.findViewById(R.id.date_textview);

		// Read rows get a normal grey date, and unread rows a bold blue one on a different
		// background.
		if (notification.isReaded()) {
			mNotificationRow.setBackgroundResource(R.drawable.read_background_selector);
			mDateTv.setTypeface(null, Typeface.NORMAL);
			mDateTv.setTextColor(mContext.getResources().getColor(R.color.grey_text_4));

		} else {
			mNotificationRow.setBackgroundResource(R.drawable.unread_background_selector);
			mDateTv.setTypeface(null, Typeface.BOLD);
			mDateTv.setTextColor(mContext.getResources().getColor(R.color.blue_text_1));

		}

		mTitleTv.setText(notification.getTitle());

		if (notification.getDescription() != null) {
			Typeface roboto_light_Italic = Typeface.create(
				"sans-serif-light", Typeface.ITALIC);
			mDescriptionTv.setTypeface(roboto_light_Italic);
			mDescriptionTv.setVisibility(View.VISIBLE);
			// A 100-character description shows its first 80 characters plus "...". One of exactly
			// 80 is shown whole.
			if (notification.getDescription().length() > 80) {
				String textResponse = notification.getDescription().substring(0, 80) + "...";
				mDescriptionTv.setText(textResponse);
			} else {
				mDescriptionTv.setText(notification.getDescription());
			}
		} else
			mDescriptionTv.setVisibility(View.GONE);

		// getDate must return a value SimpleDateFormat.format accepts, such as a Date.
		mDateTv.setText(mFormater.format(notification.getDate()));
		return currentView;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types, one for each row layout.
		return 2;
	}
}
