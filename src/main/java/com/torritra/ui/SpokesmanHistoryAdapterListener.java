/*
 * Callbacks from spokesman history rows for picture added, message removal and tell-me-more
 * requests.
 */
package com.torritra.ui;

import com.torritra.model.Remark;

public interface SpokesmanHistoryAdapterListener {

	public abstract void onPictureAdded(int spokesmanRemarkID, Remark remark);

	public abstract void onRemoveMessageAsked(long remarkID, int position);

	void onTellMeMoreAsked();
}
