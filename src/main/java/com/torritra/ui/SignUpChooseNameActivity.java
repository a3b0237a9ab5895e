/*
 * Final onboarding step: asks for a first name and sends it to the server with ProfileEditProxy.
 * On success the name is kept under "firstname_prefs", and the main tab screen starts in a fresh
 * task, carrying any advert campaign received through the intent. The back button is hidden when
 * this screen is alone in its task, such as when SignUpActivity starts it with a cleared task.
 */
package com.torritra.ui;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.model.AdvertCampaign;
import com.torritra.proxy.AbstractProxy;
import com.torritra.proxy.ProfileEditProxy;
import com.torritra.proxy.ProxyListener;
import com.torritra.ui.views.MyCustomProgressDialog;
import com.torritra.ui.views.RobotoLightTextView;
import com.torritra.ui.views.RoundedImageView;
import com.torritra.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class SignUpChooseNameActivity extends BaseActivity implements
		ProxyListener {

	public static final String ACCESS_TOKEN_EXTRA = "access_token_extra";
	public static final String MAIL_EXTRA = "mail_extra";
	public static final String PASSWORD_EXTRA = "password_extra";
	public static final String URI_PICTURE_EXTRA = "uri_picture_extra";
	public static final String FIRST_NAME_EXTRA = "first_name_extra";

	private ProgressDialog mProgressDialog;

	private EditText mFirstName;
	private RobotoLightTextView mFirstNameTitle;
	private SharedPreferences mSharedPrefs;
	private RoundedImageView mProfileImageView = null;
	private TextView mNbFirstTv = null;
	private AdvertCampaign mAdvertCampaign = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(null);
		setContentView(R.layout.signup_choose_name_layout);

		// initialize all views
		mFirstName = (EditText) findViewById(R.id.name_edittext);
		mFirstNameTitle = (RobotoLightTextView) findViewById(R.id.name_title_tv);
		mProfileImageView = (RoundedImageView) findViewById(R.id.profile_image);
		mNbFirstTv = (TextView) findViewById(R.id.firstname_nb_tv);

		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		getActionBar().hide();

		Intent intent = getIntent();
		if (intent != null && intent.hasExtra(SignUpActivity.ADVERT_CAMPAIGN_EXTRA)) {
			mAdvertCampaign = intent.getParcelableExtra(SignUpActivity.ADVERT_CAMPAIGN_EXTRA);
		}

		// Loads the picture saved under "picto_prefs", resized through ImageUtils to 50.
		mProfileImageView.setImageUrl(ImageUtils.getResizedImageUrl(this, 50,
				mSharedPrefs.getString("picto_prefs", "")));

		// When a first name is stored, as SignUpActivity does for Facebook accounts, it is
		// prefilled and the texts ask for confirmation. Otherwise the texts ask the user to type
		// one.
		if (mSharedPrefs.getString("first_name", null) != null) {
			mFirstName.setText(mSharedPrefs.getString(
					"first_name", null));
			mFirstNameTitle.setText("Excellent ! Est-ce votre prénom ?");
			mNbFirstTv.setText(getResources().getString(
					R.string.nb_change_first_name_screen));
		} else {
			mFirstNameTitle.setText("Excellent ! Saisissez votre prénom :");
			mNbFirstTv.setText(getResources().getString(
					R.string.nb_add_first_name_screen));
		}

		// Check whether this is the only activity in the task
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Index 0 is the most recent task, the one holding this screen.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(10);

		// If there is one activity in the stack
		if (tasks.get(0).numActivities == 1
				&& tasks.get(0).topActivity.getClassName().equals(
						this.getClass().getName())) {
			// Hide the back button
			findViewById(R.id.back_btn).setVisibility(View.GONE);
		}
	}

	/**
	 * Both the validate and back buttons route here by view id. If validation fails, the field
	 * shows its error and nothing is sent. A valid name shows the progress dialog and sends the
	 * field's text through ProfileEditProxy.putRequest, with an empty string as the second value.
	 */
	public void chooseNameClickMethod(View view) {
		if (view.getId() == R.id.validate_button) {

			if (validateForm() == false) {
				// We do nothing, wait for corrections
			} else {
				if (mProgressDialog == null) {
					mProgressDialog = MyCustomProgressDialog.ctor(this);
				}
				mProgressDialog.show();

				new ProfileEditProxy(this, this, mFirstName.getText()
						.toString(), "").putRequest(true);
			}

		} else if (view.getId() == R.id.back_btn) {
			onBackPressed();
		}
	}

	/**
	 * Checks only that the field is non-empty, so a single space passes. Clearing the error on
	 * success removes a message left by an earlier attempt.
	 */
	private boolean validateForm() {
		boolean out = true;

		if (mFirstName.getText().length() == 0) {
			out = false;
			mFirstName.setError(getString(R.string.empty_input));
		} else {
			mFirstName.setError(null);
		}

		return out;
	}

	@Override
	public void refresh() {

	}

	@Override
	public void arrayDataPrepared(AbstractProxy proxyCall,
			ArrayList<?> resultObjects) {
	}

	/**
	 * For a ProfileEditProxy reply, the name saved is read back from the field, not from the
	 * reply. The tab screen then opens in a cleared task, told to refresh its feed when there is
	 * no campaign. finish() runs for a reply from any proxy.
	 */
	@Override
	public void objectDataPrepared(AbstractProxy proxyCall, Object resultObject) {
		if (proxyCall instanceof ProfileEditProxy) {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

			SharedPreferences sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("firstname_prefs", mFirstName.getText().toString());
			editor.commit();

			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

			Intent i = new Intent(this, TorritraTabActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			if (mAdvertCampaign != null) {
				i.putExtra(SignUpActivity.ADVERT_CAMPAIGN_EXTRA, mAdvertCampaign);
			} else {
				i.putExtra("refresh_activity_feed", true);
			}
			startActivity(i);
		}
		finish();
	}

	/**
	 * Only hides the progress dialog; the field keeps its text so the user can press validate
	 * again.
	 */
	@Override
	public void onFailure(AbstractProxy proxyCall, int statusCodeHttpResponse) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
