/*
 * Builds the rows of a profile list with three blocks in a fixed order: remarks sent (News),
 * comments, then encouragements (Like). Each block shows at most three entries, taken as views
 * over the lists given to the constructor. `getCount` and `getView` share one layout rule: each
 * block is a header, its entries or an empty-message row, then a "see the others" row. `getView`
 * first turns the flat position into a section and a row type, then inflates and fills the
 * matching layout. Tapping an entry, a place name or a "see the others" row starts another
 * activity with the matching object or section number as an extra.
 */
package com.torritra.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.model.Comment;
import com.torritra.model.Like;
import com.torritra.model.News;
import com.torritra.model.User;
import com.torritra.ui.views.NoLineClickableSpan;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

public class AnonymousProfileAdapter extends BaseAdapter {
	
	/**
	 * Intent extra keys read by the full-list screen; `EXTRA_TYPE` carries the section number (1
	 * remarks, 2 comments, 3 encouragements).
	 */
	public static final String EXTRA_USER = "extra_user";
	public static final String EXTRA_TYPE = "extra_type";
	
	protected LayoutInflater mInflater = null;
	
	Context mContext;
	User mUser;
	
	/**
	 * Each short list is a `subList` view over the matching full list, so structural changes to
	 * that list after construction invalidate it.
	 */
	List<News> mNewsShortList;
	List<Like> mLikesShortList;
	List<Comment> mCommentsShortList;
	
