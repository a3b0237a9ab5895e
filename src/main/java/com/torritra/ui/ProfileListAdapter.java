/*
 * Builds the rows of a profile feed list, and the type code passed to the constructor decides
 * which model class every item is cast to: News, Remark, Comment or Like. Each row view is
 * inflated once, and its child views are cached in a holder kept in the view's tag. Binding then
 * fills a title from three string parts, a place logo and a body text. The lengths of those parts
 * place one clickable span and three colour spans. Both the place span and the logo open
 * NewsOfPlaceActivity with the row's Place as the "extra_places" extra. A type code matching none
 * of the four constants leaves the returned view as it was, whether fresh or recycled.
 */
package com.torritra.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.model.Comment;
import com.torritra.model.Like;
import com.torritra.model.News;
import com.torritra.model.Place;
import com.torritra.model.Remark;
import com.torritra.ui.views.NoLineClickableSpan;
import com.loopj.android.image.SmartImageView;

public class ProfileListAdapter<T> extends CustomListAdapter<T>
{
	/**
	 * Type codes compared against mType in getView; one of them is chosen in the constructor and
	 * stays fixed for the adapter's life.
	 */
	public static final int MESSAGE = 4;
	public static final int LIKES = 3;
	public static final int COMMENTS = 2;
	public static final int NEWS = 1;
	private LayoutInflater mInflater = null;
	private Context mContext;
	private int mType = -1;
	private String mFirstName = null;
	/**
	 * The last bound item of each kind, overwritten on every getView call and only read inside
	 * that call, so each holds whichever row was bound most recently.
	 */
	private News mNews;
	private Comment mComment;
	private Like mLike;
	private Remark mRemark;

