/*
 * Clips the image's drawing to a circle centred in the view, with a radius of half the shorter
 * side. The path is rebuilt at each draw, so the circle follows any change in size.
 */
package com.torritra.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.loopj.android.image.SmartImageView;

/**
 * A SmartImageView drawn inside a circle: used for the users' pictures.
 */
public class RoundedImageView extends SmartImageView
{
	private final Path mClip = new Path();

	public RoundedImageView(Context context)
	{
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		mClip.reset();
		// For a 100 by 60 view, the circle is centred at (50, 30) with radius 30, so the corners
		// and the ends of the longer side are cut away.
		mClip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mClip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
