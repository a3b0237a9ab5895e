/*
 * Declares the callback through which a message row reports a confirmed star rating.
 */
package com.torritra.ui;

import com.torritra.model.Remark;

public interface MessageAdapterListener {

	public void ratingNotify(Remark remark, float nbStars);
}
