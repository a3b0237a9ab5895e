/*
 * Offers three ways into the app: Facebook sign-up handled here, plus buttons that open the mail
 * sign-up and login screens. A Facebook SDK session callback feeds onSessionStateChange, which
 * acts only while the activity is resumed. Once the session holds the email permission, it saves
 * the token and its expiry, then sends the token to the server through AccountUtils. The reply
 * arrives in objectDataPrepared, which stores the profile and routes Facebook-created accounts to
 * picture or name choice, and other accounts to the main tab screen. Each lifecycle callback is
 * forwarded to the UiLifecycleHelper so the SDK can follow the session.
 */
package com.torritra.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.torritra.R;
import com.torritra.model.AbstractAccount;
import com.torritra.model.AdvertCampaign;
import com.torritra.proxy.AbstractProxy;
import com.torritra.proxy.ProxyListener;
import com.torritra.proxy.SignupProxy;
import com.torritra.ui.views.MyCustomProgressDialog;
import com.torritra.utils.AccountUtils;
import com.torritra.utils.AnalyticsHelper;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.google.android.c2dm.C2DMessaging;
import com.tapjoy.TapjoyConnect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class SignUpActivity extends BaseActivity implements
		android.view.View.OnClickListener, ProxyListener {

	public static final String IS_FB_FROM_SIGNUP_EXTRA = "is_from_fb_signup_extra";
	public static final String FB_FIRST_NAME_EXTRA = "fb_first_name_extra";
	public static final String ADVERT_CAMPAIGN_EXTRA = "advert_campaign_extra";
	public static final String DISPLAY_TUTO_BUBBLE_PREF = "display_tuto_bubble_pref";

	private ProgressDialog mProgressDialog;
	private UiLifecycleHelper uiHelper;
	/**
	 * Counts how many times the user was asked again for the email permission. At 0 one retry
	 * prompt is allowed, and at 1 the give-up dialog is shown instead. The give-up dialog and a
	 * successful sign-up both set it back to 0.
	 */
	public int facebookConnectAttempt = 0;

	/**
	 * Set in onResume and cleared in onPause. Session changes that arrive while it is false are
	 * ignored, so no dialog is shown and no request is sent while the screen is not in front.
	 */
	private boolean isResumed = false;

	private SharedPreferences mSharedPrefs = null;
	
	/**
	 * One callback is shared by the UiLifecycleHelper and both open paths in onClick, so every
	 * session transition ends in onSessionStateChange.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.signup_now_layout);
		
		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Push registration runs once: the flag defaults to true and is written false right after
		// registering. Later launches of this screen or the mail sign-up screen skip it while the
		// flag stays false.
		if (mSharedPrefs.getBoolean("need_register_gcm",
				true)) {
			C2DMessaging.register(this, "YOUR_GCM_SENDER_ID");
			mSharedPrefs.edit()
					.putBoolean("need_register_gcm",
							false).commit();
		}

		// The helper must be built and given the saved state before any session call, since
		// onClick reads Session.getActiveSession().
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);

		View fbSignupBtn = findViewById(R.id.fb_signup_layout);
		View mailSignupBtn = findViewById(R.id.mail_signup_layout);
		View loginBtn = findViewById(R.id.already_have_an_account);

		fbSignupBtn.setOnClickListener(this);
		mailSignupBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SignUpActivity.this,
						SignUpViaMailActivity.class));
			}
		});
		loginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SignUpActivity.this, LoginActivity.class));
			}
		});

		getActionBar().hide();
	}

	@Override
	public void onClick(View v) {
		// A session that is neither opened nor closed can be opened for read directly with the
		// email permission. Any other state goes through openActiveSession with the login UI
		// allowed.
		Session session = Session.getActiveSession();

		if (!session.isOpened() && !session.isClosed()) {
			session.openForRead(new Session.OpenRequest(this).setPermissions(
					Arrays.asList("email")).setCallback(callback));
		} else {
			Session.openActiveSession(this, true, callback);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		uiHelper.onResume();
		isResumed = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
		isResumed = false;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the result lets the SDK finish a login or permission request started here,
		// which then fires the callback.
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Example trace: the user grants no email at attempt 0, so the retry dialog appears. Tapping
	 * "Oui" re-requests email and raises the counter to 1. If the next state change still lacks
	 * email, the final dialog appears, and its OK closes the session, clears the token and resets
	 * the counter.
	 */
	private void onSessionStateChange(Session session, SessionState state,
			Exception exception) {
		if (TorritraTabActivity.DEBUG_LOG)
			Log.d("Torritra", "On session state changed : " + state.isOpened());
		if (isResumed) {
			if (state.isOpened()) {
				// The email permission is required to create the account
				if (session.getPermissions().contains("email")) {

					// Created lazily once and reused on later attempts; objectDataPrepared and
					// onFailure dismiss it.
					if (mProgressDialog == null) {
						mProgressDialog = MyCustomProgressDialog.ctor(this);
					}
					mProgressDialog.show();

					final String accessToken = session.getAccessToken();
					// The expiry is stored as milliseconds from Date.getTime(), next to the token.
					AccountUtils.saveFb(mSharedPrefs, accessToken,
							session.getExpirationDate().getTime());
					// This activity is passed as the ProxyListener, so the server reply is
					// expected in objectDataPrepared or onFailure.
					AccountUtils.sendFacebook(accessToken, this);
				} else {
					// ask for the email

					if (facebookConnectAttempt < 1) {
						new AlertDialog.Builder(this)
								.setTitle("Torritra - Inscription via Facebook")
								.setMessage(
										"Nous avons besoins de votre email pour créer votre compte. Voulez-vous réessayer l'inscription via Facebook ?")
								.setPositiveButton("Oui",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												Session session = Session
														.getActiveSession();

												// Asks for the email permission alone. The resulting
												// state change comes back through the callback with
												// the counter already increased below.
												session.requestNewReadPermissions(new Session.NewPermissionsRequest(
														SignUpActivity.this,
														Arrays.asList("email")));
												dialog.dismiss();
												facebookConnectAttempt++;
											}
										}).setNegativeButton("Non", new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create().show();
					}else{
						new AlertDialog.Builder(this)
						.setTitle("Torritra - Inscription via Facebook")
						.setMessage(
								"Nous ne pouvons pas vous inscrire pour le moment avec ce compte. Veuillez réessayer ultérieurement.")
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										Session session = Session
												.getActiveSession();
										// Clearing the token makes the next button press start a
										// new session, and the reset counter restores the single
										// retry.
										session.closeAndClearTokenInformation();
										dialog.dismiss();
										facebookConnectAttempt = 0;
									}
								}).create().show();
					}
				}

			} else if (state.isClosed()) {
				session.closeAndClearTokenInformation();
			}
		}
	}

	@Override
	public void refresh() {

	}

	@Override
	public void arrayDataPrepared(AbstractProxy proxyCall,
			ArrayList<?> resultObjects) {

	}

	/**
	 * The reply is a map with the account under SignupProxy.ACCOUNT and an optional campaign under
	 * SignupProxy.ADVERT. The profile is saved and reported to analytics before any branching, so
	 * both routes start with a stored account.
	 */
	@SuppressWarnings({ "unchecked" })
	@Override
	public void objectDataPrepared(AbstractProxy proxyCall, Object resultObject) {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}

		HashMap<String, Object> values = (HashMap<String, Object>) resultObject;
		AbstractAccount profile = (AbstractAccount) values
				.get(SignupProxy.ACCOUNT);
		AccountUtils.saveProfile(this, profile);

		AnalyticsHelper.sendSignUpEvent(getDefaultTracker(),
				String.valueOf(profile.getId()));

		AdvertCampaign mdvertCampaign = (AdvertCampaign) values
				.get(SignupProxy.ADVERT);

		// Facebook-created accounts go to onboarding in a fresh task, flagged as coming from
		// Facebook. With no photo URL they go to picture choice, otherwise to name choice.
		if (profile.isFbCreated() == true) {
			SharedPreferences.Editor editor = mSharedPrefs.edit();
			editor.putBoolean(DISPLAY_TUTO_BUBBLE_PREF, true);
			editor.commit();
			Intent intent = null;
			if (profile.getPhotoUrl() == null) {
				intent = new Intent(this, ProfilePictureChooserSignUpActivity.class);
				intent.putExtra(IS_FB_FROM_SIGNUP_EXTRA, true);
			} else {
				intent = new Intent(this, SignUpChooseNameActivity.class);
				intent.putExtra(IS_FB_FROM_SIGNUP_EXTRA, true);
			}
			if (mdvertCampaign != null) {
				intent.putExtra(ADVERT_CAMPAIGN_EXTRA, mdvertCampaign);
			}
			
			// Stored under the key SignUpChooseNameActivity reads to prefill its first-name field.
			if(profile.getFirstName() != null) {
				mSharedPrefs.edit()
				.putString("first_name", profile.getFirstName())
				.commit();
			}
			
			facebookConnectAttempt = 0;

			// CLEAR_TASK with NEW_TASK removes this and earlier screens, so back cannot return to
			// sign-up.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, TorritraTabActivity.class);
			if (mdvertCampaign != null) {
				intent.putExtra(ADVERT_CAMPAIGN_EXTRA, mdvertCampaign);
			} else {
				// Without a campaign, the tab screen is asked to refresh its activity feed
				// instead.
				intent.putExtra("refresh_activity_feed", true);
			}
			startActivity(intent);
		}
		// The screen finishes before Tapjoy is told of the sign-up. Any exception from that report
		// is dropped, so it cannot affect the finished sign-up.
		finish();
		try {
			TapjoyConnect.getTapjoyConnectInstance()
					.actionComplete(
							getResources().getString(
									R.string.tapjoy_action_signup_id));
		} catch (Exception exp) {
			
		}
	}

	@Override
	public void onFailure(AbstractProxy proxyCall, int statusCodeHttpResponse) {
		// Calls AccountUtils.logout and hides the progress dialog. No message is shown, and the
		// user stays on this screen to try again.
		AccountUtils.logout(this);
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

}
