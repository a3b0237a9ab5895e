/*
 * Both constructors set the typeface after the superclass has read the XML attributes, so the
 * light face replaces any typeface given in layout attributes.
 */
package com.torritra.ui.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A EditText in the light sans-serif (Roboto Light) face.
 */
public class RobotoLightEditText extends EditText
{
	public RobotoLightEditText(Context context)
	{
		super(context);
		setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
	}

	public RobotoLightEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
	}
}
