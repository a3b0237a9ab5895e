/*
 * A RelativeLayout that inflates loading_empty_view, gives its loader_layout the loader_bg
 * background and its progress image an animated drawable. The animation does not run until
 * startAnimation is called.
 */
package com.torritra.ui.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torritra.R;

public class LoadingEmptyView extends RelativeLayout
{

	private AnimationDrawable loadingAnimation;

	/**
	 * Inflates nothing and leaves loadingAnimation null, so startAnimation needs a view built with
	 * the AttributeSet constructor, as from layout XML.
	 */
	public LoadingEmptyView(Context context)
	{
		super(context);
	}

	public LoadingEmptyView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.loading_empty_view, this);
		View loaderLayout = findViewById(R.id.loader_layout);
		ImageView loadingImage = (ImageView) findViewById(R.id.progress_image);
		loaderLayout.setBackgroundResource(R.drawable.loader_bg);
		loadingImage.setBackgroundResource(R.drawable.progress_drawable);
		// The cast holds only while progress_drawable is an animation-list resource.
		loadingAnimation = (AnimationDrawable) (loadingImage).getBackground();
	}

	/** Starts the loading animation **/
	public void startAnimation()
	{
		loadingAnimation.start();
	}
}
