package com.torritra.ui;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.model.Remark;
import com.torritra.utils.ImageUtils;
import com.loopj.android.image.SmartImageView;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shows a conversation of remarks, newest item first. A row is styled as a response when its
 * sender's email differs from the stored user email, and as the user's own message otherwise.
 */
public class MessageAdapter extends CustomListAdapter<Remark>  {

	/**
	 * Shared by all instances. Each constructor replaces it with a new formatter for the current
	 * default locale.
	 */
	private static SimpleDateFormat mFormater = null;
	private String mUsername = null;
	public static final int MESSAGE_TYPE = 1;
	public static final int MESSAGE_RESPONSE_TYPE = 2;
	public static final int FIRST_CHARS = 10;
	private Context mContext;
	private MessageAdapterListener listener;

	public MessageAdapter(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
		// With no stored email the default is "", so every sender with a non-empty email counts as
		// a response.
		mUsername = PreferenceManager
				.getDefaultSharedPreferences(context).getString(
						"email_prefs", "");
		// Prints the day, the full month name and the year, then the time with a literal h, such
		// as 14h05.
		mFormater = new SimpleDateFormat("dd MMMM y HH'h'mm", Locale.getDefault());
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Positions are read from the end. With 5 items, position 0 shows item 4 and position 4
		// shows item 0.
		final Remark comment = getItem(getCount()-1-position);

		// If the name of the sender differs from the logged name (username)
		// then we consider it's a message response otherwise the message has
		// been sent by the user
		boolean isResponse = isResponse(comment.getSender().getEmail());

		// The sender and its email must not be null, or the comparison throws.
		MessageViewHolder holder;
		// When convertView is not null, we can reuse it directly instead of inflating the layout
		if (convertView == null) {
			holder = new MessageViewHolder();
			convertView = mInflater.inflate(R.layout.message_row, parent, false);
			
			// Bind every view which will be used later
			holder.hourContainer = (LinearLayout)convertView.findViewById(R.id.hour_container);
			holder.hour = (TextView) convertView.findViewById(R.id.hour_textview);
			holder.bubble = (LinearLayout) convertView.findViewById(R.id.bubble);
			holder.content = (LinearLayout) convertView.findViewById(R.id.content_bubble);
			holder.textMsg = (TextView) convertView.findViewById(R.id.content_textview);
			holder.ratingSection = (RelativeLayout)convertView.findViewById(R.id.rating_section);
			holder.ratingBar = (RatingBar)convertView.findViewById(R.id.rating_ratingbar);
			holder.bubblePic = (LinearLayout) convertView.findViewById(R.id.bubble_pic);
			holder.picContainer = (LinearLayout) convertView.findViewById(R.id.pic_container);
			holder.photoContainer = (FrameLayout) convertView.findViewById(R.id.remark_image);
			holder.photo = (SmartImageView) convertView.findViewById(R.id.attached_image_imageview);
			holder.photoBtn = (Button) convertView.findViewById(R.id.show_photo_button);
			holder.statusTv = (TextView) convertView.findViewById(R.id.status_textview);
			holder.statusIm = (ImageView) convertView.findViewById(R.id.response_imageview);
			holder.statusView = (RelativeLayout) convertView.findViewById(R.id.status_view);
			holder.confirmRatingLayout = (LinearLayout)convertView.findViewById(R.id.confirm_rating_layout);
			holder.confirmRatingBtn = (Button)convertView.findViewById(R.id.confirm_rating);
			holder.cancelRatingBtn = (Button)convertView.findViewById(R.id.cancel_rating);
			holder.ratingValue = (TextView)convertView.findViewById(R.id.rating_value);
			holder.ratingValueContainer = (LinearLayout)convertView.findViewById(R.id.rating_value_container);
		
			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}

		// First set the content of the message
		holder.textMsg.setText(comment.getContent());

		// Then set the time information
		holder.hour.setText(mFormater.format(Long.valueOf(comment.getDate())));

		// If it's a message response, change the style of the bubble: background and gravity
		if (isResponse) { 

			// Every property changed in one branch is set again in the other, because a recycled
			// row keeps whatever the last item left on it.
			holder.content.setBackgroundResource(R.drawable.right_bubble_blue);
			holder.bubble.setGravity(Gravity.RIGHT);
			holder.hourContainer.setGravity(Gravity.RIGHT);
			holder.textMsg.setTextColor(mContext.getResources().getColor(R.color.white));
			holder.ratingSection.setVisibility(View.VISIBLE);
			holder.confirmRatingLayout.setVisibility(View.GONE);
			
			// Only whole stars can be picked, so ratings shown as "n/5" lose no fraction.
			holder.ratingBar.setStepSize(1);
			final MessageViewHolder holderCopy = holder;
			
			//If the current user has already rated the rate guy, we display it
			if(comment.getUserRating() == -1){
				
				// -1 marks a remark the user has not rated. The bar restarts at 0 and accepts user
				// input through MyRatingBarListener.
				holder.ratingBar.setRating(0);
				holder.ratingValue.setText("-/5");
				holder.ratingValueContainer.setBackgroundResource(R.drawable.bg_grey_notate);
				holder.ratingBar.setIsIndicator(false);
				holder.ratingBar.setOnRatingBarChangeListener(new MyRatingBarListener(holderCopy, comment));
				
			}else{
				// An existing rating is shown read-only. Above 3 is green, below 3 is red and
				// exactly 3 is orange. For example, 4 shows "4/5" on green.
				holder.ratingBar.setRating(comment.getUserRating());
				holder.ratingValue.setText(Float.valueOf((float)comment.getUserRating()).intValue()+"/5");
				if(comment.getUserRating() > 3){
					holder.ratingValueContainer.setBackgroundResource(R.drawable.bg_green_notate);
				}else if(comment.getUserRating() < 3){
					holder.ratingValueContainer.setBackgroundResource(R.drawable.bg_red_notate);
				}else{
					holder.ratingValueContainer.setBackgroundResource(R.drawable.bg_orange_notate);
				}
				// The listener is removed before the bar becomes an indicator, so binding a rated
				// remark cannot open the confirm section.
				holder.ratingBar.setOnRatingBarChangeListener(null);
				holder.ratingBar.setIsIndicator(true);
			}
		
		} else {
			
			// A message sent by the user has no rating section
			holder.ratingSection.setVisibility(View.GONE);
			
			// On the contrary, just set the default background and default gravity
			holder.content.setBackgroundResource(R.drawable.left_bubble_grey);
			holder.bubble.setGravity(Gravity.LEFT);
			holder.hourContainer.setGravity(Gravity.LEFT);
			holder.textMsg.setTextColor(mContext.getResources().getColor(R.color.grey_text_4));

			// If there's an image, then the imageview is visible and filled with bitmap
			if (comment.getImageUrl() != null) {

				// The image section is shown only for remarks that have an image URL; the branch
				// below hides it so a recycled row shows no stale photo.
				holder.bubblePic.setVisibility(View.VISIBLE);
				holder.photo.setImageUrl(ImageUtils.getResizedImageUrl(mContext, 60, comment.getImageUrl()));

				// Listener on button to show the thumb: when the user clicks on the text ("see photo"),
				// then the text disappears, the thumb displays as big image
				final LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)holder.picContainer.getLayoutParams();
				// Both click listeners are replaced on every bind. They capture this holder and
				// its layout params, so they act on the row's current item.
				final MessageViewHolder holderCopy = holder;
				holder.photoBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Expands the photo: the button hides, the image wraps its content, fits
						// inside its bounds and its container takes weight 1.
						v.setVisibility(View.GONE);
						((FrameLayout.LayoutParams)holderCopy.photo.getLayoutParams()).height = FrameLayout.LayoutParams.WRAP_CONTENT;
						holderCopy.photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
						p.weight = 1f;
					}
				});
				
				// Listener on button to hide the thumb: when the user clicks on the image,
				// then the text shows on the bubble and the image turns into thumb
				final Button photoBtn = holder.photoBtn;
				holder.photo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((FrameLayout.LayoutParams)holderCopy.photo.getLayoutParams()).height = 60;
						holderCopy.photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
						p.weight = 0.7f;
						photoBtn.setVisibility(View.VISIBLE);
					}
				});
			} else {
				holder.bubblePic.setVisibility(View.GONE);
			}

			// Default data for status if exists
			if (comment.getStatusMsg() != null) {
				// The status section follows the same rule: hidden when there is no status
				// message, so recycled rows do not keep an old one.
				holder.statusView.setVisibility(View.VISIBLE);
				holder.statusTv.setText(comment.getStatusMsg());
				holder.statusIm.setImageResource(comment.getStatusIcon());
			} else {
				holder.statusView.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * The match is exact and case-sensitive, and it throws if sender is null.
	 */
	private boolean isResponse(String sender) {
		// Any message not sent by the logged user is a response
		return (!sender.equals(mUsername));
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Returns only 1 or 2. Both must stay below getViewTypeCount().
		return (isResponse(getItem(getCount()-1-position).getSender().getEmail()))? MESSAGE_RESPONSE_TYPE : MESSAGE_TYPE;
	}

	@Override
	public int getViewTypeCount() {
		// Must be greater than the largest type returned, which is 2.
		return 3;
	}

	/**
	 * @see android.widget.Adapter#isEnabled(int)
	 */
	@Override
	public boolean isEnabled(int position) {
		// Rows are never clickable or selectable. All interaction goes through the buttons and
		// rating bar inside them.
		return false;
	}

	/**
	 * Caches the row's child views. It is stored as the row's tag so recycled rows skip
	 * findViewById.
	 */
	static class MessageViewHolder {
		LinearLayout bubble;
		LinearLayout hourContainer;
		LinearLayout content;
		LinearLayout bubblePic;
		LinearLayout picContainer;
		LinearLayout confirmRatingLayout;
		LinearLayout ratingValueContainer;
		TextView textMsg;
		TextView hour;
		TextView statusTv;
		SmartImageView photo;
		Button photoBtn;
		ImageView statusIm;
		FrameLayout photoContainer;
		RelativeLayout statusView;
		RelativeLayout ratingSection;
		RatingBar ratingBar;
		Button confirmRatingBtn;
		Button cancelRatingBtn;
		TextView ratingValue;
	}
	
	public void setListener(MessageAdapterListener listener){
		this.listener = listener;
	}
	
	/**
	 * Asks the user to confirm a new rating before anything is reported to the listener.
	 */
	private class MyRatingBarListener implements RatingBar.OnRatingBarChangeListener{

		private MessageViewHolder holderCopy;
		private Remark comment;
		
		public MyRatingBarListener(MessageViewHolder holder, Remark comment) {
			this.holderCopy = holder;
			this.comment = comment;
		}
		
		@Override
		public void onRatingChanged(final RatingBar ratingBar, float rating, boolean fromUser) {
			// Programmatic setRating calls, in binding and in the confirm and cancel buttons,
			// arrive with fromUser false. They are ignored, so they never reopen the confirm
			// section.
			if(fromUser){
				//Display the confirm rating section
				holderCopy.confirmRatingLayout.setVisibility(View.VISIBLE);

				final float ratingValue = ratingBar.getRating();
				// The value is truncated to a whole number, so a rating of 3.0 shows "3/5".
				holderCopy.ratingValue.setText(Float.valueOf(ratingValue).intValue()+"/5");

				if(ratingBar.getRating() > 3){
					holderCopy.ratingValueContainer.setBackgroundResource(R.drawable.bg_green_notate);
				}else if(ratingBar.getRating() < 3){
					holderCopy.ratingValueContainer.setBackgroundResource(R.drawable.bg_red_notate);
				}else{
					holderCopy.ratingValueContainer.setBackgroundResource(R.drawable.bg_orange_notate);
				}

				// The confirm and cancel handlers are replaced on each change. Confirm reads the
				// bar's current rating at click time, not the value captured here.
				holderCopy.confirmRatingBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						holderCopy.ratingBar.setRating(ratingBar.getRating());
						
						if(listener != null){
							// Nothing is reported when no listener is set. The remark's stored
							// rating is not changed here.
							listener.ratingNotify(comment, ratingBar.getRating());
						}
						
						//Finally remove the confirm rating section
						holderCopy.confirmRatingLayout.setVisibility(View.GONE);
					}
				});

				holderCopy.cancelRatingBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancelling resets the bar to 0, shows "-/5" on grey and reports nothing.
						holderCopy.ratingBar.setRating(0);
						holderCopy.ratingValue.setText("-/5");
						holderCopy.ratingValueContainer.setBackgroundResource(R.drawable.bg_grey_notate);
						holderCopy.confirmRatingLayout.setVisibility(View.GONE);
					}
				});
			}
		}
	}
}
