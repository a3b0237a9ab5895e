/*
 * Callbacks a host implements to receive actions taken on activity feed items: rating a remark,
 * liking, sharing or commenting on news, showing comments, opening an image URL full screen, and a
 * badge tap.
 */
package com.torritra.ui;

import com.torritra.model.ActivityFeed;
import com.torritra.model.News;
import com.torritra.model.Remark;

public interface ActivityFeedAdapterListener {

	public abstract void onRatingNotify(Remark remark, float rating);
	public abstract void onLikeNotify(News news);
	public abstract void onSharingNotify(News news);
	public abstract void onCommentNotify(ActivityFeed feed);
	
	public abstract void onCommentShow(ActivityFeed feed);

	public abstract void onOpenPictureFullScreen(String imgUrl);

	public abstract void onSpBadgeCliked();

}
