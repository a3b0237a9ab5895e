/*
 * Binds a mixed activity feed to list rows: each ActivityFeed item is classed by its type string
 * into one of five view types, and getView inflates or recycles the matching row layout and fills
 * it from the wrapped model object. Remark news rows carry the most state: clickable coloured
 * spans for sender and place, a replied, refused or transmitted status block, a two-step rating
 * confirmation, and like, comment, share and picture actions. Most user actions are forwarded to
 * an optional ActivityFeedAdapterListener set through setListener, while the sender, place and
 * place-footer taps start activities directly. The public mStopLikeAnimation flag, set by
 * stopLikeAnimation, decides whether a rebind replaces the like spinner with the button. Recycled
 * rows keep their holder in the view tag, so a bind has to reset every attribute that another
 * branch may have changed.
 */
package com.torritra.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.model.ActivityFeed;
import com.torritra.model.Article;
import com.torritra.model.Brand;
import com.torritra.model.News;
import com.torritra.model.Place;
import com.torritra.model.Remark;
import com.torritra.model.SmCardItem;
import com.torritra.model.User;
import com.torritra.ui.views.LoadingEmptyView;
import com.torritra.ui.views.NoLineClickableSpan;
import com.torritra.ui.views.RoundedImageView;
import com.torritra.utils.AccountUtils;
import com.torritra.utils.DateUtils;
import com.torritra.utils.ImageUtils;
import com.loopj.android.image.SmartImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Adapter for the feed list; getItemViewType and getViewTypeCount let the list keep a separate
 * recycle pool per row layout, and getView fills a row from the model object carried by each
 * ActivityFeed item.
 */
public class ActivityFeedAdapter extends CustomListAdapter<ActivityFeed> {
    /***************************************** CONSTANTS *****************************************/
    public static final int NEWS_TYPE = 0;
    /**
     * Together with NEWS_TYPE these are the view type codes 0 to 4. getViewTypeCount returns 5, so
     * adding a type needs a new code below the count and a raised count.
     */
    public static final int PLACE_TYPE = 1;
    public static final int BRAND_TYPE = 2;
    public static final int ARTICLE_TYPE = 3;
    public static final int SMCARD_TYPE = 4;
    public static final String EXTRA_NEWS = "extra_news";
    /**
     * SmCardItem card type values, matched in getView with exact, case-sensitive equals to pick
     * the spokesman or the sponsorship card layout.
     */
    public static final String BECOME_SPOKESMAN_CARD = "sm_ad";
    public static final String GET_SPONSORSHIP_EARN_CARD = "sm_sponsorship_ad";

    /****************************************** ATTRIBUTS ****************************************/
    private Context mContext;
    
    /**
     * Optional receiver for row actions. It may be null, and every click handler that uses it
     * checks for null first, so those actions are dropped until setListener is called.
     */
    private ActivityFeedAdapterListener mListener;
    /**
     * When true, binding a news row hides the like spinner and shows the like button again. A like
     * click swaps them the other way, and they stay that way until a rebind happens with this flag
     * set.
     */
    public boolean mStopLikeAnimation = true;
    /**
     * Built once and shared by every news row for both the remark date and the reply date; the
     * article formatter below keeps only the day, month and year.
     */
    private SimpleDateFormat mFormater = null;
    private SimpleDateFormat mFormaterDateArticle = null;
    private ActivityFeedFragment mActivity;

    /******************************************* METHODS *****************************************/

