/*
 * Extends ViewPager with two switches and a per-position table. setPagingEnabled stops touch
 * paging by answering false from both touch hooks, and setScrollDurationFactor scales the length
 * of every scroll the pager starts. Both constructors swap in the scaling Scroller through
 * reflection, and the factor is read at each scroll, so it may be changed at any time.
 * setObjectForPosition records one object per position, and a later call for the same position
 * replaces the earlier one.
 */
package com.torritra.ui.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * A ViewPager whose page changes can be slowed down, whose swiping can be turned off, and that keeps
 * the object that its adapter made for each position.
 */
public class CustomViewPager extends ViewPager
{
	private boolean mPagingEnabled = true;
	private double mScrollDurationFactor = 1;
	private final HashMap<Integer, Object> mObjects = new HashMap<Integer, Object>();

	public CustomViewPager(Context context)
	{
		super(context);
		useSlowerScroller();
	}

	public CustomViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		useSlowerScroller();
	}

	public void setScrollDurationFactor(double factor)
	{
		mScrollDurationFactor = factor;
	}

	public void setPagingEnabled(boolean enabled)
	{
		mPagingEnabled = enabled;
	}

	public void setObjectForPosition(Object object, int position)
	{
		mObjects.put(position, object);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// When paging is off the superclass never sees the event, so neither a swipe nor a drag
		// can start.
		return mPagingEnabled && super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		return mPagingEnabled && super.onInterceptTouchEvent(event);
	}

	/** Puts in a Scroller that stretches each scroll by the duration factor. */
	private void useSlowerScroller()
	{
		try
		{
			Field scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
			interpolator.setAccessible(true);
			scroller.set(this, new Scroller(getContext(), (Interpolator) interpolator.get(null))
			{
				@Override
				public void startScroll(int startX, int startY, int dx, int dy, int duration)
				{
					// The factor is read at each call: with a factor of 2, a 600 ms page change
					// runs for 1200 ms, and the cast drops any fraction.
					super.startScroll(startX, startY, dx, dy, (int) (duration * mScrollDurationFactor));
				}
			});
		}
		catch (Exception e)
		{
			// Without the field the pager keeps its own speed.
		}
	}
}
