/*
 * Binds each comment thread to a list row showing its place name, last message text, place image
 * and short-formatted last-message date, then styles the row as read or unread. getView inflates
 * message_place_row only when no recycled view is offered, caching its child views in a
 * PlaceViewHolder stored as the row's tag; later calls reuse that holder. The inflater, date
 * formatter and context are set once in the constructor and shared by every getView call.
 */
package com.torritra.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.model.CommentThread;
import com.torritra.model.Place;
import com.torritra.utils.DateUtils;
import com.loopj.android.image.SmartImageView;

public class ThreadListAdapter extends CustomListAdapter<CommentThread> {

	public final static int FIRST_CHARS = 10; 
	private DateUtils mFormater = null;
	private Context mContext;
	private View mThreadUnred;

	
	/**
	 * Caches one inflated row's child views so a recycled row skips the findViewById lookups;
	 * reached through the row's view tag.
	 */
	static class PlaceViewHolder{
		TextView place;
		RelativeLayout threadRow;
		SmartImageView icon;
		TextView message;
		TextView time;
		ImageView arrow;
		ImageView threadUnread;
	}
	
	public ThreadListAdapter(Context context){
		super(context);
		
		mInflater = LayoutInflater.from(context);
		mFormater = new DateUtils(context);
		mContext = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PlaceViewHolder holder;
		
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.message_place_row, parent, false);
			
			
			holder = new PlaceViewHolder();
			holder.place = (TextView)convertView.findViewById(R.id.place_textview);
			holder.threadRow = (RelativeLayout)convertView.findViewById(R.id.thread_row);
			holder.message = (TextView)convertView.findViewById(R.id.message_textview);
			holder.icon = (SmartImageView)convertView.findViewById(R.id.logo_imageview);
			holder.time = (TextView)convertView.findViewById(R.id.time_textview);
			// Tagging before the last two lookups still works, because the tag holds this same
			// holder object, which is filled in before getView returns.
			convertView.setTag(holder);
			holder.arrow = (ImageView)convertView.findViewById(R.id.arrow_imageview);
			holder.threadUnread=(ImageView)convertView.findViewById(R.id.thread_unred);
		}
		else{
			holder = (PlaceViewHolder)convertView.getTag();
			
		}


		CommentThread message = getItem(position);
		// The place and last message are read without null checks, so every thread must carry
		// both.
		Place place = message.getPlace();

		holder.place.setText(place.getName());
		holder.message.setText(message.getLastMessage().getContent());
		holder.icon.setImageUrl(place.getImageUri());
		holder.time.setText(mFormater.formatDateShort(message.getLastMessageDate()));
		
		//change attributes according to reading status of thread. 
		
		if (message.hasUnread()){
			holder.threadRow.setBackgroundResource(R.drawable.unread_background_selector);
			holder.time.setTypeface(null, Typeface.BOLD);
			holder.time.setTextColor(mContext.getResources().getColor(R.color.blue_text_1));
			holder.arrow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.arrow_blue));
			holder.threadUnread.setImageDrawable(mContext.getResources().getDrawable(R.drawable.thread_unread));
		} else {
			holder.threadRow.setBackgroundResource(R.drawable.read_background_selector);
			holder.time.setTypeface(null, Typeface.NORMAL);
			holder.time.setTextColor(mContext.getResources().getColor(R.color.grey_text_2));
			holder.arrow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.arrow_grey));
			holder.threadUnread.setImageDrawable(mContext.getResources().getDrawable(R.drawable.thread_read));
		}

		return convertView;
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row accepts clicks, whatever its thread's read state.
		return true;
	}

}