	/**
	 * firstName is only used as the subject of the COMMENTS and LIKES titles, where it is
	 * concatenated directly, so a null value would print as "null".
	 */
	public ProfileListAdapter(Context context, int mType, String firstName)
	{
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mType = mType;
		this.mFirstName = firstName;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		NewsViewHolder viewHolder;
		// Inflation and view lookups happen only when the list offers no recycled view; recycled
		// views get their holder back from the tag.
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.anonymous_user_row, parent, false);
			viewHolder = new NewsViewHolder();
			viewHolder.logo = (SmartImageView) convertView.findViewById(R.id.logo_imageview);
			viewHolder.titleTv = (TextView) convertView.findViewById(R.id.title_textview);
			viewHolder.contentTv = (TextView) convertView.findViewById(R.id.content_textview);
			viewHolder.type = (ImageView) convertView.findViewById(R.id.type_imageview);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (NewsViewHolder) convertView.getTag();
		}
		// For NEWS rows, every displayed value comes from the comment wrapped inside the news
		// item.
		if (mType == NEWS)
		{
			mNews = (News) getItem(position);
			final Place place = mNews.getComment().getPlace();
			viewHolder.type.setVisibility(View.VISIBLE);
			viewHolder.type.setImageResource(mNews.getComment().getTypeIcon());
			// With type 1 the parts read "Problème à ", then "name, city", then " >". The place
			// span then starts at part1.length() = 11 and ends 11 + part2.length() later.
			String part1 = getTypeActionCapShar(mNews.getComment().getType()) + " à ";
			String part2 = mNews.getComment().getPlace().getName() + ", " + mNews.getComment().getPlace().getCity();
			String part3 = " >";
			viewHolder.titleTv.setText(part1 + part2 + part3);

			Spannable txt = (Spannable) viewHolder.titleTv.getText();

			// LinkMovementMethod is what routes taps on the title to the clickable span below;
			// without it the place text would not react.
			viewHolder.titleTv.setMovementMethod(LinkMovementMethod.getInstance());

			// The click opens the place captured in the final local when this row was bound, not
			// mNews, which later rows overwrite.
			NoLineClickableSpan clickableSpanPlace = new NoLineClickableSpan()
			{
				@Override
				public void onClick(View v)
				{
					mContext.startActivity(new Intent(mContext, NewsOfPlaceActivity.class).putExtra("extra_places", place));
				}
			};

			// The four ranges are contiguous and cover the whole title: grey prefix, blue
			// clickable place, grey arrow. Exclusive-exclusive flags keep text inserted at a range
			// edge out of the span.
			txt.setSpan(clickableSpanPlace, part1.length(), part1.length() + part2.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			txt.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.grey_text_4)), 0, part1.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			txt.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue_text_1)), part1.length(),
					part1.length() + part2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			txt.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.grey_text_4)), part1.length()
					+ part2.length(), part1.length() + part2.length() + part3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			viewHolder.logo.setImageUrl(mNews.getComment().getPlace().getImageUri());

			// The listener is replaced on every bind, so a recycled view always opens the place of
			// the row it currently shows.
			viewHolder.logo.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					mContext.startActivity(new Intent(mContext, NewsOfPlaceActivity.class).putExtra("extra_places", place));
				}
			});
			viewHolder.contentTv.setText(mNews.getComment().getContent());
		}
		else if (mType == MESSAGE)
		{
			// MESSAGE rows mirror NEWS rows, but read type, place and content straight from the
			// Remark rather than from a wrapped comment.
			mRemark = (Remark) getItem(position);
			final Place place = mRemark.getPlace();
			viewHolder.type.setVisibility(View.VISIBLE);
			viewHolder.type.setImageResource(mRemark.getTypeIcon());
			String part1 = getTypeActionCapShar(mRemark.getType()) + " à ";
			String part2 = mRemark.getPlace().getName() + ", " + mRemark.getPlace().getCity();
			String part3 = " >";
			viewHolder.titleTv.setText(part1 + part2 + part3);

			Spannable txt = (Spannable) viewHolder.titleTv.getText();

			viewHolder.titleTv.setMovementMethod(LinkMovementMethod.getInstance());

			NoLineClickableSpan clickableSpanPlace = new NoLineClickableSpan()
			{
				@Override
				public void onClick(View v)
				{
					mContext.startActivity(new Intent(mContext, NewsOfPlaceActivity.class).putExtra("extra_places", place));
				}
			};

			txt.setSpan(clickableSpanPlace, part1.length(), part1.length() + part2.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			txt.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.grey_text_4)), 0, part1.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			txt.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue_text_1)), part1.length(),
					part1.length() + part2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			txt.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.grey_text_4)), part1.length()
					+ part2.length(), part1.length() + part2.length() + part3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			viewHolder.logo.setImageUrl(mRemark.getPlace().getImageUri());

			viewHolder.logo.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					mContext.startActivity(new Intent(mContext, NewsOfPlaceActivity.class).putExtra("extra_places", place));
				}
			});
			viewHolder.contentTv.setText(mRemark.getContent());
		}
		else if (mType == COMMENTS)
		{
			mComment = (Comment) getItem(position);
			final Place place = mComment.getNews().getComment().getPlace();
			// The type icon is hidden for COMMENTS and LIKES because their title names the type in
			// words.
			viewHolder.type.setVisibility(View.GONE);

			// With type 3, part1 reads firstName + " a commenté la suggestion de " + the sender's
			// first name + " à ".
			String part1 = mFirstName + " a commenté "
					+ getTypeAction(mComment.getNews().getComment().getType()) + " de "
					+ mComment.getNews().getComment().getSender().getFirstName() + " à ";
			String part2 = mComment.getNews().getComment().getPlace().getName() + ", "
					+ mComment.getNews().getComment().getPlace().getCity();
			String part3 = " >";
			viewHolder.titleTv.setText(part1 + part2 + part3);

			Spannable txt = (Spannable) viewHolder.titleTv.getText();

			viewHolder.titleTv.setMovementMethod(LinkMovementMethod.getInstance());

			NoLineClickableSpan clickableSpanPlace = new NoLineClickableSpan()
			{
				@Override
				public void onClick(View v)
				{
					mContext.startActivity(new Intent(mContext, NewsOfPlaceActivity.class).putExtra("extra_places", place));
				}
			};

			txt.setSpan(clickableSpanPlace, part1.length(), part1.length() + part2.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			txt.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.grey_text_4)), 0, part1.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			txt.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue_text_1)), part1.length(),
					part1.length() + part2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			txt.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.grey_text_4)), part1.length()
					+ part2.length(), part1.length() + part2.length() + part3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			viewHolder.logo.setImageUrl(mComment.getNews().getComment().getPlace().getImageUri());

			viewHolder.logo.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					mContext.startActivity(new Intent(mContext, NewsOfPlaceActivity.class).putExtra("extra_places", place));
				}
			});
			viewHolder.contentTv.setText(mComment.getContent());
		}
		else if (mType == LIKES)
		{
			mLike = (Like) getItem(position);
			final Place place = mLike.getNews().getComment().getPlace();
			viewHolder.type.setVisibility(View.GONE);

			String part1 = mFirstName + " a encouragé "
					+ getTypeAction(mLike.getNews().getComment().getType()) + " de "
					+ mLike.getNews().getComment().getSender().getFirstName() + " à ";
			// Unlike the other three branches, the LIKES title leaves out the city, so the blue
			// clickable range covers only the place name.
			String part2 = mLike.getNews().getComment().getPlace().getName();
			String part3 = " >";
			viewHolder.titleTv.setText(part1 + part2 + part3);

			Spannable txt = (Spannable) viewHolder.titleTv.getText();

			viewHolder.titleTv.setMovementMethod(LinkMovementMethod.getInstance());

			NoLineClickableSpan clickableSpanPlace = new NoLineClickableSpan()
			{
				@Override
				public void onClick(View v)
				{
					mContext.startActivity(new Intent(mContext, NewsOfPlaceActivity.class).putExtra("extra_places", place));
				}
			};

			txt.setSpan(clickableSpanPlace, part1.length(), part1.length() + part2.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			txt.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.grey_text_4)), 0, part1.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			txt.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue_text_1)), part1.length(),
					part1.length() + part2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			txt.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.grey_text_4)), part1.length()
					+ part2.length(), part1.length() + part2.length() + part3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			viewHolder.logo.setImageUrl(mLike.getNews().getComment().getPlace().getImageUri());

			viewHolder.logo.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					mContext.startActivity(new Intent(mContext, NewsOfPlaceActivity.class).putExtra("extra_places", place));
				}
			});
			// The body shows the content of the liked news' comment, since a Like carries no text
			// of its own here.
			viewHolder.contentTv.setText(mLike.getNews().getComment().getContent());
		}
		return convertView;
	}

	@Override
	public long getItemId(int position)
	{
		// Every position reports id 0.
		return 0;
	}

	/**
	 * Maps type codes 0 to 3 to a capitalised noun that starts a title. Any other code, including
	 * negative ones, falls back to "Question", the same as code 2.
	 */
	public String getTypeActionCapShar(int type)
	{
		String string = null;
		switch (type)
		{
		case 0:
			string = "Compliment";
			break;
		case 1:
			string = "Problème";
			break;
		case 2:
			string = "Question";
			break;
		case 3:
			string = "Suggestion";
			break;
		default:
			string = "Question";
			break;
		}
		return string;
	}

	/**
	 * The lower-case, article-prefixed form of getTypeActionCapShar, used mid-sentence. It uses
	 * the same codes and the same "la question" fallback.
	 */
	public String getTypeAction(int type)
	{
		String string = null;
		switch (type)
		{
		case 0:
			string = "le compliment";
			break;
		case 1:
			string = "le problème";
			break;
		case 2:
			string = "la question";
			break;
		case 3:
			string = "la suggestion";
			break;
		default:
			string = "la question";
			break;
		}
		return string;
	}

	/**
	 * Caches the four child views of a row so recycled rows skip findViewById.
	 */
	static class NewsViewHolder
	{
		SmartImageView logo;
		TextView titleTv;
		TextView contentTv;
		ImageView type;
	}
}
