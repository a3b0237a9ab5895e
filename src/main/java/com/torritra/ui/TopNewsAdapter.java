/*
 * Binds each News item to a ranked row: sender first name, action text and place name, place
 * image, long-formatted date, comment text, distance from the last known location, type icon,
 * photo marker, like and comment counts, a medal for the first three positions and a coloured
 * corner for the comment status. getView follows the view-holder pattern, inflating top_news_row
 * only when nothing is offered for recycling. The news, comment and place fields are overwritten
 * on every getView call, and getTypeAction supplies the verb placed between sender and place.
 */
package com.torritra.ui;

import android.content.Context;
import android.location.Location;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.model.News;
import com.torritra.model.Place;
import com.torritra.model.Remark;
import com.torritra.service.LocationServiceHelper;
import com.torritra.ui.views.EmptyView;
import com.torritra.utils.DateUtils;
import com.loopj.android.image.SmartImageView;

public class TopNewsAdapter extends CustomListAdapter<News>{

	/**
	 * Caches one inflated row's child views, reached through the row's view tag.
	 */
	static class PlaceViewHolder{
		ImageView type;
		TextView title;
		TextView comment;
		TextView date;
		SmartImageView icon;
		TextView author;
		TextView distance;
		ImageView hasPic;
		TextView likes;
		TextView comments;
		ImageView medal;
		TextView medal_textview;
		ImageView status;
	}
	
	private DateUtils mDateFormatter = null;
	/**
	 * These three fields hold only the row currently being bound; each getView call overwrites
	 * them, so they carry no per-row state.
	 */
	private Remark comment = null;
	private Place place = null;
	private News news = null;
	/**
	 * Static, so every constructor call replaces the value seen by all instances.
	 */
	private static String BY = null;
	private Context mContext;
	
	
	public TopNewsAdapter(Context context) {
		super(context);
		
		mDateFormatter = new DateUtils(context);
		BY = context.getString(R.string.by)+" ";
		mContext = context;
	}
	/**
	 * Builds the same state as the one-argument constructor.
	 */
	public TopNewsAdapter(Context context, EmptyView emptyView) {
		super(context);
		
		mDateFormatter = new DateUtils(context);
		BY = context.getString(R.string.by)+" ";
		mContext = context;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		PlaceViewHolder holder;
		
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.top_news_row, parent, false);

