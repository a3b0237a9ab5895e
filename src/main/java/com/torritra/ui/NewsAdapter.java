/*
 * Builds each row of a news list, where every item wraps one remark about a place. getView reuses
 * or inflates a row, caching its child views in a PlaceViewHolder. It then fills the row from the
 * remark, its sender and its place. The author line is a single styled string: the sender's name
 * opens AnonymousUserActivity, and so does the sender's photo.
 */
package com.torritra.ui;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.model.News;
import com.torritra.model.Place;
import com.torritra.model.Remark;
import com.torritra.model.User;
import com.torritra.service.LocationServiceHelper;
import com.torritra.ui.views.EmptyView;
import com.torritra.ui.views.NoLineClickableSpan;
import com.torritra.ui.views.RoundedImageView;
import com.torritra.utils.DateUtils;
import com.torritra.utils.ImageUtils;

public class NewsAdapter extends CustomListAdapter<News> {
    // Vars --------------------------------------------------------------------
    public static final String PARTNER_LIST_URL = "http://api.example/dev/api/partner/list/";
    /**
     * Used for resources, starting activities and finding the location helper; it is stored by
     * both constructors.
     */
    private Context mContext;
    private DateUtils mDateFormatter = null;
    /**
     * Overwritten by every getView call, so these fields only hold the most recent row's data.
     */
    private Remark comment = null;
    private News news = null;
    // Constructors ------------------------------------------------------------
    public NewsAdapter(Context context) {
        super(context);
        mDateFormatter = new DateUtils(context);
        mContext = context;
    }
    /**
     * Does the same setup as the other constructor; emptyView is not stored or passed on.
     */
    public NewsAdapter(Context context, EmptyView emptyView) {
        super(context);;
        mDateFormatter = new DateUtils(context);
        mContext = context;
    }

    // Main methods ------------------------------------------------------------
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holder pattern: the lookups by id run only when a row is first inflated, and recycled
        // rows get the cached views back through the tag.
        PlaceViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.news_row, parent, false);
            holder = new PlaceViewHolder();
            holder.date = (TextView) convertView.findViewById(R.id.date_textview);
            holder.comment = (TextView) convertView.findViewById(R.id.comment_textview);
            holder.type = (ImageView) convertView.findViewById(R.id.type_imageview);
            holder.author = (TextView) convertView.findViewById(R.id.author_textview);
            holder.distance = (TextView) convertView.findViewById(R.id.distance_textview);
            holder.hasPic = (ImageView) convertView.findViewById(R.id.has_pic_imageview);
            holder.icon = (RoundedImageView) convertView.findViewById(R.id.logo_imageview);
            holder.likes = (TextView) convertView.findViewById(R.id.likes_textview);
            holder.comments = (TextView) convertView.findViewById(R.id.nb_comments_textview);
            holder.favorite = (ImageView) convertView.findViewById(R.id.favorite_imageview);
            holder.status = (ImageView) convertView.findViewById(R.id.status_imageview);
            convertView.setTag(holder);
        } else {
            holder = (PlaceViewHolder) convertView.getTag();
        }

        news = getItem(position);
        comment = news.getComment();
        final Place place = comment.getPlace();
        // Captured as a final local, so the click handlers keep this row's sender even after later
        // getView calls overwrite the news and comment fields.
        final User mAnonymousUser=news.getComment().getSender();
        // The leading spaces are part of the first segment, so the name's span and its click area
        // cover them too.
        final String blueText1 = "     " + comment.getSender().getFirstName();
        final String greyText = " " + getTypeAction(comment.getType())+" ";
        final String blueText2 = place.getName() + ", " + place.getCity();

        holder.author.setText(blueText1 + greyText + blueText2);
        // The span offsets follow the three segments in order. For example, if blueText1 has
        // length 9 and greyText has length 12, the spans are blue and clickable over 0 to 9, grey
        // over 9 to 21, then blue from 21 to the end.
        Spannable txt = (Spannable) holder.author.getText();
        holder.author.setMovementMethod(LinkMovementMethod.getInstance());
        NoLineClickableSpan clickableSpanUser = new NoLineClickableSpan() {
            @Override
            public void onClick(View widget) {
                mContext.startActivity(new Intent(mContext, AnonymousUserActivity.class).putExtra("extra_anonymous_user", mAnonymousUser));

            }
        };
        txt.setSpan(clickableSpanUser, 0, blueText1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue_text_1)), 0, blueText1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.grey_text_4)), blueText1.length(), blueText1.length()+greyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue_text_1)), blueText1.length()+greyText.length(), blueText1.length()+greyText.length()+blueText2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Sets the image and the listener on every call, so a recycled row never keeps the
        // previous row's photo or target user.
        holder.icon.setImageUrl(ImageUtils.getResizedImageUrl(mContext, 50, comment.getSender().getPhotoUrl()));
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, AnonymousUserActivity.class).putExtra("extra_anonymous_user", mAnonymousUser));

            }
        });

        holder.date.setText("Il y a " + mDateFormatter.formatDateLong(comment.getShowingDate()));
        holder.comment.setText(comment.getContent());
        holder.type.setImageResource(comment.getTypeIcon());
        // The distance is shown only when the location helper has a fix. INVISIBLE keeps the
        // view's space, so the row layout does not shift when there is no location.
        Location currentLocation = LocationServiceHelper.getInstance(mContext.getApplicationContext()).getLocation();
        if (currentLocation != null) {
            holder.distance.setVisibility(View.VISIBLE);
            holder.distance.setText("à " + place.getDistance(currentLocation));
        } else {
            holder.distance.setVisibility(View.INVISIBLE);
        }

        //Has photo
        if (comment.getImageUrl() != null) {
            holder.hasPic.setVisibility(View.VISIBLE);
        } else {
            holder.hasPic.setVisibility(View.GONE);
        }

        holder.likes.setText(String.valueOf(news.getLikesCount()));
        holder.comments.setText(String.valueOf(news.getCommentsCount()));
        // Each view is set to a value or visibility on both branches, because a recycled row would
        // otherwise show the previous item's state.
        holder.favorite.setVisibility(place.isFavorite() ? View.VISIBLE : View.GONE);
        //Status
        if(comment.getStatus()== 5){
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setImageDrawable(mContext.getResources().getDrawable(R.drawable.corner_green));
        }else{
            holder.status.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Returns the same id for every position.
        return 0;
    }

    /**
     * Plain container of one row's child views, stored as the row's tag.
     */
    static class PlaceViewHolder {
        TextView date;
        TextView author;
        TextView distance;
        TextView comment;
        TextView likes;
        TextView comments;
        ImageView hasPic;
        ImageView type;
        ImageView favorite;
        ImageView status;
        RoundedImageView icon;
    }

    /**
     * Maps remark types 0 to 3 to compliment, problem, question and suggestion text. Any other
     * value falls back to the question text, so for example type 7 reads the same as type 2.
     */
    public String getTypeAction(int remarkType){
        String action;
        switch (remarkType) {
            case 0:
                action=mContext.getResources().getString(R.string.comment_compliment_action);
                break;
            case 1:
                action=mContext.getResources().getString(R.string.comment_problem_action);
                break;
            case 2:
                action=mContext.getResources().getString(R.string.comment_question_action);
                break;
            case 3:
                action=mContext.getResources().getString(R.string.comment_suggestion_action);
                break;
            default:
                action=mContext.getResources().getString(R.string.comment_question_action);
                break;
        }
        return action;
    }
}
