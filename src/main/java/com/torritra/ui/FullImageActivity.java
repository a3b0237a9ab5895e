package com.torritra.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import com.loopj.android.image.SmartImageView;

/**
 * Shows the image whose URL comes in the "extra_url" extra over the whole screen.
 */
public class FullImageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SmartImageView imageView = new SmartImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setImageUrl(getIntent().getStringExtra("extra_url"));
		setContentView(imageView);

		homeButtonEnabled("");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onButonHomePressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
