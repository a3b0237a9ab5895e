package com.torritra.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.model.Brand;
import com.torritra.model.News;
import com.torritra.model.Place;
import com.torritra.model.Remark;
import com.torritra.ui.views.NoLineClickableSpan;
import com.torritra.ui.views.RoundedImageView;
import com.torritra.utils.DateUtils;
import com.torritra.utils.ImageUtils;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

/**
 * Adapter displaying the top and flop lists (remarks, places, replies) of a brand.
 */
public class BrandListAdapter extends BaseAdapter {
	protected LayoutInflater mInflater = null;
	
	/**
	 * The six section lists are captured once in the constructor from the brand, and getCount and
	 * getView read only these fields, never the brand's getters again.
	 */
	ArrayList<Place> mFlopPlaces = null;
	ArrayList<Place> mTopPlaces = null;
	ArrayList<News> mFlopNews = null;
	ArrayList<News> mTopNews = null;
	ArrayList<News> mTopReplies = null;
	ArrayList<News> mFlopReplies = null;
	
	/**
	 * Current brand
	 */
	Brand mBrand = null;
	/**
	 * Used to start activities from row click handlers and to look up colors, drawables and
	 * strings, so it must be able to start activities.
	 */
	Context mContext;
	
	/**
	 * Stores the brand's six ranked lists, the brand itself for its name in section titles, and an
	 * inflater built from the same context.
	 */
	public BrandListAdapter(Context context, Brand brand) {
		mFlopPlaces = brand.getFlopPlaces();
		mTopPlaces = brand.getTopPlaces();
		mFlopNews = brand.getFlopNews();
		mTopNews = brand.getTopNews();
		mTopReplies = brand.getTopReplys();
		mFlopReplies = brand.getFlopReplys();
		mBrand = brand;
		
		mContext = context;
		
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// Each section counts its title row plus up to three item rows, as laid out by getView.
		// All six lists must be non-null here, although getView checks them for null.
		return sectionRows(mFlopPlaces) + sectionRows(mTopPlaces) + sectionRows(mFlopNews) + sectionRows(mTopNews) + sectionRows(mTopReplies) + sectionRows(mFlopReplies);
	}

	/**
	 * Rows for one section: the title row plus at most three items, so a list of 5 gives 4 rows
	 * and an empty list gives 1 (title only); a null list throws here.
	 */
	private int sectionRows(ArrayList<?> list) {
		return 1 + Math.min(list.size(), 3);
	}

