/*
 * Each constructor sets the light face once the superclass is built, so the face overrides a
 * typeface from layout attributes; a later setTypeface call made in code replaces it.
 */
package com.torritra.ui.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the light sans-serif (Roboto Light) face.
 */
public class RobotoLightTextView extends TextView
{
	public RobotoLightTextView(Context context)
	{
		super(context);
		setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
	}

	public RobotoLightTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
	}
}
