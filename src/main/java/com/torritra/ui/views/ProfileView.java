/*
 * Inflates a title and number pair; the title comes from a styled attribute at inflation time and
 * the number from setNumber.
 */
package com.torritra.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritra.R;

public final class ProfileView extends LinearLayout{

	private TextView mNumber = null;
	
	public ProfileView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.profileview_layout, this);
		
        // get the current textview
		mNumber = (TextView)findViewById(R.id.number_textview);
		
		//get the text coming from attributes
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProfileView);
		// Attribute index 0 of the ProfileView styleable; when it is absent, the title keeps the
		// layout's own text.
		String text = a.getString(0);
		
		if(text!=null){
			TextView title = (TextView)findViewById(R.id.title_textview);
			title.setText(text);
		}
	}
	
	/**
	 * Shows n as plain decimal text, for example 42 becomes "42".
	 */
	public void setNumber(int n){
		mNumber.setText(String.valueOf(n));
	}

}