    public ActivityFeedAdapter(Context $context, ActivityFeedFragment activity) {
        super($context);
        // The pattern is day, full month name, year, a quoted literal word, then hours, a quoted h
        // and minutes. Both formatters use the device default locale, so month names follow the
        // device language.
        mFormater = new SimpleDateFormat("dd MMMM y '\u00e0' HH'h'mm", Locale.getDefault()); 
        mFormaterDateArticle = new SimpleDateFormat("dd MMMM y", Locale.getDefault());
        mContext = $context;
        mActivity = activity;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(final int $position, View $convertView, ViewGroup $parent) {
        // Dispatch on view type. Each branch has its own holder class that matches its layout, and
        // the cast from the tag is valid only because the list hands back a recycled view from the
        // same type pool.
        if (getItemViewType($position) == NEWS_TYPE) {
            /*
             * ViewHolder pattern: Reuses views linked to a NewsItemHolder.
             * The aim is to save memory by avoiding too many inflations
             */
            final NewsItemHolder holder;
            // A null convertView means no recycled row is available. The layout is inflated
            // without attaching it to the parent, because the list attaches it, and every child
            // lookup is cached in a holder stored as the view tag.
            if ($convertView == null) {
                $convertView = mInflater.inflate(R.layout.news_item_row, $parent, false);
                holder = new NewsItemHolder();
                holder.authorImage = (RoundedImageView) $convertView.findViewById(R.id.author_image);
                holder.authorText = (TextView) $convertView.findViewById(R.id.author_textview);
                holder.type = (ImageView) $convertView.findViewById(R.id.type_imageview);
                holder.dateText = (TextView) $convertView.findViewById(R.id.date_textview);
                holder.attachedImage = (SmartImageView) $convertView.findViewById(R.id.attached_image_imageview);
                holder.remarkText = (TextView) $convertView.findViewById(R.id.remark_textview);
                holder.responseStatusIcon = (ImageView) $convertView.findViewById(R.id.response_status_imageview);
                holder.responseContentLayout = $convertView.findViewById(R.id.response_content_layout);
                holder.responseLayout = $convertView.findViewById(R.id.response_layout);
                holder.responseSenderText = (TextView) $convertView.findViewById(R.id.response_sender_textview);
                holder.responseDateText = (TextView) $convertView.findViewById(R.id.response_date_textview);
                holder.responseText = (TextView) $convertView.findViewById(R.id.response_tv);
                holder.ratingSection = $convertView.findViewById(R.id.rating_section);
                holder.likeLoder = (LoadingEmptyView) $convertView.findViewById(R.id.like_progress);
                holder.likeBtn = (TextView) $convertView.findViewById(R.id.support_button);
                holder.commentBtn = (TextView) $convertView.findViewById(R.id.comment_button);
                holder.shareBtn = (TextView) $convertView.findViewById(R.id.share_button);
                holder.supportCountText = (TextView) $convertView.findViewById(R.id.support_count);
                holder.commentCountText = (TextView) $convertView.findViewById(R.id.comment_count);
                holder.ratingBar = (RatingBar) $convertView.findViewById(R.id.rating_ratingbar);
                holder.confirmRatingLayout = $convertView.findViewById(R.id.confirm_rating_layout);
                holder.confirmRatingBtn = (Button) $convertView.findViewById(R.id.confirm_rating);
                holder.cancelRatingBtn = (Button) $convertView.findViewById(R.id.cancel_rating);
                holder.ratingValueContainer = $convertView.findViewById(R.id.rating_value_container);
                holder.ratingValue =(TextView) $convertView.findViewById(R.id.rating_value);
                holder.progressBar = (ProgressBar) $convertView.findViewById(R.id.progress_bar);
                holder.spokesmanBadge = $convertView.findViewById(R.id.spokesman_layout);

                $convertView.setTag(holder);
            } else {
                // The list offers only a view from the NEWS_TYPE pool here, so the tag is a
                // NewsItemHolder.
                holder = (NewsItemHolder) $convertView.getTag();
            }
            
            // Both images are reset to placeholders before the new URLs load. Otherwise a recycled
            // row keeps showing the previous item's pictures until the download finishes.
            holder.attachedImage.setImageResource(R.drawable.imageview_placeholder);
            holder.authorImage.setImageResource(R.drawable.profile_placeholder);

            /*
             * Update ViewHolder content
             */
            final ActivityFeed activityItem = getItem($position);
            // The cast holds because getItemViewType maps the news type string to this branch. The
            // remark, its sender and its place are then read without null checks.
            final News news = (News) activityItem.getActivityFeedObject();
            final Remark _comment = news.getComment();
            final User mAnonymousUser = news.getComment().getSender();
            final Place place = _comment.getPlace();
            String reply = news.getReply();
            holder.authorImage.setImageUrl(ImageUtils.getResizedImageUrl(mContext, 50, _comment.getSender().getPhotoUrl()));
            holder.type.setImageResource(_comment.getTypeIcon());
            // The header reads sender first name, action words and place name, and the three
            // lengths are kept so spans land exactly. Example: a 4-letter name and a 6-letter
            // action give an 8-char greyText, so the user part spans 0 to 4, the grey part 4 to
            // 12, and a 5-letter place name 12 to 17.
            String blueText1 = _comment.getSender().getFirstName(); 
            String greyText = " "+getTypeAction(_comment.getType())+" ";  
            String blueText2 = place.getName();
            
            holder.authorText.setText(blueText1 + greyText+ blueText2);
            // The cast relies on the TextView holding its text as a Spannable. Spans are added to
            // that live text, so they have to be set after setText, never before it.
            final Spannable txt = (Spannable) holder.authorText.getText();
            // LinkMovementMethod routes taps inside the text to the clickable spans; without it
            // the spans would colour the text but not react.
            holder.authorText.setMovementMethod(LinkMovementMethod.getInstance());
            // Tapping the sender name opens the anonymous user screen, the same target as tapping
            // the avatar below.
            NoLineClickableSpan clickableSpanUser = new NoLineClickableSpan() {
                @Override
                public void onClick(View $widget) {
                    mContext.startActivity(new Intent(mContext, AnonymousUserActivity.class).putExtra("extra_anonymous_user", mAnonymousUser));
                }
            };
            NoLineClickableSpan clickableSpanPlace = new NoLineClickableSpan() {
                @Override
                public void onClick(View $widget) {
                    mContext.startActivity(new Intent(mContext, NewsOfPlaceActivity.class).putExtra("extra_places", place));
                }
            };
            // Clickable spans cover only the two blue segments, so taps on the action words do
            // nothing. The colour spans then cover all three segments back to back.
            txt.setSpan(clickableSpanUser, 0, blueText1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);            
            txt.setSpan(clickableSpanPlace, blueText1.length()+greyText.length(), blueText1.length()+greyText.length()+blueText2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);     
            txt.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue_text_1)), 0, blueText1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txt.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.grey_text_4)), blueText1.length(), blueText1.length()+greyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txt.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue_text_1)), blueText1.length()+greyText.length(), blueText1.length()+greyText.length()+blueText2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
            

            holder.authorImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View $v) {
                    mContext.startActivity(new Intent(mContext, AnonymousUserActivity.class).putExtra("extra_anonymous_user", mAnonymousUser));
                }
            });
            
            holder.dateText.setText("Le "+mFormater.format(_comment.getDate()));
            // Visibility is set in both branches because a recycled row may still show the badge
            // from an earlier spokesman item.
            if (news.isSpokesman()) {
            	holder.spokesmanBadge.setVisibility(View.VISIBLE);
            }
            else {
            	holder.spokesmanBadge.setVisibility(View.GONE);
            }
            // The listener is attached whatever the visibility is; a badge that is GONE simply
            // cannot be tapped.
            holder.spokesmanBadge.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View $v) {
                    if (mListener != null) {
                        mListener.onSpBadgeCliked();
                    }
                }
            });
            holder.remarkText.setText(_comment.getContent());
            // A null or empty image URL hides the picture. Otherwise the URL goes through
            // ImageUtils.getResizedImageUrl before loading.
            if (_comment.getImageUrl() != null && !_comment.getImageUrl().equalsIgnoreCase("")) {
                holder.attachedImage.setVisibility(View.VISIBLE);
                holder.attachedImage.setImageUrl(ImageUtils.getResizedImageUrl(mContext, _comment.getImageUrl(), 300, 100, true));
            } else {
                holder.attachedImage.setVisibility(View.GONE);
            }

            // Any non-null reply, even an empty one, selects the replied layout. Without a reply,
            // the remark status picks the refused block, the transmitted block or no status block.
            if (reply != null) {
                holder.responseLayout.setVisibility(View.VISIBLE);
                holder.responseSenderText.setVisibility(View.VISIBLE);
                holder.responseDateText.setVisibility(View.VISIBLE);
                holder.ratingSection.setVisibility(View.VISIBLE);
                holder.responseStatusIcon.setImageResource(R.drawable.s_replied);
                // Typeface and colour are set back explicitly because the refused and transmitted
                // branches switch a recycled row to bold, coloured, size-12 text.
                holder.responseText.setTypeface(null, Typeface.NORMAL);
                holder.responseText.setTextColor(mContext.getResources().getColor(R.color.grey_text_4));
                // Replies over 100 characters are cut to the first 100, followed by an ellipsis
                // and an underlined coloured prompt, and the result is parsed as HTML; a
                // 150-character reply shows 100 characters. Shorter replies are set as plain text.
                // Both paths restore size 14 after the status branches set 12.
                if (reply.length() > 100) {
                    holder.responseText.setTextSize(14);
                    String textResponse = reply.substring(0, 100) + "...";
                    holder.responseText.setText(Html.fromHtml(textResponse + "<font color='#3eadd5'> <u>Voir la réponse</u></font>"));
                } else {
                    holder.responseText.setTextSize(14);
                    holder.responseText.setText(reply);
                }
                
                holder.responseContentLayout.setBackgroundResource(R.drawable.bubble_status_green);
                holder.responseDateText.setText("Le "+mFormater.format(_comment.getRepliedDate()));

                // Whole-star steps keep the rating integral, which the x/5 label relies on when it
                // truncates the float.
                holder.ratingBar.setStepSize(1);
                // A user rating of -1 marks a remark this user has not rated yet. The bar starts
                // at 0, the label shows a dash and the badge is grey.
                if(_comment.getUserRating() == -1) {
                    holder.ratingBar.setRating(0);
                    // A recycled row may still be in indicator mode from an already rated remark
                    holder.ratingBar.setIsIndicator(false);
                    holder.confirmRatingLayout.setVisibility(View.GONE);
                    holder.ratingValue.setText("-/5");
                    holder.ratingValueContainer.setBackgroundResource(R.drawable.bg_grey_notate);
                    final NewsItemHolder holder2 = holder;
                    // Only changes made by the user react. setRating calls made while binding
                    // arrive with fromUser false, so they never open the confirm bar.
                    holder.ratingBar.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
                        @Override
                        public void onRatingChanged(final RatingBar $ratingBar, float $rating, boolean $fromUser) {
                            if ($fromUser) {
                                holder2.confirmRatingLayout.setVisibility(View.VISIBLE);
                                // The label truncates the float rating, so 4.0 shows 4/5. The
                                // background is green above 3, red below 3 and orange at exactly
                                // 3.
                                holder2.ratingValue.setText(Float.valueOf($ratingBar.getRating()).intValue() + "/5");
                                if ($ratingBar.getRating() > 3) {
                                    holder2.ratingValueContainer.setBackgroundResource(R.drawable.bg_green_notate);
                                } else if ($ratingBar.getRating() < 3) {
                                    holder2.ratingValueContainer.setBackgroundResource(R.drawable.bg_red_notate);
                                } else {
                                    holder2.ratingValueContainer.setBackgroundResource(R.drawable.bg_orange_notate);
                                }
                                // The confirm and cancel handlers are replaced on every user
                                // change so they capture the current bar. Confirm reads the rating
                                // at click time, passes it to the listener with the remark and
                                // hides the confirm bar.
                                holder2.confirmRatingBtn.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View $v) {
                                        
                                        holder2.ratingBar.setRating($ratingBar.getRating());
                                        if (mListener != null) {
                                            mListener.onRatingNotify(_comment, $ratingBar.getRating());
                                        }
                                        holder2.confirmRatingLayout.setVisibility(View.GONE);
                                    }
                                });
                                // Cancel restores the unrated look (zero stars, dash label, grey
                                // badge, confirm bar hidden) without telling the listener.
                                holder2.cancelRatingBtn.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View $v) {
                                        holder2.ratingBar.setRating(0);
                                        holder2.ratingValue.setText("-/5");
                                        holder2.ratingValueContainer.setBackgroundResource(R.drawable.bg_grey_notate);
                                        holder2.confirmRatingLayout.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    });
                } else {
                    // For an already rated remark, the stored value is shown with the same colour
                    // thresholds. The listener is then detached and the bar switched to indicator
                    // mode, so the stars can no longer be changed from this row.
                    holder.confirmRatingLayout.setVisibility(View.GONE);
                    holder.ratingBar.setRating(_comment.getUserRating());
                    holder.ratingValue.setText(Float.valueOf(_comment.getUserRating()).intValue() + "/5");
                    if(_comment.getUserRating() > 3) {
                        holder.ratingValueContainer.setBackgroundResource(R.drawable.bg_green_notate);
                    } else if (_comment.getUserRating() < 3) {
                        holder.ratingValueContainer.setBackgroundResource(R.drawable.bg_red_notate);
                    } else {
                        holder.ratingValueContainer.setBackgroundResource(R.drawable.bg_orange_notate);
                    }
                    holder.ratingBar.setOnRatingBarChangeListener(null);
                    holder.ratingBar.setIsIndicator(true);
                }
            }
            else {
                // Statuses 3 and 9 both take this branch. The block shows only the status icon and
                // a fixed bold message on an orange bubble, with no sender, date or rating.
                if((_comment.getStatus() == 3)||(_comment.getStatus() == 9)) {
                    //Le statut de la remark est :refusée
                    holder.confirmRatingLayout.setVisibility(View.GONE);
                    holder.responseLayout.setVisibility(View.VISIBLE);
                    holder.responseSenderText.setVisibility(View.GONE);
                    holder.responseDateText.setVisibility(View.GONE);
                    holder.ratingSection.setVisibility(View.GONE);
                    holder.responseContentLayout.setBackgroundResource(R.drawable.bubble_status_orange);
                    holder.responseStatusIcon.setImageResource(R.drawable.s_refused);
                    holder.responseText.setTextSize(12);
                      holder.responseText.setTextColor(mContext.getResources().getColor(R.color.orange_text_status));
                    holder.responseText.setTypeface(null, Typeface.BOLD);
                    holder.responseText.setText("Le gérant n'a pas souhaité donner suite à cette remarque.");
                }
                else {
                    // Statuses 2, 7, 8 and 10 show a blue bubble whose message says how long ago
                    // the remark was transmitted, measured against the device clock.
                    if((_comment.getStatus() == 2)||(_comment.getStatus() == 7)||(_comment.getStatus() == 8)||(_comment.getStatus() == 10)) {
                        holder.confirmRatingLayout.setVisibility(View.GONE);
                        holder.responseLayout.setVisibility(View.VISIBLE);
                        holder.responseSenderText.setVisibility(View.GONE);
                        holder.responseDateText.setVisibility(View.GONE);
                        holder.ratingSection.setVisibility(View.GONE);
                        holder.responseContentLayout.setBackgroundResource(R.drawable.bubble_status_blue);
                        holder.responseStatusIcon.setImageResource(R.drawable.s_transmit);
                        holder.responseText.setTextSize(12);
                        holder.responseText.setTextColor(mContext.getResources().getColor(R.color.blue_text_status));
                        holder.responseText.setTypeface(null, Typeface.BOLD);
                        Calendar _nowCal = Calendar.getInstance();
                        long mydate = _nowCal.getTimeInMillis();
                        // The transmitted date is compared as epoch milliseconds with the current
                        // time. A date in the future gives a negative difference, which falls into
                        // the first band.
                        long transmittedDate = _comment.getTransmittedDate();
                        long dif = mydate - transmittedDate;
                        // The elapsed time picks the wording by band: under one minute, whole
                        // minutes under an hour, whole hours under a day, yesterday under two
                        // days, and whole days beyond that. Example: 150,000 ms gives 150,000 /
                        // 60,000 = 2 minutes by integer division.
                        if(dif<(60 * 1000)) {
                            holder.responseText.setText("Transmise au gérant il y a quelques secondes.");
                        }
                        else {
                            if(dif < (60 * 60 * 1000)) {
                                int min = (int) (dif / (60 * 1000));
                                if(min == 1) {
                                    holder.responseText.setText("Transmise au gérant il y a une minute.");
                                }
                                else {
                                    holder.responseText.setText("Transmise au gérant il y a "+min+" minutes.");
                                }
                            }
                            else {
                                if(dif < (24 * 60 * 60 * 1000)) {
                                    int hours = (int) (dif / ((60 * 60 * 1000)));
                                    if((hours == 1)) {
                                        holder.responseText.setText("Transmise au gérant il y a une heure.");
                                    }
                                    else {
                                        holder.responseText.setText("Transmise au gérant il y a "+hours+" heures.");
                                    }
                                }
                                else {
                                    // 2 * 24 * 60 * 60 * 1000 is 172,800,000, which is still
                                    // within int range, so computing these bounds in int
                                    // arithmetic does not overflow before comparing with the long
                                    // difference.
                                    if(dif < (2 * 24 * 60 * 60 * 1000)) {
                                        holder.responseText.setText("Transmise au gérant hier.");
                                    }
                                    else {
                                        // Days are truncated by integer division, so 3 days and 20
                                        // hours shows 3.
                                        int jours = (int) (dif / ((24 * 60 * 60 * 1000)));
                                        if((jours == 1)) {
                                            holder.responseText.setText("Transmise au gérant il y a un jour.");
                                        }
                                        else {
                                            holder.responseText.setText("Transmise au gérant il y a "+jours+" jours.");
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else {
                        // Any other status hides the whole response block and each of its parts.
                        holder.responseLayout.setVisibility(View.GONE);
                        holder.confirmRatingLayout.setVisibility(View.GONE);
                        holder.responseLayout.setVisibility(View.GONE);
                        holder.responseSenderText.setVisibility(View.GONE);
                        holder.responseDateText.setVisibility(View.GONE);
                        holder.ratingSection.setVisibility(View.GONE);
                    }
                }
            }

            // With the flag set, a rebind ends any like spinner left by an earlier click on this
            // row or on a recycled one.
            if (mStopLikeAnimation) {
                holder.likeLoder.setVisibility(View.GONE);
                holder.likeBtn.setVisibility(View.VISIBLE);
            }
            // The liked state uses the good-rate colour, the green icon and a past-tense label.
            // The else branch restores the default label, colour and icon so recycled rows do not
            // keep the liked look.
            if (news.isLiking()) {
                holder.likeBtn.setText("encouragé");
                holder.likeBtn.setTextColor(mContext.getResources().getColor(R.color.response_good_rate));
                holder.likeBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.green_like, 0, 0, 0);
            } else {
                holder.likeBtn.setText(mContext.getResources().getString(R.string.i_support));
                holder.likeBtn.setTextColor(mContext.getResources().getColor(R.color.blue_text_4));
                holder.likeBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like, 0, 0, 0);
            }
            // Exactly 1 takes the singular noun; 0 and every other count take the plural.
            if (news.getLikesCount() == 1) {
                holder.supportCountText.setText(news.getLikesCount() + " encouragement");
            } else {
                holder.supportCountText.setText(news.getLikesCount() + " encouragements");
            }
            if (news.getCommentsCount() == 1) {
                holder.commentCountText.setText(news.getCommentsCount() + " commentaire");
            } else {
                holder.commentCountText.setText(news.getCommentsCount() + " commentaires");
            }
            // The comment button and the comment count both pass the whole feed item, not the
            // news, to two different listener calls: one to write a comment, one to show comments.
            holder.commentBtn.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View $v) {
                    if(mListener != null) {
                        mListener.onCommentNotify( activityItem);
                    }
                }
            });
            holder.commentCountText.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View $v) {
                    if(mListener != null) {
                        mListener.onCommentShow(activityItem);
                    }
                }
            });
            final NewsItemHolder holder3 = holder;
            // With a listener present, a like click notifies it with the news and swaps the button
            // for an animated spinner. The spinner stays until the row is rebound with
            // mStopLikeAnimation true. Without a listener the click does nothing.
            holder.likeBtn.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View $v) {
                    if(mListener != null) {
                        mListener.onLikeNotify(news);
                        holder3.likeLoder.setVisibility(View.VISIBLE);
                        holder3.likeLoder.startAnimation();
                        holder3.likeBtn.setVisibility(View.GONE);
                    }
                }
            });

            holder.shareBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View $v) {
                    if (mListener != null) {
                        mListener.onSharingNotify(news);
                    }
                }
            });
            // Tapping the attached picture passes the raw image URL, not the resized one, for
            // full-screen display.
            holder.attachedImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View $v) {
                    if (mListener != null) {
                        mListener.onOpenPictureFullScreen(_comment.getImageUrl());
                    }
                }
            });
        } else if (getItemViewType($position) == PLACE_TYPE) {
            // Place rows use the same recycling scheme, with a PlaceItemHolder kept in the tag.
            PlaceItemHolder holder;
            if ($convertView == null) {
                $convertView = mInflater.inflate(R.layout.place_item_row, $parent, false);
                holder = new PlaceItemHolder();
                holder.reasonPlaceLayout = $convertView.findViewById(R.id.reason_place_layout);
                holder.reasonPlaceText = (TextView) $convertView.findViewById(R.id.reason_place_textview);
                holder.logoPlaceImage = (SmartImageView) $convertView.findViewById(R.id.logo_place_imageview);
                holder.placeNameText = (TextView) $convertView.findViewById(R.id.place_name_textview);
                holder.placeAddressText = (TextView) $convertView.findViewById(R.id.address_textview);
                holder.placeCityText = (TextView) $convertView.findViewById(R.id.city_textview);
                holder.placeReplyTime = (TextView) $convertView.findViewById(R.id.reply_time_number_textview);
                holder.placeReplyRating = (TextView) $convertView.findViewById(R.id.reply_rating_number_textview);
                holder.placeCrmRatingQuality = (TextView) $convertView.findViewById(R.id.crm_quality);
                holder.placeReplyQuality = (TextView) $convertView.findViewById(R.id.reply_quality_number_textview);
                holder.placeReplyRatingProgress = (ProgressBar) $convertView.findViewById(R.id.reply_rating_progress);
                holder.placeReplyQualityProgress = (ProgressBar) $convertView.findViewById(R.id.reply_quality_progress);
                holder.ctaFooter = $convertView.findViewById(R.id.cta_footer);
                $convertView.setTag(holder);
            } else {
                holder = (PlaceItemHolder) $convertView.getTag();
            }

            final Place place = (Place) getItem($position).getActivityFeedObject();
            holder.reasonPlaceLayout.setVisibility(View.VISIBLE);
            // The header is a grey prefix, a bold blue name plus city, and a grey suffix. Example:
            // after the 6-char prefix, a 5-letter name and a 5-letter city make an 11-char blue
            // part spanning 6 to 17.
            String greyText1 = "Votre ";
            String blueText = place.getName()+" "+place.getCity(); 
            String greyText2 = " vous répond !";
            holder.reasonPlaceText.setText(greyText1 + blueText + greyText2);
            Spannable txt = (Spannable) holder.reasonPlaceText.getText();
            txt.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.grey_text_4)), 0, greyText1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txt.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue_text_1)), greyText1.length(), greyText1.length()+blueText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txt.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.grey_text_4)), greyText1.length()+blueText.length(), greyText1.length()+blueText.length()+greyText2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txt.setSpan(new StyleSpan(Typeface.BOLD), greyText1.length(), greyText1.length()+blueText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.logoPlaceImage.setImageUrl(place.getImageUri());
            holder.placeNameText.setText(place.getName());
            holder.placeAddressText.setText(place.getAddress());
            holder.placeCityText.setText(place.getPostalCode()+" "+place.getCity());

            // A new DateUtils is built on every bind to format the reply time in its short form.
            final DateUtils replyTimeFormater = new DateUtils(mContext);
            holder.placeReplyTime.setText(replyTimeFormater.formatTimeShort(place.getReplyTime()));
            // Each metric uses the middle-rate colour when its warning flag is set and the
            // good-rate colour otherwise.
            holder.placeReplyTime.setTextColor(place.hasReplyTimeWarning() ? mContext.getResources().getColor(R.color.response_middle_rate) : mContext.getResources().getColor(R.color.response_good_rate));
            // The reply rate text is rounded, but the progress bar gets a truncated int: 87.6
            // shows 88% while the bar is set to 87.
            holder.placeReplyRating.setText(Math.round(place.getReplyRate()) + "%");
            holder.placeReplyRating.setTextColor(place.hasReplyRateWarning() ? mContext.getResources().getColor(R.color.response_middle_rate) : mContext.getResources().getColor(R.color.response_good_rate));
            holder.placeReplyRatingProgress.setProgress((int)place.getReplyRate());
            holder.placeReplyRatingProgress.setProgressDrawable(mContext.getResources().getDrawable(place.hasReplyRateWarning() ? R.drawable.progress_orange_horizontal :  R.drawable.progress_green_horizontal));
            // A CRM rating of 0 or less shows a dash in place of the value.
            if(place.getCrmRating()>0) {
                holder.placeCrmRatingQuality.setText(place.getCrmRating() + " /5");
            } else {
                holder.placeCrmRatingQuality.setText("- /5");
            }
            // A reply rating of 0 or less shows a dash and hides its bar. Otherwise the rating out
            // of 5 is multiplied by 20 for the bar, so 4 gives 80.
            if(place.getReplyRating()>0) {
                holder.placeReplyQuality.setText(place.getReplyRating() + " /5");
                holder.placeReplyQuality.setTextColor(place.hasReplyRatingWarning() ? mContext.getResources().getColor(R.color.response_middle_rate) : mContext.getResources().getColor(R.color.response_good_rate));
                holder.placeReplyQualityProgress.setVisibility(View.VISIBLE);
                holder.placeReplyQualityProgress.setProgress(place.getReplyRating()*20);
                holder.placeReplyQualityProgress.setProgressDrawable(mContext.getResources().getDrawable(place.hasReplyRatingWarning() ? R.drawable.progress_orange_horizontal :  R.drawable.progress_green_horizontal));
            } else {
                holder.placeReplyQuality.setText("- /5");
                holder.placeReplyQualityProgress.setVisibility(View.GONE);
            }

            // The footer opens the remark screen for this place, passing the place under the same
            // extra key the header place span uses.
            holder.ctaFooter.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View $v) {
                    mContext.startActivity(new Intent(mContext, RemarkActivity.class).putExtra("extra_places", place));
                }
            });
        } else if (getItemViewType($position) == BRAND_TYPE) {
            // Brand rows mirror place rows: the same metric rules, colour choices and progress
            // conversions, read from a Brand instead.
            BrandItemHolder holder;
            if ($convertView == null) {
                $convertView = mInflater.inflate(R.layout.brand_item_row, $parent, false);
                holder = new BrandItemHolder();
                holder.reasonBrandLayout = $convertView.findViewById(R.id.reason_brand_layout);
                holder.reasonBrandText = (TextView) $convertView.findViewById(R.id.reason_brand_textview);
                holder.brandLogoImageview = (SmartImageView) $convertView.findViewById(R.id.logo_brand_imageview);
                holder.brandNameText = (TextView) $convertView.findViewById(R.id.brand_name_textview);
                holder.brandBannerImageview = (SmartImageView) $convertView.findViewById(R.id.brand_banner_imageview);
                holder.brandReplyTime = (TextView) $convertView.findViewById(R.id.reply_time_number_textview);
                holder.brandReplyRating = (TextView) $convertView.findViewById(R.id.reply_rating_number_textview);
                holder.brandCrmRatingQuality = (TextView) $convertView.findViewById(R.id.crm_quality);
                holder.brandReplyQuality = (TextView) $convertView.findViewById(R.id.reply_quality_number_textview);
                holder.brandReplyRatingProgress = (ProgressBar) $convertView.findViewById(R.id.reply_rating_progress);
                holder.brandReplyQualityProgress = (ProgressBar) $convertView.findViewById(R.id.reply_quality_progress);
                holder.ctaFooter = $convertView.findViewById(R.id.cta_footer);
                $convertView.setTag(holder);
            } else {
                holder = (BrandItemHolder) $convertView.getTag();
            }

            final Brand brand = (Brand) getItem($position).getActivityFeedObject();
            holder.reasonBrandLayout.setVisibility(View.VISIBLE);

            // Only the brand name is blue and bold; the grey span covers the fixed prefix.
            String greyText = "Le pire et le meilleur dans votre enseigne ";
            String blueText = brand.getName();
            holder.reasonBrandText.setText(greyText + blueText);
            Spannable txt = (Spannable) holder.reasonBrandText.getText();
            txt.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.grey_text_4)), 0, greyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txt.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue_text_1)), greyText.length(), greyText.length()+blueText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txt.setSpan(new StyleSpan(Typeface.BOLD), greyText.length(), greyText.length()+blueText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.brandNameText.setText(brand.getName());
            holder.brandLogoImageview.setImageUrl(brand.getLogoImageURL());
            holder.brandBannerImageview.setImageUrl(brand.getBannerImageURL());

            holder.ctaFooter.setVisibility(View.VISIBLE);

            final DateUtils replyTimeFormater = new DateUtils(mContext);
            holder.brandReplyTime.setText(replyTimeFormater.formatTimeShort(brand.getReplyTime()));
            holder.brandReplyTime.setTextColor(brand.hasReplyTimeWarning() ? mContext.getResources().getColor(R.color.response_middle_rate) : mContext.getResources().getColor(R.color.response_good_rate));
            holder.brandReplyRating.setText(Math.round(brand.getReplyRate()) + "%");
            holder.brandReplyRating.setTextColor(brand.hasReplyRateWarning() ? mContext.getResources().getColor(R.color.response_middle_rate) : mContext.getResources().getColor(R.color.response_good_rate));
            holder.brandReplyRatingProgress.setProgress((int)brand.getReplyRate());
            holder.brandReplyRatingProgress.setProgressDrawable(mContext.getResources().getDrawable(brand.hasReplyRateWarning() ? R.drawable.progress_orange_horizontal :  R.drawable.progress_green_horizontal));
            if(brand.getCrmRating()>0) {
                holder.brandCrmRatingQuality.setText(brand.getCrmRating() + " /5");
            } else {
                holder.brandCrmRatingQuality.setText("- /5");
            }
            if(brand.getReplyRating()>0) {
                holder.brandReplyQuality.setText(brand.getReplyRating() + " /5");
                holder.brandReplyQuality.setTextColor(brand.hasReplyRatingWarning() ? mContext.getResources().getColor(R.color.response_middle_rate) : mContext.getResources().getColor(R.color.response_good_rate));
                holder.brandReplyQualityProgress.setVisibility(View.VISIBLE);
                holder.brandReplyQualityProgress.setProgress(brand.getReplyRating()*20);
                holder.brandReplyQualityProgress.setProgressDrawable(mContext.getResources().getDrawable(brand.hasReplyRatingWarning() ? R.drawable.progress_orange_horizontal :  R.drawable.progress_green_horizontal));
            } else {
                holder.brandReplyQuality.setText("- /5");
                holder.brandReplyQualityProgress.setVisibility(View.GONE);
            }
        }
        else if (getItemViewType($position) == SMCARD_TYPE) {
        	// Card rows are inflated fresh on every bind, whatever $convertView holds. A card type
        	// matching neither constant leaves $convertView as it was passed in, which may be
        	// null.
        	SmCardItem smCardItem = (SmCardItem) getItem($position).getActivityFeedObject();
        	/*
        	 * Spokesman CTA
        	 */
        	if (smCardItem.getCardType().equals(BECOME_SPOKESMAN_CARD)) {
	        	$convertView = mInflater.inflate(R.layout.spokesman_item_row, $parent, false);
	            final SpokesmaHolder spokesmaHolder = new SpokesmaHolder();
	            spokesmaHolder.spokesmanTv1 = (TextView) $convertView.findViewById(R.id.spokesman_tv1);
	            spokesmaHolder.spokesmanTv2 = (TextView) $convertView.findViewById(R.id.spokesman_tv2);
	            spokesmaHolder.spokesmanBtn = (TextView) $convertView.findViewById(R.id.spokesman_btn);
	            $convertView.setTag(spokesmaHolder);
	        	// The unit price is formatted with two decimals in the default locale, so the
	        	// decimal separator may be a comma.
	        	spokesmaHolder.spokesmanTv1.setText("Devenez Porte-Parole Torritra et gagnez "+ String.format("%.2f", AccountUtils.getSpokesmanUnitPrice(mContext)) +"€ par remarque");
	        	spokesmaHolder.spokesmanTv2.setText("1 remarque par jour = 127€ par an");
	        	// Likes and messages each count once when they reach 2. Adding challengNumber
	        	// shifts the sum to 2, 3 or 4: neither met gives 2 and the two-steps-left text,
	        	// one met gives 3 and the one-step-left text, both met give 4 and the green
	        	// sign-in text.
	        	int challengDone = 0;
	        	int challengNumber = 2;
	        	boolean likesChalleng = false;
	        	if (AccountUtils.getSpokesmanLikesCount(mContext) >= 2) {
	        		challengDone++;
	        		likesChalleng = true;
	        	}
	        	boolean msgsChalleng = false;
	        	if (AccountUtils.getSpokesmanMessagesCount(mContext) >= 2) {
	        		challengDone++;
	        		msgsChalleng = true;
	        	}
	        	challengDone += challengNumber;
	        	if (challengDone == 2) {
	        		spokesmaHolder.spokesmanBtn.setText(R.string.spokesman_2_steps_left);
	        		spokesmaHolder.spokesmanBtn.setBackgroundColor(mContext.getResources().getColor(R.color.blue_btn_card_bg));
	        	}
	        	else if (challengDone == 4) {
	        		spokesmaHolder.spokesmanBtn.setText(R.string.spokesman_signin_now);
	        		spokesmaHolder.spokesmanBtn.setBackgroundColor(mContext.getResources().getColor(R.color.green_btn_card_bg));
	        	}
	        	else {
	        		spokesmaHolder .spokesmanBtn.setText(R.string.spokesman_1_step_left);
	        		spokesmaHolder.spokesmanBtn.setBackgroundColor(mContext.getResources().getColor(R.color.blue_btn_card_bg));
	        	}
        	}
        	
        	/*
        	 * Get Sponsorship CTA
        	 */
        	else if (smCardItem.getCardType().equals(GET_SPONSORSHIP_EARN_CARD)) {
        		// The sponsorship card runs the same challenge count as the spokesman card. It
        		// differs in its texts and in using the orange background where the spokesman card
        		// uses blue.
        		$convertView = mInflater.inflate(R.layout.spokesman_sponsorship_item_row, $parent, false);
        		final SponsorshipHolder sponsorshipHolder = new SponsorshipHolder();
        		sponsorshipHolder.sponsorshipTv1 = (TextView) $convertView.findViewById(R.id.sponsorship_tv1);
        		sponsorshipHolder.sponsorshipTv2 = (TextView) $convertView.findViewById(R.id.sponsorship_tv2);
        		sponsorshipHolder.sponsorshipBtn = (TextView) $convertView.findViewById(R.id.sponsorship_btn);
        		$convertView.setTag(sponsorshipHolder);
        		sponsorshipHolder.sponsorshipTv1.setText("Profitez de votre bonus parrainage");
        		sponsorshipHolder.sponsorshipTv2.setText("Devenez Porte-Parole et gagnez "+ String.format("%.2f", AccountUtils.getSpokesmanUnitPrice(mContext)) +"€ par remarque + 1€ de bonus parrainage !");
        		int challengDone = 0;
	        	int challengNumber = 2;
	        	boolean likesChalleng = false;
	        	if (AccountUtils.getSpokesmanLikesCount(mContext) >= 2) {
	        		challengDone++;
	        		likesChalleng = true;
	        	}
	        	boolean msgsChalleng = false;
	        	if (AccountUtils.getSpokesmanMessagesCount(mContext) >= 2) {
	        		challengDone++;
	        		msgsChalleng = true;
	        	}
	        	challengDone += challengNumber;
	        	if (challengDone == 2) {
	        		sponsorshipHolder.sponsorshipBtn.setText(R.string.spokesman_2_steps_left);
	        		sponsorshipHolder.sponsorshipBtn.setBackgroundColor(mContext.getResources().getColor(R.color.orange_btn_card_bg));
	        	}
	        	else if (challengDone == 4) {
	        		sponsorshipHolder.sponsorshipBtn.setText(R.string.spokesman_signin_now);
	        		sponsorshipHolder.sponsorshipBtn.setBackgroundColor(mContext.getResources().getColor(R.color.green_btn_card_bg));
	        	}
	        	else {
	        		sponsorshipHolder .sponsorshipBtn.setText(R.string.spokesman_1_step_left);
	        		sponsorshipHolder.sponsorshipBtn.setBackgroundColor(mContext.getResources().getColor(R.color.orange_btn_card_bg));
	        	}
        	}
        }
        else if (getItemViewType($position) == ARTICLE_TYPE) {
            // Article rows read the model before the holder. The image is set to the placeholder
            // before the new URL so a recycled row does not keep the old picture.
            final Article article = (Article) getItem($position).getActivityFeedObject();
            ArticleItemHolder holder;
            if ($convertView == null) {
                $convertView = mInflater.inflate(R.layout.article_item_row, $parent, false);
                final ArticleItemHolder h = new ArticleItemHolder();

                h.reasonArticleText = (TextView) $convertView.findViewById(R.id.reason_article_textview);  
                h.dateArticleText = (TextView) $convertView.findViewById(R.id.date_article_textview);  
                h.articleImageview = (SmartImageView) $convertView.findViewById(R.id.article_image_imageview);
                h.articleTextView = (TextView) $convertView.findViewById(R.id.article_textview);  
                $convertView.setTag(h);
                holder = h;
            } else {
                holder = (ArticleItemHolder) $convertView.getTag();
                holder.articleImageview.setImageUrl("");
            }
            holder.articleImageview.setImageResource(R.drawable.imageview_placeholder);
            holder.articleTextView.setText(article.getDescription());
            holder.reasonArticleText.setText(article.getTitle());
            holder.articleImageview.setImageUrl(article.getImageUrl());
            // The publication date uses the day-month-year formatter, without a time.
            holder.dateArticleText.setText("Publié le "+mFormaterDateArticle.format(article.getPublishedDate()));
        }
        // For an unrecognised view type no branch runs, and the given $convertView is returned
        // unchanged.
        return $convertView;
    }

    /*
     * (non-Javadoc)
     * @see com.torritra.ui.CustomListAdapter#getItemViewType(int)
     */
    @Override
    public int getItemViewType(int $position) {
        // -1 is the value Android adapter views treat as an ignored view type, so rows with an
        // unknown type string are not recycled. Matching on the type string is exact and
        // case-sensitive.
        int viewType = -1;
        if (getItem($position).getActivityFeedType().equals("news")) {
            viewType = NEWS_TYPE;
        } else if (getItem($position).getActivityFeedType().equals("place")) {
            viewType = PLACE_TYPE;
        } else if (getItem($position).getActivityFeedType().equals("brand")) {
            viewType = BRAND_TYPE;
        } else if (getItem($position).getActivityFeedType().equals("article")) {
            viewType = ARTICLE_TYPE;
        } else if (getItem($position).getActivityFeedType().equals("smcard")) {
            viewType = SMCARD_TYPE;
        }
        return viewType;
    }

    /*
     * (non-Javadoc)
     * @see com.torritra.ui.CustomListAdapter#getViewTypeCount()
     */
    @Override
    public int getViewTypeCount() {
        // This must count every code getItemViewType can return other than -1; the codes 0 to 4
        // make 5.
        return 5;
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so ids do not tell items apart.
        return 0;
    }

    /**
     * Maps remark types 0 to 3 to the compliment, problem, question and suggestion action strings.
     * Any other value falls back to the question string.
     */
    public String getTypeAction(int type){
    	String string;
        switch (type) {
            case 0: string = mContext.getResources().getString(R.string.comment_compliment_action); break;
            case 1: string = mContext.getResources().getString(R.string.comment_problem_action); break;
            case 2: string = mContext.getResources().getString(R.string.comment_question_action); break;
            case 3: string = mContext.getResources().getString(R.string.comment_suggestion_action); break;
            default:
            	string = mContext.getResources().getString(R.string.comment_question_action);
                 break;
        }
        return string ;
    }
	/*******************************************
	 * LISTENER SETTER
	 *******************************************/
	public void setListener(ActivityFeedAdapterListener $listener) {
		// Passing null detaches the receiver; the null checks in the click handlers then skip
		// every callback.
		mListener = $listener;
	}
	
	/**
	 * This only sets the flag. The spinner is hidden when a news row is next bound, not
	 * immediately.
	 */
	public void stopLikeAnimation() {
	    mStopLikeAnimation = true;
	}
	

    /**************************************** INNER CLASSES **************************************/
	
   static class SponsorshipHolder {
       /**
        * Cached views of the sponsorship card row; a new holder is built on each card bind.
        */
       TextView sponsorshipTv1;
       TextView sponsorshipTv2;
       TextView sponsorshipBtn;
   }
   
   static class SpokesmaHolder {
       /**
        * Cached views of the spokesman card row, built anew on each bind like the sponsorship
        * holder.
        */
       TextView spokesmanTv1;
       TextView spokesmanTv2;
       TextView spokesmanBtn;
   }
	
    static class ArticleItemHolder {
        /**
         * Views of an article row, reused through the view tag across recycled rows.
         */
        SmartImageView articleImageview;
        TextView articleTextView;
        TextView reasonArticleText;
        TextView dateArticleText;
    }

    static class NewsItemHolder {
        /**
         * Views of a news row. getView resets most of them on each bind because a row is recycled
         * across different remarks and statuses.
         */
        RoundedImageView authorImage;
        TextView authorText;
        ImageView type;
        TextView dateText;
        SmartImageView attachedImage;
        TextView remarkText;
        ImageView responseStatusIcon;
        View responseContentLayout;
        View responseLayout;
        TextView responseSenderText;
        TextView responseDateText;
        TextView responseText;
        View ratingSection;
        /**
         * Spinner that takes the like button's place between a like click and the next rebind.
         */
        LoadingEmptyView likeLoder;
        TextView likeBtn;
        TextView commentBtn;
        TextView shareBtn;
        TextView supportCountText;
        TextView commentCountText;
        RatingBar ratingBar;
        View confirmRatingLayout;
        Button confirmRatingBtn;
        Button cancelRatingBtn;
        View ratingValueContainer;
        TextView ratingValue;
        ProgressBar progressBar;
        View spokesmanBadge;
    }

    static class PlaceItemHolder {
        /**
         * Views of a place row; the metric fields are looked up with the same ids the brand holder
         * uses.
         */
        View reasonPlaceLayout;
        TextView reasonPlaceText;
        SmartImageView logoPlaceImage;
        TextView placeNameText;
        TextView placeAddressText;
        TextView placeCityText;
        TextView placeReplyTime;
        TextView placeReplyRating;
        TextView placeCrmRatingQuality;
        TextView placeReplyQuality;
        ProgressBar placeReplyRatingProgress;
        ProgressBar placeReplyQualityProgress;
        View ctaFooter;
    }

    static class BrandItemHolder {
        /**
         * Views of a brand row, using the place row's metric ids plus logo and banner images.
         */
        View reasonBrandLayout;
        TextView reasonBrandText;
        SmartImageView brandLogoImageview;
        TextView brandNameText;
        SmartImageView brandBannerImageview;
        TextView brandReplyTime;
        TextView brandReplyRating;
        TextView brandCrmRatingQuality;
        TextView brandReplyQuality;
        ProgressBar brandReplyRatingProgress;
        ProgressBar brandReplyQualityProgress;
        View ctaFooter;
    }
}