	public AnonymousProfileAdapter(Context context, User user, ArrayList<News> news, ArrayList<Like> likes, ArrayList<Comment> comments) {
		super();
		// `Math.min` caps each block at three entries without going past a shorter list: 5 news
		// gives `subList(0, 3)`, 0 news gives an empty view.
		mNewsShortList = news.subList(0, Math.min(news.size(), 3));
		mLikesShortList = likes.subList(0, Math.min(likes.size(), 3));
		mCommentsShortList = comments.subList(0, Math.min(comments.size(), 3));
		mNews = news;
		mLikes = likes;
		mComments = comments;
		mUser = user;
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Each block adds two fixed rows (header and load-more) to its entries. Example: 2 news, 0
	 * comments and 5 likes give (2+2)+(0+2)+(3+2) = 11 rows.
	 */
	@Override
	public int getCount() {
		return mNewsShortList.size() + 2 + mLikesShortList.size() + 2 + mCommentsShortList.size() + 2;
	}
	
	/**
	 * Rows are not backed by single items, so there is no item object or stable id; `getView`
	 * finds the content from the position alone.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * A new row is inflated on every call, and `convertView` is not reused, so each row's
	 * listeners and spans are always built fresh.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// `section` is 1, 2 or 3 for remarks, comments or encouragements, and `type` is 1 header,
		// 2 entry, 3 load-more or 4 empty message. A position past `getCount` leaves `section` at
		// -1 and returns null.
		int type = -1, section = -1, position_in_section = -1;
		View rowView = null;
		
		// The blocks are laid out remarks, comments, likes, so each later block starts after the
		// sizes of the earlier ones added together.
		int remarks_block_size = mNewsShortList.size() + 2;
		int comments_block_size = mCommentsShortList.size() + 2;
		int likes_block_size = mLikesShortList.size() + 2;
		
		// Les remarques
		if (position < remarks_block_size) {
			section = 1;
			if (position == 0) {
				type = 1;
				position_in_section = 0;
			} else if (mNewsShortList.size() == 0) {
				type  = 4;
				position_in_section = 1;
			} else if (position < mNewsShortList.size() + 1) {
				type = 2;
				position_in_section = position - 1;
			} else {
				type = 3;
				position_in_section = position;
			}
		}
		// Les commentaires
		else if (position < comments_block_size + remarks_block_size) {
			section = 2;
			position_in_section = position - remarks_block_size;
			
			if (position_in_section == 0) {
				type = 1;
				position_in_section = 0;
			} else if (mCommentsShortList.size() == 0) {
				type  = 4;
				position_in_section = 1;
			} else if (position_in_section < mCommentsShortList.size() + 1) {
				type = 2;
				position_in_section--;
			} else {
				type = 3;
			}
		} else if (position < likes_block_size + remarks_block_size + comments_block_size) {
			section = 3;
			position_in_section = position - remarks_block_size - comments_block_size;

			if (position_in_section == 0) {
				type = 1;
				position_in_section = 0;
			} else if (mLikesShortList.size() == 0) {
				type  = 4;
				position_in_section = 1;
			} else if (position_in_section < mLikesShortList.size() + 1) {
				type = 2;
				position_in_section--;
			} else {
				type = 3;
			}
		}
		
		if (section == 1) {
			if (type == 1) {
				rowView = mInflater.inflate(R.layout.header_anonymous_list, parent, false);
				TextView tv = (TextView) rowView.findViewById(R.id.header_textview);
				tv.setText("Remarques envoyées");
				Drawable img = mContext.getResources().getDrawable( R.drawable.ico_blue_c );
				tv.setCompoundDrawablesWithIntrinsicBounds( img, null, null, null);
			} else if (type == 3){
				rowView = mInflater.inflate(R.layout.load_more_listview, parent, false);
				TextView loadMore = (TextView) rowView.findViewById(R.id.load_more_textview);
				loadMore.setText("Voir les autres remarques");

				View loadMoreView = rowView.findViewById(R.id.load_more_view);
				// The full-list screen gets the profile user and section number 1. The comment and
				// like blocks send 2 and 3 in the same way.
				loadMoreView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, AnonymousProfilListActivity.class);
						intent.putExtra(EXTRA_USER, mUser);
						intent.putExtra(EXTRA_TYPE, 1);
						mContext.startActivity(intent);
					}
				});
			} else if (type == 4) {
				rowView = mInflater.inflate(R.layout.empty_list_anonymous_profile, parent, false);
				TextView textv = (TextView) rowView.findViewById(R.id.empty_list_textview);
				textv.setText(mUser.getFirstName() + " n'a envoyé aucune remarque pour l'instant.");
			} else {
				// `position_in_section` was already shifted to a zero-based index into the short
				// list for type 2.
				final News news = mNewsShortList.get(position_in_section);
				
				rowView = mInflater.inflate(R.layout.anonymous_user_row, parent, false);
				View contentLayout = rowView.findViewById(R.id.content_layout);
				contentLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, RemarkDetailsActivity.class);
						intent.putExtra("extra_news", news);
						mContext.startActivity(intent);
					}
				});

				SmartImageView logo = (SmartImageView) rowView.findViewById(R.id.logo_imageview);
				TextView titleTv = (TextView) rowView.findViewById(R.id.title_textview);
				TextView contentTv = (TextView) rowView.findViewById(R.id.content_textview);
				ImageView type_img = (ImageView) rowView.findViewById(R.id.type_imageview);
				type_img.setVisibility(View.VISIBLE);
				// The type icon row is shown here and hidden for comments and likes, so a row's
				// visibility is set on every fill.
				type_img.setImageResource(news.getComment().getTypeIcon());
				
				// The title is built as three parts whose lengths become the span boundaries
				// below. Editing any part without updating the spans shifts the colours and the
				// clickable range.
				String text1grey = getTypeActionCapShar(news.getComment().getType()) + " à ";
				String text_place = news.getComment().getPlace().getName() + ", " + news.getComment().getPlace().getCity();
				String text2grey = " >";				

				titleTv.setText(text1grey + text_place + text2grey);
				
				// Spans are attached to the TextView's own text object rather than a new copy, so
				// the colours and link apply to what is shown.
				Spannable txt = (Spannable)titleTv.getText();
				
				// `LinkMovementMethod` is what sends touches on the text to the clickable span.
				// Without it the place name shows coloured but does nothing.
				titleTv.setMovementMethod(LinkMovementMethod.getInstance());
				NoLineClickableSpan clickableSpanPlace = new NoLineClickableSpan() {
					public void onClick(View view) {
						mContext.startActivity(new Intent(mContext, NewsOfPlaceActivity.class).putExtra("extra_places", news.getComment().getPlace()));
					}
				};
				// Example: an 11-character prefix and a 10-character place give grey 0–11, blue
				// and clickable 11–21, and grey 21–23 for " >".
				txt.setSpan(clickableSpanPlace, text1grey.length(), text1grey.length() + text_place.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				txt.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.grey_text_4)), 0, text1grey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				txt.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue_text_1)), text1grey.length(), text1grey.length() + text_place.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				txt.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.grey_text_4)), text1grey.length() + text_place.length(), text1grey.length() + text_place.length() + text2grey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				// `SmartImageView` loads the place image from its URI itself, so no bitmap
				// handling is needed here.
				logo.setImageUrl(news.getComment().getPlace().getImageUri());
				contentTv.setText(news.getComment().getContent());
			}
		} else if (section == 2) {
			if (type == 1) {
				rowView = mInflater.inflate(R.layout.header_anonymous_list, parent, false);
				TextView tv = (TextView) rowView.findViewById(R.id.header_textview);
				tv.setText("Commentaires");
				Drawable img = mContext.getResources().getDrawable( R.drawable.comment_bubble_dark_blue );
				tv.setCompoundDrawablesWithIntrinsicBounds( img, null, null, null);
			} else if (type == 3){
				rowView = mInflater.inflate(R.layout.load_more_listview, parent, false);
				TextView loadMore = (TextView) rowView.findViewById(R.id.load_more_textview);
				loadMore.setText("Voir les autres commentaires");
				
				View loadMoreView = rowView.findViewById(R.id.load_more_view);
				loadMoreView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, AnonymousProfilListActivity.class);
						intent.putExtra(EXTRA_TYPE, 2);
						intent.putExtra(EXTRA_USER, mUser);
						mContext.startActivity(intent);
					}
				});
				
			} else if (type == 4) {
				rowView = mInflater.inflate(R.layout.empty_list_anonymous_profile, parent, false);
				TextView textv = (TextView) rowView.findViewById(R.id.empty_list_textview);
				textv.setText(mUser.getFirstName() + " n'a pas commenté pour l'instant.");
			} else {
				// `Comment` entries open the news they belong to, and their title describes the
				// commented news's type, sender and place.
				final Comment comment = mCommentsShortList.get(position_in_section);				
				rowView = mInflater.inflate(R.layout.anonymous_user_row, parent, false);
				View contentLayout = rowView.findViewById(R.id.content_layout);
				contentLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, RemarkDetailsActivity.class);
						intent.putExtra("extra_news", comment.getNews());
						mContext.startActivity(intent);
					}
				});

				SmartImageView logo = (SmartImageView) rowView.findViewById(R.id.logo_imageview);
				TextView titleTv = (TextView) rowView.findViewById(R.id.title_textview);
				TextView contentTv = (TextView) rowView.findViewById(R.id.content_textview);
				ImageView type_img = (ImageView) rowView.findViewById(R.id.type_imageview);
				type_img.setVisibility(View.GONE);

				// The grey prefix holds the profile user's first name, the commented item's type
				// with its article, and the sender's first name, so its length varies per row.
				String text1grey = mUser.getFirstName() + " a commenté " + getTypeAction(comment.getNews().getComment().getType()) + " de " + comment.getNews().getComment().getSender().getFirstName() + " à ";
				String text_place = comment.getNews().getComment().getPlace().getName() + ", " + comment.getNews().getComment().getPlace().getCity();
				String text2grey = " >";				
				
				titleTv.setText(text1grey + text_place + text2grey);
				
				Spannable txt = (Spannable) titleTv.getText();
				
				titleTv.setMovementMethod(LinkMovementMethod.getInstance());
				NoLineClickableSpan clickableSpanPlace = new NoLineClickableSpan() {
					public void onClick(View view) {
						mContext.startActivity(new Intent(mContext, NewsOfPlaceActivity.class).putExtra("extra_places", comment.getNews().getComment().getPlace()));
					}
				};
				txt.setSpan(clickableSpanPlace, text1grey.length(), text1grey.length() + text_place.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				txt.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.grey_text_4)), 0, text1grey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				txt.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue_text_1)), text1grey.length(), text1grey.length() + text_place.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				txt.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.grey_text_4)), text1grey.length() + text_place.length(), text1grey.length() + text_place.length() + text2grey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				logo.setImageUrl(comment.getNews().getComment().getPlace().getImageUri());
				contentTv.setText(comment.getContent());
			}
		} else if (section == 3) {
			if (type == 1) {
				rowView = mInflater.inflate(R.layout.header_anonymous_list, parent, false);
				TextView tv = (TextView) rowView.findViewById(R.id.header_textview);
				tv.setText("Encouragements");
				Drawable img = mContext.getResources().getDrawable( R.drawable.blue_inch );
				tv.setCompoundDrawablesWithIntrinsicBounds( img, null, null, null);
			} else if (type == 3){
				rowView = mInflater.inflate(R.layout.load_more_listview, parent, false);
				TextView loadMore = (TextView) rowView.findViewById(R.id.load_more_textview);
				loadMore.setText("Voir les autres encouragements");

				View loadMoreView = rowView.findViewById(R.id.load_more_view);
				loadMoreView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, AnonymousProfilListActivity.class);
						intent.putExtra(EXTRA_TYPE, 3);
						intent.putExtra(EXTRA_USER, mUser);
						mContext.startActivity(intent);
					}
				});
				
			} else if (type == 4) {
				rowView = mInflater.inflate(R.layout.empty_list_anonymous_profile, parent, false);
				TextView textv = (TextView) rowView.findViewById(R.id.empty_list_textview);
				textv.setText(mUser.getFirstName() + " n'a fait aucun encouragement pour l'instant.");
			} else {
				// Likes show the liked news's own content in the body, not a text from the like
				// itself.
				final Like like = mLikesShortList.get(position_in_section);			
				rowView = mInflater.inflate(R.layout.anonymous_user_row, parent, false);
				View contentLayout = rowView.findViewById(R.id.content_layout);
				contentLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, RemarkDetailsActivity.class);
						intent.putExtra("extra_news", like.getNews());
						mContext.startActivity(intent);
					}
				});

				SmartImageView logo = (SmartImageView) rowView.findViewById(R.id.logo_imageview);
				TextView titleTv = (TextView) rowView.findViewById(R.id.title_textview);
				TextView contentTv = (TextView) rowView.findViewById(R.id.content_textview);
				ImageView type_img = (ImageView) rowView.findViewById(R.id.type_imageview);
				type_img.setVisibility(View.GONE);
				
				String text1grey = mUser.getFirstName() + " a encouragé " + getTypeAction(like.getNews().getComment().getType()) + " de " + like.getNews().getComment().getSender().getFirstName() + " à ";
				// Unlike the other two blocks, the place part here is the name only, without the
				// city, so the span ranges cover just the name.
				String text_place = like.getNews().getComment().getPlace().getName();
				String text2grey = " >";				
				
				titleTv.setText(text1grey + text_place + text2grey);
				
				Spannable txt = (Spannable)titleTv.getText();
				
				titleTv.setMovementMethod(LinkMovementMethod.getInstance());
				NoLineClickableSpan clickableSpanPlace = new NoLineClickableSpan() {
					public void onClick(View view) {
						mContext.startActivity(new Intent(mContext, NewsOfPlaceActivity.class).putExtra("extra_places", like.getNews().getComment().getPlace()));
					}
				};
				txt.setSpan(clickableSpanPlace, text1grey.length(), text1grey.length() + text_place.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				txt.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.grey_text_4)), 0, text1grey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				txt.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue_text_1)), text1grey.length(), text1grey.length() + text_place.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				txt.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.grey_text_4)), text1grey.length() + text_place.length(), text1grey.length() + text_place.length() + text2grey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				logo.setImageUrl(like.getNews().getComment().getPlace().getImageUri());
				contentTv.setText(like.getNews().getComment().getContent());
			}
		}
		return rowView;
	}
	
	/**
	 * Capitalised label for a news type code: 0 compliment, 1 problem, 2 question, 3 suggestion.
	 * Any other code falls back to the question label.
	 */
	public String getTypeActionCapShar(int type) {
		String caption;
		switch (type) {
		case 1:
			caption = "Problème";
			break;
			
		case 3:
			caption = "Suggestion";
			break;
			
		case 0:
			caption = "Compliment";
			break;
			
		case 2:
			caption = "Question";
			break;
			
		default:
			caption = "Question";
			break;
		}
		
		return caption;
	}

	/**
	 * Same mapping as `getTypeActionCapShar`, but lower-case with an article so it can sit
	 * mid-sentence in comment and like titles. Unknown codes also give the question form.
	 */
	public String getTypeAction(int type) {
		String caption;
		switch (type) {
		case 1:
			caption = "le problème";
			break;
			
		case 3:
			caption = "la suggestion";
			break;
			
		case 0:
			caption = "le compliment";
			break;
			
		case 2:
			caption = "la question";
			break;
			
		default:
			caption = "la question";
			break;
		}
		
		return caption;
	}

	
	/**
	 * Full lists passed to the constructor, kept beside the three-item views that are built from
	 * them.
	 */
	ArrayList<News> mNews;
	ArrayList<Like> mLikes;
	ArrayList<Comment> mComments;

}
