/*
 * Mail sign-up form: validates email, password and confirmation, then opens
 * SpokesmanVerifyChildCodeActivity for a result before anything is sent. When that screen returns,
 * onActivityResult takes the child code if one was confirmed. sendTorritraForm then posts email,
 * password and code through SignupProxy while a loader replaces the form. A successful reply saves
 * the profile, sets the tutorial flag, reports to analytics and Tapjoy, and opens picture choice
 * in a fresh task. A failure logs out, restores the form and shows a message for status 500 or
 * 409.
 */
package com.torritra.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.torritra.R;
import com.torritra.model.AbstractAccount;
import com.torritra.model.AdvertCampaign;
import com.torritra.proxy.AbstractProxy;
import com.torritra.proxy.ProxyListener;
import com.torritra.proxy.SignupProxy;
import com.torritra.ui.views.LoadingWhiteLoader;
import com.torritra.ui.views.RobotoLightEditText;
import com.torritra.utils.AccountUtils;
import com.torritra.utils.AnalyticsHelper;
import com.google.android.c2dm.C2DMessaging;
import com.tapjoy.TapjoyConnect;

import java.util.ArrayList;
import java.util.HashMap;

public class SignUpViaMailActivity extends BaseActivity implements
		TextView.OnEditorActionListener, ProxyListener {

	public static final String CHILD_CODE_STATE_EXTRA = "child_code_state_extra";
	public static final String CHILD_CODE_EXTRA = "child_code_extra";
	public static final String ADVERT_CAMPAIGN_EXTRA = "advert_campaign_extra";

	/**
	 * Status codes that onFailure maps to messages; any other code restores the form without a
	 * message.
	 */
	private static final int HTTP_RESPONSE_ERROR = 500;
	private static final int HTTP_RESPONSE_MAIL_ALREADY_EXIST = 409;

	/**
	 * Request code that ties the child-code screen's result back to onActivityResult.
	 */
	private static final int VERIFY_CHILDCODE_REQUEST = 20;

	private View mSendButton = null;

	private RobotoLightEditText mEmail = null;
	private RobotoLightEditText mPassword = null;
	private RobotoLightEditText mPasswordConfirm;

	private View mLoadingLayout;
	/**
	 * Child code from the verification screen, or null when none was confirmed; sendTorritraForm
	 * passes it to the proxy.
	 */
	private String mChildCode = null;
	private LoadingWhiteLoader mLoadingProgress;
	private View mSignupLayout;

	private AdvertCampaign mdvertCampaign;

	private SharedPreferences mSharedPrefs = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup_via_mail_layout);

		mEmail = (RobotoLightEditText) findViewById(R.id.mail_edittext);
		mPassword = (RobotoLightEditText) findViewById(R.id.password_edittext);
		mPasswordConfirm = (RobotoLightEditText) findViewById(R.id.password_confirm_edittext);

		mLoadingLayout = findViewById(R.id.loading_layout);
		mLoadingProgress = (LoadingWhiteLoader) findViewById(R.id.progress_loader);
		mSignupLayout = findViewById(R.id.signup_layout);

		mSendButton = findViewById(R.id.create_accounte_btn);
		mPasswordConfirm.setOnEditorActionListener(this);

		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Shares the "need_register_gcm" flag with SignUpActivity, so registration happens on
		// whichever sign-up screen opens first. Both skip it afterwards while the flag stays
		// false.
		if (mSharedPrefs.getBoolean("need_register_gcm",
				true)) {
			C2DMessaging.register(this, "YOUR_GCM_SENDER_ID");
			mSharedPrefs.edit()
					.putBoolean("need_register_gcm",
							false).commit();
		}

		getActionBar().hide();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = false;

		switch (item.getItemId()) {
		case android.R.id.home:
			onButonHomePressed();
			consumed = true;
			break;

		default:
			consumed = super.onOptionsItemSelected(item);
			break;
		}

		return consumed;
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent evt) {
		boolean out = false;
		switch (actionId) {
		case EditorInfo.IME_ACTION_DONE:
			if (validateForm()) {
				startActivityForResult(new Intent(this, SpokesmanVerifyChildCodeActivity.class), VERIFY_CHILDCODE_REQUEST);
			}
			out = true;

			break;

		default:
			break;
		}

		return out;
	}

	/**
	 * Hides the keyboard using the send button's window token, swaps the form for the animated
	 * loader, then posts. onFailure swaps the views back.
	 */
	private void sendTorritraForm() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSendButton.getWindowToken(), 0);

		mLoadingLayout.setVisibility(View.VISIBLE);
		mLoadingProgress.startAnimation();
		mSignupLayout.setVisibility(View.GONE);

		SignupProxy proxy = new SignupProxy(this, this, mEmail.getText()
				.toString(), mPassword.getText().toString());
		proxy.setChildCode(mChildCode);
		proxy.postRequest(false);
	}

	private boolean validateForm() {
		boolean out = true;

		if (this.mEmail.getText().length() == 0) {
			out = false;
			this.mEmail.setError(getString(R.string.empty_input));
		} else if (this.mEmail
				.getText()
				.toString()
				.matches(
						"[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?\\.)+[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?") == false) {
			out = false;
			this.mEmail.setError(getString(R.string.bad_input));
		} else {
			this.mEmail.setError(null);
		}
		if (this.mPassword.getText().length() == 0) {
			out = false;
			this.mPassword.setError(getString(R.string.empty_input));
		} else {
			this.mPassword.setError(null);
		}
		if (mPasswordConfirm.getText().length() == 0) {
			out = false;
			this.mPasswordConfirm.setError(getString(R.string.empty_input));
		} else if (mPasswordConfirm.getText().toString()
				.equals(mPassword.getText().toString()) == false) {
			out = false;
			mPasswordConfirm.setError(getString(R.string.bad_input));
		} else {
			this.mPasswordConfirm.setError(null);
		}

		return out;
	}

	/**
	 * Handles the create and back buttons by id. The create path is the same as the Done key path
	 * in onEditorAction.
	 */
	public void signupMailClickMethod(View view) {
		if (view.getId() == R.id.create_accounte_btn) {
			if (validateForm()) {

				startActivityForResult(new Intent(this, SpokesmanVerifyChildCodeActivity.class), VERIFY_CHILDCODE_REQUEST);
			}
		} else if (view.getId() == R.id.back_btn) {
			onBackPressed();
		}

	}

	@Override
	public void refresh() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every return for VERIFY_CHILDCODE_REQUEST leads to sendTorritraForm. The code is kept
		// only when the state extra is true; otherwise null replaces any earlier value.
		if (requestCode == VERIFY_CHILDCODE_REQUEST) {
			mChildCode = data.getBooleanExtra(CHILD_CODE_STATE_EXTRA, false) ? data.getStringExtra(CHILD_CODE_EXTRA) : null;
			sendTorritraForm();
		}
	}

	@Override
	public void arrayDataPrepared(AbstractProxy proxyCall,
			ArrayList<?> resultObjects) {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void objectDataPrepared(AbstractProxy proxyCall, Object resultObject) {
		if (proxyCall instanceof SignupProxy) {
			// The loader stays in place until the next screen starts, and the tutorial flag is set
			// for every mail account.
			mLoadingLayout.setVisibility(View.VISIBLE);
			mSignupLayout.setVisibility(View.GONE);

			SharedPreferences.Editor editor = mSharedPrefs.edit();
			editor.putBoolean(SignUpActivity.DISPLAY_TUTO_BUBBLE_PREF, true);
			editor.commit();

			HashMap<String, Object> values = (HashMap<String, Object>) resultObject;
			AbstractAccount profile = (AbstractAccount) values
					.get(SignupProxy.ACCOUNT);
			AccountUtils.saveProfile(this, profile);

			AnalyticsHelper.sendSignUpEvent(getDefaultTracker(),
					String.valueOf(profile.getId()));

			mdvertCampaign = (AdvertCampaign) values.get(SignupProxy.ADVERT);

			// Unlike the Facebook route, Tapjoy is told before navigation here, and any exception
			// from it is ignored.
			try {
				TapjoyConnect.getTapjoyConnectInstance()
						.actionComplete(
								getResources().getString(
										R.string.tapjoy_action_signup_id));
			} catch (Exception exp) {

			}

			// Mail accounts always continue to picture choice, without IS_FB_FROM_SIGNUP_EXTRA.
			// This class's ADVERT_CAMPAIGN_EXTRA holds the same string as SignUpActivity's, so
			// either constant reads the campaign.
			Intent intent = new Intent(this,
					ProfilePictureChooserSignUpActivity.class);
			// Force to clear all other activities
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			if (mdvertCampaign != null) {
				startActivity(intent.putExtra(ADVERT_CAMPAIGN_EXTRA,
						mdvertCampaign));
			} else {
				startActivity(intent);
			}
			finish();
		}
	}

	@Override
	public void onFailure(AbstractProxy proxyCall, int statusCodeHttpResponse) {

		// Logs out first, then brings the form back with its input intact. A 409 shows the
		// mail-already-used toast, a 500 the generic retry toast, and a 404 only restores the
		// form.
		AccountUtils.logout(this);

		mLoadingLayout.setVisibility(View.GONE);
		mSignupLayout.setVisibility(View.VISIBLE);

		if (statusCodeHttpResponse == HTTP_RESPONSE_ERROR) {
			Toast.makeText(this,
					"Une erreur est survenue, veuillez réessayer...",
					Toast.LENGTH_LONG).show();
		} else if (statusCodeHttpResponse == HTTP_RESPONSE_MAIL_ALREADY_EXIST) {
			Toast.makeText(this, "Adresse mail déjà utilisée",
					Toast.LENGTH_LONG).show();
		}
	}
}
