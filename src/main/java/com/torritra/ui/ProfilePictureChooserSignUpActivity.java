/*
 * Sign-up version of the picture chooser that keeps the inherited pick, capture, upload and save
 * flow. It retitles the screen and, on success, opens SignUpChooseNameActivity instead of
 * finishing, forwarding any advert campaign extra it was launched with.
 */
package com.torritra.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;

import com.torritra.R;
import com.torritra.model.AdvertCampaign;

public class ProfilePictureChooserSignUpActivity extends ProfilePictureChooserActivity
{
	@Bind(R.id.profile_picture_chooser_title)
	TextView mTitle;
	private AdvertCampaign mAdvertCampaign;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// super.onCreate sets the layout and binds views, so mTitle is only usable after this
		// call.
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("advert_campaign_extra"))
		{
			mAdvertCampaign = intent.getParcelableExtra("advert_campaign_extra");
		}
		mTitle.setText("Choisissez votre image de profile");
	}

	/**
	 * Unlike the parent, this does not call finish, so this activity stays in the back stack under
	 * the next step.
	 */
	@Override
    public void onSuccess()
    {
		startChooseNameActivity();
	}

	private void startChooseNameActivity()
	{
		Intent chooseName = new Intent(this, SignUpChooseNameActivity.class);
		// The extra is only added when one arrived, so the next intent carries the key only if
		// this one did.
		if(mAdvertCampaign != null){
			startActivity(chooseName.putExtra("advert_campaign_extra", mAdvertCampaign));
		}else{
			startActivity(chooseName);
		}
	}
}
