/*
 * Inflates loading_empty_view and gives its progress image progress_drawable, leaving
 * loader_layout's background as the layout defines it. startAnimation starts the animation.
 */
package com.torritra.ui.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torritra.R;

public class LoadingWhiteLoader extends RelativeLayout
{

	private AnimationDrawable loadingAnimation;

	/**
	 * Leaves loadingAnimation null, so only views built with the AttributeSet constructor can
	 * start the animation.
	 */
	public LoadingWhiteLoader(Context context)
	{
		super(context);
	}

	public LoadingWhiteLoader(Context context, AttributeSet attrs){

		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.loading_empty_view, this);
		
		ImageView loadingImage = (ImageView) findViewById(R.id.progress_image);
		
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