	/**
	 * Rows have no backing item object, so every position reports null here and id 0 below; rows
	 * are built directly from the lists in getView.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each section is a title row followed by up to three item rows
		int section = 0;
		// Offset inside the current section once the loop below has run; 0 is the title row and 1
		// to 3 are item rows.
		int cell_pos = position;
		// Display order of the sections, which is not the order getCount sums them in; the total
		// is the same since addition ignores order.
		ArrayList<?>[] lists = {mTopNews, mTopPlaces, mTopReplies, mFlopNews, mFlopPlaces, mFlopReplies};
		// Subtracts whole sections until the position falls inside one. Example: top news with 2
		// items (3 rows), top places with 5 (4 rows); position 4 gives 4 >= 3, so cell_pos becomes
		// 1 in section 1, the first top place. Stopping at 5 means any position past the earlier
		// sections ends up in the last section.
		while (section < 5 && cell_pos >= sectionRows(lists[section])) {
			cell_pos -= sectionRows(lists[section]);
			section++;
		}
		// A fresh view is inflated on every call and convertView is never reused; the view stays
		// null unless one of the branches below inflates a row.
		View view = null;
		
		if(section == 0) {
			if(cell_pos == 0) {
				view = mInflater.inflate(R.layout.top_flop_title, parent, false);
				TextView tv = ((TextView) view.findViewById(R.id.title_textview));
				tv.setText("Top 3 des polémiques " + mBrand.getName());
				ImageView im = ((ImageView) view.findViewById(R.id.title_imageview));
				im.setImageDrawable(mContext.getResources().getDrawable(R.drawable.top_remarques));
			} else {
				// Item rows are numbered 1 to 3, so cell_pos-1 maps them to list indexes 0 to 2;
				// the size check skips rows with no matching item.
				if(mTopNews != null && mTopNews.size() > cell_pos-1) {
					final News news = mTopNews.get(cell_pos-1);
					view = mInflater.inflate(R.layout.top_flop_news_row, parent, false);
					setNewsRow(view, news, parent, cell_pos);
				}
			}
		} else if(section == 1) {
			if(cell_pos == 0) {
				view = mInflater.inflate(R.layout.top_flop_title, parent, false);
				TextView tv = ((TextView) view.findViewById(R.id.title_textview));
				tv.setText("Top 3 des "+mBrand.getName()+" à l'écoute");
				ImageView im = ((ImageView) view.findViewById(R.id.title_imageview));
				im.setImageDrawable(mContext.getResources().getDrawable(R.drawable.top_places));
			} else {
				if(mTopPlaces != null && mTopPlaces.size() > cell_pos-1) {
					final Place place = mTopPlaces.get(cell_pos-1);
					view = mInflater.inflate(R.layout.place_item_row, parent, false);
					setPlaceRow(view, place, parent, cell_pos);
				}
			}
		} else if(section == 2) {
			if(cell_pos == 0) {
				view = mInflater.inflate(R.layout.top_flop_title, parent, false);
				TextView tv = ((TextView) view.findViewById(R.id.title_textview));
				tv.setText("Top 3 des réponses "+mBrand.getName());
				ImageView im = ((ImageView) view.findViewById(R.id.title_imageview));
				im.setImageDrawable(mContext.getResources().getDrawable(R.drawable.top_reponses));
			} else {
				if(mTopReplies != null && mTopReplies.size() > cell_pos-1) {
					final News news = mTopReplies.get(cell_pos-1);
					view = mInflater.inflate(R.layout.top_flop_reply_row, parent, false);
					setRepliesRow(view, news, parent, cell_pos);
				}
			}
		} else if(section == 3) {
			if(cell_pos == 0) {
				view = mInflater.inflate(R.layout.top_flop_title, parent, false);
				TextView tv = ((TextView) view.findViewById(R.id.title_textview));
				// Flop sections set a red title color explicitly, while the top sections keep
				// whatever color the title layout defines.
				tv.setTextColor(mContext.getResources().getColor(R.color.red_text_1));
				tv.setText("Le pire des remarques "+mBrand.getName());
				ImageView im = ((ImageView) view.findViewById(R.id.title_imageview));
				im.setImageDrawable(mContext.getResources().getDrawable(R.drawable.flop_remarques));
			} else {
				if(mFlopNews != null && mFlopNews.size() > cell_pos-1) {
					final News news = mFlopNews.get(cell_pos-1);
					view = mInflater.inflate(R.layout.top_flop_news_row, parent, false);
					setNewsRow(view, news, parent, cell_pos);
				}
			}
		} else if(section == 4) {
			if(cell_pos == 0) {
				view = mInflater.inflate(R.layout.top_flop_title, parent, false);
				TextView tv = ((TextView) view.findViewById(R.id.title_textview));
				tv.setTextColor(mContext.getResources().getColor(R.color.red_text_1));
				tv.setText("Flop 3 des "+mBrand.getName()+" à l'écoute");
				ImageView im = ((ImageView) view.findViewById(R.id.title_imageview));
				im.setImageDrawable(mContext.getResources().getDrawable(R.drawable.flop_places));
			} else {
				if(mFlopPlaces != null && mFlopPlaces.size() > cell_pos-1) {
					final Place place = mFlopPlaces.get(cell_pos-1);
					view = mInflater.inflate(R.layout.place_item_row, parent, false);
					setPlaceRow(view, place, parent, cell_pos);
				}
			}
		} else if(section == 5) {
			if(cell_pos == 0) {
				view = mInflater.inflate(R.layout.top_flop_title, parent, false);
				TextView tv = ((TextView) view.findViewById(R.id.title_textview));
				tv.setTextColor(mContext.getResources().getColor(R.color.red_text_1));
				tv.setText("Flop 3 des réponses "+mBrand.getName());
				ImageView im = ((ImageView) view.findViewById(R.id.title_imageview));
				im.setImageDrawable(mContext.getResources().getDrawable(R.drawable.flop_reponses));
			} else {
				if(mFlopReplies != null && mFlopReplies.size() > cell_pos-1) {
					final News news = mFlopReplies.get(cell_pos-1);
					view = mInflater.inflate(R.layout.top_flop_reply_row, parent, false);
					setRepliesRow(view, news, parent, cell_pos);
				}
			}
		}
			
		
		return view;
	}

	/**
	 * Fills a reply row: a tappable content area opening the remark details, a place logo, a
	 * two-link title and the reply text. The place comes from the news item's comment, so news,
	 * comment and place must all be non-null.
	 */
	private void setRepliesRow(View view, final News news, ViewGroup parent, int cell_pos) {
		final Place place = news.getComment().getPlace();
		
		View contentLayout = view
				.findViewById(R.id.content_layout);
		contentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						RemarkDetailsActivity.class);
				intent.putExtra("extra_news", news);
				mContext.startActivity(intent);
			}
		});
		
		final TextView title = (TextView) view.findViewById(R.id.title_textview);
		final SmartImageView logo = (SmartImageView) view.findViewById(R.id.logo_imageview);
		TextView contentTv = (TextView) view.findViewById(R.id.content_textview);
		
		// The title is four pieces joined in order, and the span offsets below are computed from
		// these same string lengths. Example: place "Café" in "Lyon" gives blueText1 "Café, Lyon"
		// (10 chars); greyText1 has 13 chars, so the user name span starts at 23.
		String blueText1 = place.getName() + ", " + place.getCity();
		String greyText1 = " a répondu à ";
		String blueText2 = news.getComment().getSender().getFirstName();
		String greyText2 = " >";
		
		title.setText(blueText1+greyText1+blueText2+greyText2);
		
		// The cast requires the title TextView to already hold a Spannable at this point;
		// otherwise it throws ClassCastException.
		Spannable txt = (Spannable) title.getText();
		
		// Tapping the logo opens the same place screen as tapping the place name span below.
		logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext,
						NewsOfPlaceActivity.class)
						.putExtra("extra_places", place));
			}
		});
		// LinkMovementMethod lets taps reach the ClickableSpan subclasses attached below; without
		// it the spans are colored but do nothing.
		title.setMovementMethod(LinkMovementMethod.getInstance());
		NoLineClickableSpan clickableSpanPlace = new NoLineClickableSpan() {
			
			@Override
			public void onClick(View widget) {
				mContext.startActivity(new Intent(mContext,
						NewsOfPlaceActivity.class)
						.putExtra("extra_places", place));				
			}
		};
		NoLineClickableSpan clickableSpanUser = new NoLineClickableSpan() {
			
			@Override
			public void onClick(View widget) {
				mContext.startActivity(new Intent(mContext,
						AnonymousUserActivity.class)
						.putExtra("extra_anonymous_user", news.getComment().getSender()));
			}
		};
	    
		// Span ends are exclusive, so the place link covers exactly the characters of blueText1;
		// EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
		txt.setSpan(clickableSpanPlace, 0, blueText1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The user link starts after the place text and the grey connector and spans only the
		// sender's first name.
		txt.setSpan(clickableSpanUser, blueText1.length()+greyText1.length(), blueText1.length()+greyText1.length()+blueText2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// Color spans repeat the same offsets as the click spans and also cover the grey pieces,
		// so the whole title is colored piece by piece.
		ForegroundColorSpan fcs1 = new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue_text_1));
		txt.setSpan(fcs1, 0, blueText1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		ForegroundColorSpan fcs2 = new ForegroundColorSpan(mContext.getResources().getColor(R.color.grey_text_1));
		txt.setSpan(fcs2, blueText1.length(), blueText1.length()+greyText1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		ForegroundColorSpan fcs3 = new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue_text_1));
		txt.setSpan(fcs3, blueText1.length()+greyText1.length(), blueText1.length()+greyText1.length()+blueText2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		ForegroundColorSpan fcs4 = new ForegroundColorSpan(mContext.getResources().getColor(R.color.grey_text_1));
		// The last grey span ends at the full title length, colouring the trailing " >".
		txt.setSpan(fcs4, blueText1.length()+greyText1.length()+blueText2.length(), blueText1.length()+greyText1.length()+blueText2.length()+greyText2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		contentTv.setText(news.getReply());
		
		logo.setImageUrl(place.getImageUri());
	}

	/**
	 * Fills a remark row: content area opening the remark details, sender avatar, a "first name,
	 * action, place name" line with two links, the remark text, its type icon, and like and
	 * comment counts.
	 */
	private void setNewsRow(View view, final News news, ViewGroup parent, int cell_pos) {
		View contentLayout = view
				.findViewById(R.id.content_layout);
		contentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						RemarkDetailsActivity.class);
				intent.putExtra("extra_news", news);
				mContext.startActivity(intent);
			}
		});
		
		TextView commentTv = (TextView) view.findViewById(R.id.comment_textview);
		ImageView type = (ImageView) view.findViewById(R.id.type_imageview);
		TextView author = (TextView) view.findViewById(R.id.author_textview);
		RoundedImageView icon = (RoundedImageView) view.findViewById(R.id.author_image); 
		TextView likes = (TextView) view.findViewById(R.id.likes_textview);
		TextView comments = (TextView) view.findViewById(R.id.nb_comments_textview);
				
		final Remark comment = news.getComment();
		final Place place = comment.getPlace();
		
		// Asks ImageUtils for the sender's photo URL resized with the value 50, then hands it to
		// the rounded image view.
		icon.setImageUrl(ImageUtils.getResizedImageUrl(mContext, 50, comment.getSender().getPhotoUrl()));
		
		String blueText1 = comment.getSender().getFirstName();
		// Pads the action word with a space on each side so the three pieces read as a sentence;
		// its length therefore includes both spaces, which the offsets below rely on.
		String greyText = " " + getTypeAction(comment.getType()) + " ";
		String blueText2 = place.getName();
		
		author.setText(blueText1+greyText+blueText2);		
		
		// Same cast as in setRepliesRow: the author TextView must hold a Spannable here.
		Spannable txt = (Spannable) author.getText();
		
		// The avatar and the first name span both open the sender's profile screen with the same
		// extra.
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext,
						AnonymousUserActivity.class).putExtra(
						"extra_anonymous_user", comment.getSender()));
			}
		});
		author.setMovementMethod(LinkMovementMethod.getInstance());
		NoLineClickableSpan clickableSpanUser = new NoLineClickableSpan() {
			
			@Override
			public void onClick(View widget) {
				mContext.startActivity(new Intent(mContext,
						AnonymousUserActivity.class).putExtra(
						"extra_anonymous_user", comment.getSender()));			
			}
		};
		NoLineClickableSpan clickableSpanPlace = new NoLineClickableSpan() {
			
			@Override
			public void onClick(View widget) {
				mContext.startActivity(new Intent(mContext,
						NewsOfPlaceActivity.class).putExtra("extra_places",
						place));				
			}
		};
	    
		txt.setSpan(clickableSpanUser, 0, blueText1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The place link starts right after the first name and the padded action text, e.g. name
		// "Léa" (3) and action " a posé " (8) start it at 11.
		txt.setSpan(clickableSpanPlace, greyText.length()+blueText1.length(), blueText1.length()+greyText.length()+blueText2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan fcs1 = new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue_text_1));
		txt.setSpan(fcs1, 0, blueText1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// This row uses grey_text_4 for the connector, unlike grey_text_1 in reply rows.
		ForegroundColorSpan fcs2 = new ForegroundColorSpan(mContext.getResources().getColor(R.color.grey_text_4));
		txt.setSpan(fcs2, blueText1.length(), greyText.length()+blueText1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan fcs3 = new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue_text_1));
		txt.setSpan(fcs3, greyText.length()+blueText1.length(), greyText.length()+blueText1.length()+blueText2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		commentTv.setText(comment.getContent());
		// The type icon comes from the remark itself, while the action word comes from
		// getTypeAction on the same type value.
		type.setImageResource(comment.getTypeIcon());
		likes.setText(String.valueOf(news.getLikesCount()));
		comments.setText(String.valueOf(news.getCommentsCount()));
	}

	/**
	 * Fills a place row with the logo, address, reply time, reply rate and rating values, and
	 * hands back the same view it received.
	 */
	private View setPlaceRow(View view, final Place place, ViewGroup parent, int cell_pos) {
		View contentLayout = view
				.findViewById(R.id.content_layout);
		contentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						NewsOfPlaceActivity.class);
				intent.putExtra("extra_places", place);
				mContext.startActivity(intent);
			}
		});

		SmartImageView logoPlaceImage = ((SmartImageView) view
				.findViewById(R.id.logo_place_imageview)); 
		TextView placeNameText = ((TextView) view
				.findViewById(R.id.place_name_textview));
		TextView placeAddressText = ((TextView) view
				.findViewById(R.id.address_textview));
		TextView placeCityText = ((TextView) view
				.findViewById(R.id.city_textview));

		TextView placeReplyTime = ((TextView) view
				.findViewById(R.id.reply_time_number_textview));
		TextView placeReplyRating = ((TextView) view
				.findViewById(R.id.reply_rating_number_textview));
		TextView placeCrmRatingQuality = ((TextView) view
				.findViewById(R.id.crm_quality));
		TextView placeReplyQuality = ((TextView) view
				.findViewById(R.id.reply_quality_number_textview));
		ProgressBar placeReplyRatingProgress = ((ProgressBar) view
				.findViewById(R.id.reply_rating_progress));
		ProgressBar placeReplyQualityProgress = ((ProgressBar) view
				.findViewById(R.id.reply_quality_progress));

		logoPlaceImage.setImageUrl(place.getImageUri());
		placeNameText.setText(place.getName());
		placeAddressText.setText(place.getAddress());
		// City line is postal code and city joined by a single space.
		placeCityText.setText(place.getPostalCode() + " " + place.getCity());
		// DateUtils is built per row from the context and formats the reply time in its short
		// form.
		DateUtils replyTimeFormater = new DateUtils(mContext);
		placeReplyTime.setText(replyTimeFormater.formatTimeShort(place
				.getReplyTime()));
		// Each metric turns the middle-rate color when the place flags a warning for it and the
		// good-rate color otherwise.
		placeReplyTime.setTextColor(place.hasReplyTimeWarning()?mContext.getResources().getColor(R.color.response_middle_rate):mContext.getResources().getColor(R.color.response_good_rate));
		// The text rounds the rate while the progress bar truncates it: a rate of 72.6 shows "73%"
		// with progress 72.
		placeReplyRating.setText(Math.round(place.getReplyRate()) + "%");
		placeReplyRating.setTextColor(place.hasReplyRateWarning()?mContext.getResources().getColor(R.color.response_middle_rate):mContext.getResources().getColor(R.color.response_good_rate));
		placeReplyRatingProgress.setProgress((int) place.getReplyRate());
		placeReplyRatingProgress.setProgressDrawable(mContext.getResources().getDrawable(place.hasReplyRateWarning()?R.drawable.progress_orange_horizontal:R.drawable.progress_green_horizontal));

		// A rating of zero or less leaves the layout's own text in place instead of writing "0
		// /5".
		if (place.getCrmRating() > 0) {
			placeCrmRatingQuality.setText(place.getCrmRating() + " /5");
		}
		if (place.getReplyRating() > 0) {
			placeReplyQuality.setText(place.getReplyRating() + " /5");
			placeReplyQuality.setTextColor(place.hasReplyRatingWarning()?mContext.getResources().getColor(R.color.response_middle_rate):mContext.getResources().getColor(R.color.response_good_rate));
			// The quality progress bar is made visible only when there is a positive rating;
			// otherwise it keeps the visibility set in the layout.
			placeReplyQualityProgress.setVisibility(View.VISIBLE);
			// Scales the rating out of 5 by 20, so a rating of 4 gives progress 80.
			placeReplyQualityProgress.setProgress(place.getReplyRating() * 20);
			placeReplyQualityProgress.setProgressDrawable(mContext.getResources().getDrawable(place.hasReplyRatingWarning()?R.drawable.progress_orange_horizontal:R.drawable.progress_green_horizontal));
		}
		return view;
	}
	
    /**
     * Maps a remark type to its action word: 0 compliment, 1 problem, 2 question, 3 suggestion;
     * any other value falls back to the question string, the same as 2.
     */
    public String getTypeAction(int type){
    	String string = null;
    	switch(type){
    	case 0:
    		string = mContext.getResources().getString(R.string.comment_compliment_action);
    		break;
    	case 1:
    		string = mContext.getResources().getString(R.string.comment_problem_action);
    		break;
    	case 2:
    		string = mContext.getResources().getString(R.string.comment_question_action);
    		break;
    	case 3:
    		string = mContext.getResources().getString(R.string.comment_suggestion_action);
    		break;
    	default:
    		string = mContext.getResources().getString(R.string.comment_question_action);
    	}
    	return string;
    }
}
