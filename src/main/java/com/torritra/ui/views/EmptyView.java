/*
 * A vertical, centred placeholder for lists that switches between loading, empty and error states,
 * each with its own text and click listener. setState is the only public way to change state; it
 * sets mCurrentState, shows or hides the message and swaps the view's click listener. Message
 * resource ids come from constructor arguments or styled attributes and can be replaced later with
 * setMessagesIds, taking effect on the next setState.
 */
package com.torritra.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritra.R;

public class EmptyView extends LinearLayout
{

	public static final int STATE_LOADING = 0;
	public static final int STATE_EMPTY = 1;
	public static final int STATE_ERROR = 2;

	public static final int IMAGE_PLACES = 0;
	public static final int IMAGE_MESSAGES = 1;
	public static final int IMAGE_AGORA = 2;
	public static final int IMAGE_REWARDS = 3;
	public static final String EXTRA_STATE = "extra_state";

	private TextView mTextView = null;
	private ImageView mImage = null;
	private int mEmptyMessageId = 0;
	private int mErrorMessageId = 0;
	/**
	 * Starts as STATE_ERROR, though no message is shown until setState runs.
	 */
	private int mCurrentState = STATE_ERROR;
	private OnClickListener mOnEmptyClickListener = null;
	private OnClickListener mOnLoadingClickListener = null;
	private OnClickListener mOnErrorClickListener = null;

	/**
	 * The empty and error message ids must be string resources, since setEmpty and setError pass
	 * them to setText.
	 */
	public EmptyView(Context context, int idEmpty, int idError, final int imageResourceId, OnClickListener onEmptyStateClickListener, OnClickListener onErrorStateClickListener, OnClickListener onLoadingStateClickListener)
	{
		super(context);
		inflate(context, R.layout.empty_view, this);
		mTextView = (TextView) findViewById(R.id.empty_textview);
		mImage = (ImageView) findViewById(R.id.image);
		mEmptyMessageId = idEmpty;
		mErrorMessageId = idError;
		mOnEmptyClickListener = onEmptyStateClickListener;
		mOnErrorClickListener = onErrorStateClickListener;
		mOnLoadingClickListener = onLoadingStateClickListener;

		
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		setBackgroundColor(getResources().getColor(R.color.background_color));
		
		
		mImage.setImageResource(imageResourceId);
	}

	/**
	 * Inflates nothing, so mTextView and mImage stay null; setState still runs because each state
	 * method re-looks up the text view and skips it when it is null.
	 */
	public EmptyView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}


	public EmptyView(Context context, AttributeSet attrs, OnClickListener onEmptyStateClickListener, OnClickListener onErrorStateClickListener,
			OnClickListener onLoadingStateClickListener)
	{
		super(context, attrs);
		inflate(context, R.layout.empty_view, this);
		mTextView = (TextView) findViewById(R.id.empty_textview);
		mImage = (ImageView) findViewById(R.id.image);

		mOnEmptyClickListener = onEmptyStateClickListener;
		mOnErrorClickListener = onErrorStateClickListener;
		mOnLoadingClickListener = onLoadingStateClickListener;
		// Attributes are read by index: 0 the empty message, 1 the error message, 2 the image;
		// absent messages fall back to the default strings and an absent image keeps the layout's
		// own.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EmptyView);
		mEmptyMessageId = a.getResourceId(0, R.string.empty_default);
		mErrorMessageId = a.getResourceId(1, R.string.error_default);
		Drawable lDrawable = a.getDrawable(2);
		if (lDrawable != null)
		{
			mImage.setImageDrawable(lDrawable);
		}

		
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		setBackgroundColor(getResources().getColor(R.color.background_color));

	}

	/**
	 * Values other than the three STATE_ constants are ignored, leaving state, text and listener
	 * unchanged.
	 */
	public void setState(int state)
	{
		switch (state)
		{
		case STATE_LOADING:
			setLoading();
			break;
		case STATE_EMPTY:
			setEmpty();
			break;
		case STATE_ERROR:
			setError();
			break;
		}
	}

	private void setLoading()
	{
		mCurrentState = STATE_LOADING;
		// The text view is looked up again on each call, which covers the constructor that never
		// inflated the layout.
		mTextView = (TextView) findViewById(R.id.empty_textview);
		if (mTextView != null)
		{
			mTextView.setVisibility(View.GONE);
		}
		// Replaces any previous click listener; passing null leaves the view with no listener for
		// this state.
		this.setOnClickListener(mOnLoadingClickListener);
	}

	private void setEmpty()
	{
		mCurrentState = STATE_EMPTY;
		mTextView = (TextView) findViewById(R.id.empty_textview);
		if (mTextView != null)
		{
			mTextView.setVisibility(View.VISIBLE);
			mTextView.setText(mEmptyMessageId);
		}
		this.setOnClickListener(mOnEmptyClickListener);
	}

	private void setError()
	{
		mCurrentState = STATE_ERROR;
		mTextView = (TextView) findViewById(R.id.empty_textview);
		if (mTextView != null)
		{
			mTextView.setVisibility(View.VISIBLE);
			mTextView.setText(mErrorMessageId);
		}
		this.setOnClickListener(mOnErrorClickListener);
	}

	public int getState()
	{
		return mCurrentState;
	}

	/**
	 * New ids show only after the next setState call, since the current text is not refreshed
	 * here.
	 */
	public void setMessagesIds(int emptyMessageId, int errorMessageId)
	{
		mEmptyMessageId = emptyMessageId;
		mErrorMessageId = errorMessageId;
	}

}
