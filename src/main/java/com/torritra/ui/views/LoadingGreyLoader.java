/*
 * Inflates loading_empty_view and gives its progress image the grey animated drawable, without
 * setting the loader_layout background. startAnimation starts it.
 */
package com.torritra.ui.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torritra.R;

public class LoadingGreyLoader extends RelativeLayout
{

	private AnimationDrawable loadingAnimation;

	/**
	 * Leaves loadingAnimation null, so only views built with the AttributeSet constructor can
	 * start the animation.
	 */
	public LoadingGreyLoader(Context context)
	{
		super(context);
	}

	public LoadingGreyLoader(Context context, AttributeSet attrs){

		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.loading_empty_view, this);
		ImageView loadingImage = (ImageView) findViewById(R.id.progress_image);
		loadingImage.setBackgroundResource(R.drawable.progress_grey_drawable);
		// The cast holds only while progress_grey_drawable is an animation-list resource.
		loadingAnimation = (AnimationDrawable) (loadingImage).getBackground();

	}

	/** Starts the loading animation **/
	public void startAnimation()
	{
		loadingAnimation.start();
	}
}
