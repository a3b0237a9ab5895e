/*
 * Inflates a layout holding a title text view and a rating bar, lets the caller set the title and
 * reads back the bar's current rating.
 */
package com.torritra.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torritra.R;

/**
 * Helper view showing a title and a rating bar
 */
public final class RatingView extends LinearLayout {
    private TextView mTitle = null;

    private RatingBar mRatingBar = null;

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.ratingview_layout, this);
        mTitle = (TextView) findViewById(R.id.title_textview);
        mRatingBar = (RatingBar) findViewById(R.id.rating_ratingbar);
        // whole steps only
        mRatingBar.setStepSize(1);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }
    /**
     * With a step size of 1, the value is a whole number held in a float, for example 3.0.
     */
    public float getRating() {
        return mRatingBar.getRating();
    }


}