			holder = new PlaceViewHolder();
			holder.date = (TextView)convertView.findViewById(R.id.date_textview);
			holder.comment = (TextView)convertView.findViewById(R.id.comment_textview);
			holder.type = (ImageView)convertView.findViewById(R.id.type_imageview);
			holder.author = (TextView)convertView.findViewById(R.id.author_textview);
			holder.distance = (TextView)convertView.findViewById(R.id.distance_textview);
			holder.hasPic = (ImageView) convertView.findViewById(R.id.has_pic_imageview);
			holder.icon = (SmartImageView)convertView.findViewById(R.id.logo_imageview);
			holder.likes = (TextView)convertView.findViewById(R.id.likes_textview);
			holder.comments = (TextView)convertView.findViewById(R.id.nb_comments_textview);
			holder.medal = (ImageView) convertView.findViewById(R.id.medal_imageview);
			holder.medal_textview = (TextView) convertView.findViewById(R.id.medal_textview);
			holder.status = (ImageView) convertView.findViewById(R.id.status_imageview);
			convertView.setTag(holder);
		}
		else{
			holder = (PlaceViewHolder)convertView.getTag();
		}

		
		news = getItem(position);
		comment = news.getComment();
		place = comment.getPlace();
		
		// sender and action in grey, place name in blue
		String grey = 	"      " + 
						comment.getSender().getFirstName() + " " + 
						getTypeAction(comment.getType()) +" ";
		String blue = place.getName();
		
		holder.author.setText(grey + blue);
		
		// The cast needs the TextView to keep its text as a Spannable buffer; the spans are
		// applied to that buffer after setText.
		Spannable txt = (Spannable)holder.author.getText();
		// Grey covers [0, grey.length()) and blue covers the place name right after it; with a
		// 16-character prefix and a 4-character name, blue spans 16 to 20.
		txt.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.grey_text_4)), 0, grey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		txt.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue_text_1)), grey.length(), grey.length()+blue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		
		holder.icon.setImageUrl(place.getImageUri());
		holder.date.setText("Il y a " + mDateFormatter.formatDateLong(comment.getShowingDate()));
		holder.comment.setText(comment.getContent());
		
		
		
		// The last known location is fetched again for every row bound.
		Location lastLocation = LocationServiceHelper.getInstance(mContext.getApplicationContext()).getLocation();
		
		// INVISIBLE rather than GONE keeps the distance slot's space, so rows line up whether or
		// not a location is known.
		if(lastLocation!=null){
			holder.distance.setVisibility(View.VISIBLE);
			holder.distance.setText("\u00e0\u00a0  " + place.getDistance(lastLocation));
		}
		else
		{
			holder.distance.setVisibility(View.INVISIBLE);
		}
		
		
		holder.type.setImageResource(comment.getTypeIcon());
		// GONE removes the photo marker's space when the comment has no image URL.
		if(comment.getImageUrl()!=null){
			holder.hasPic.setVisibility(View.VISIBLE);
		}else{
			holder.hasPic.setVisibility(View.GONE);
		}		
    		
		holder.likes.setText(String.valueOf(news.getLikesCount()));
		holder.comments.setText(String.valueOf(news.getCommentsCount()));
		
		// Positions 0, 1 and 2 get the first, second and third medal images and hide the medal
		// text; any later position hides the medal image and leaves the medal text's visibility as
		// a recycled row had it.
		if(position == 0)
		{	
			holder.medal.setVisibility(View.VISIBLE);
			holder.medal_textview.setVisibility(View.GONE);
			holder.medal.setImageDrawable(mContext.getResources().getDrawable(R.drawable.number_one));
		}
		else if(position == 1) 
		{
			holder.medal.setVisibility(View.VISIBLE);
			holder.medal_textview.setVisibility(View.GONE);
			holder.medal.setImageDrawable(mContext.getResources().getDrawable(R.drawable.number_two));
		}
		else if(position == 2)
		{			
			holder.medal.setVisibility(View.VISIBLE);
			holder.medal_textview.setVisibility(View.GONE);
			holder.medal.setImageDrawable(mContext.getResources().getDrawable(R.drawable.number_three));
		}
		else
		{			
			holder.medal.setVisibility(View.GONE);
		}
		
		// Status values map to corners: 5 green; 2, 8 and 10 blue; 1 and 7 new; 3 and 9 orange; 4
		// and 12 error; any other value hides the corner while keeping its space.
		if(comment.getStatus()==5)
		{
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setImageDrawable(mContext.getResources().getDrawable(R.drawable.corner_green));
		}
		else if(comment.getStatus()==10 
				|| comment.getStatus()==2 
				|| comment.getStatus()==8)
		{
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setImageDrawable(mContext.getResources().getDrawable(R.drawable.corner_blue));
		}	
		else if(comment.getStatus()==1
				|| comment.getStatus()==7)
		{
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setImageDrawable(mContext.getResources().getDrawable(R.drawable.corner_new));
		}
		else if(comment.getStatus()==3
				|| comment.getStatus()==9 )
		{
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setImageDrawable(mContext.getResources().getDrawable(R.drawable.corner_orange));
		}
		else if(comment.getStatus()==4
				|| comment.getStatus()==12 )
		{
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setImageDrawable(mContext.getResources().getDrawable(R.drawable.corner_error));
		} 
		else 
		{
			holder.status.setVisibility(View.INVISIBLE);
		}


		return convertView;
	}
	
	

	@Override
	public long getItemId(int position) {
		
		// Every position reports id 0, so ids do not tell rows apart.
		return 0;
	}

	/**
	 * 
	 * @param type the comment type 
	 * @return the text action to be displayed.
	 */
	public String getTypeAction(int type){
    	
    	// Types 0 to 3 pick the compliment, problem, question and suggestion action strings; any
    	// other value, such as 7 or -1, falls back to the question string, the same text as type
    	// 2.
    	String action = "";
    	
		switch(type){
	            case 0:
	            	action = mContext.getResources().getString(R.string.comment_compliment_action);
	                break;
	            case 1:
	            	action = mContext.getResources().getString(R.string.comment_problem_action);
	                break;
	            case 2:
	            	action = mContext.getResources().getString(R.string.comment_question_action);
	                break;
	            case 3:
	            	action = mContext.getResources().getString(R.string.comment_suggestion_action);
	                break;
	            default:
	            	action = mContext.getResources().getString(R.string.comment_question_action);
	                break;
    	}
		
		return action;
    }

}
