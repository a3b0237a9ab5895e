/*
 * Both constructors apply the light italic face after the superclass reads its attributes, so a
 * typeface or text style from the layout is overridden; a later setTypeface call still replaces
 * it.
 */
package com.torritra.ui.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the light sans-serif (Roboto Light) face, italic.
 */
public class RobotoLightItalicTextView extends TextView
{
	public RobotoLightItalicTextView(Context context)
	{
		super(context);
		setTypeface(Typeface.create("sans-serif-light", Typeface.ITALIC));
	}

	public RobotoLightItalicTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setTypeface(Typeface.create("sans-serif-light", Typeface.ITALIC));
	}
}
