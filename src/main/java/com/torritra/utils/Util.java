package com.torritra.utils;

import android.content.res.Resources;
import android.util.TypedValue;

public class Util {
	/**
	 * Convert a dp value to pixels.
	 * 
	 * @param res
	 *            Resources
	 * @param dp
	 *            value in dp
	 * @return value in px
	 */
	public static int dpToPx(Resources res, int dp) {
		// The float result is truncated, so 3 dp at density 1.5 gives 4 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				res.getDisplayMetrics());
	}
}
