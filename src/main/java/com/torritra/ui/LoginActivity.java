/*
 * Signs a user in either with an email and password form or through a Facebook session, then opens
 * the tab activity with the resulting profile. The form path runs validateForm, commits the
 * credentials to the default shared preferences, shows a progress dialog and starts a LoginProxy
 * request. That request answers through the ProxyListener callbacks objectDataPrepared or
 * onFailure. The Facebook path opens a session from onClick, and the UiLifecycleHelper, fed every
 * lifecycle call, reports state changes to onSessionStateChange, which acts only while isResumed
 * is true. A separate lost-password dialog sends a LostPasswordProxy request for an address the
 * user types.
 */
package com.torritra.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.torritra.R;
import com.torritra.model.AbstractAccount;
import com.torritra.model.AdvertCampaign;
import com.torritra.model.TorritraAccount;
import com.torritra.proxy.AbstractProxy;
import com.torritra.proxy.LoginProxy;
import com.torritra.proxy.LostPasswordProxy;
import com.torritra.proxy.ProxyListener;
import com.torritra.proxy.SignupProxy;
import com.torritra.ui.views.MyCustomProgressDialog;
import com.torritra.ui.views.RobotoLightEditText;
import com.torritra.utils.AccountUtils;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Acts as the IME listener for the password field, the click listener for the Facebook layout and
 * the receiver of every proxy result started here.
 */
public class LoginActivity extends BaseActivity implements OnEditorActionListener, OnClickListener, ProxyListener {

	private Button mLoginButton = null, mBackButton;
	private RobotoLightEditText mEmail = null, mPassword = null;
	private TextView mPwdRecovery = null;

	private EditText mInput;

	public static final int LOST_PWD = 7;
	public static final int FINISH_ACT = 9;

	private AlertDialog mDialog;
	/**
	 * Read by the recovery dialog's dismiss listener, where false reopens the dialog with an
	 * error. Cancel, ShowAlertDialog and an accepted address set it to true, and a rejected
	 * address sets it to false.
	 */
	private boolean mEmailOk = false;

	private View mLoginMailAccountView = null;

	/**
	 * Created lazily by sendForm or onSessionStateChange and then reused. Any proxy result and any
	 * login failure dismiss it.
	 */
	private ProgressDialog mProgressDialog;

	private UiLifecycleHelper uiHelper;

	// users preferences
	private SharedPreferences mSharedPrefs = null;

	/**
	 * onFailure compares the status code with these two values to pick a toast, and any other code
	 * shows nothing.
	 */
	private static final int HTTP_RESPONSE_ERROR = 500;
	private static final int HTTP_RESPONSE_MAIL_WRONG_ID = 401;


	/**
	 * Mirrors onResume and onPause so that session changes arriving while the activity is paused
	 * are ignored.
	 */
	private boolean isResumed = false;

	/**
	 * Every Facebook session change, whether from the helper or from the open request in onClick,
	 * goes through this callback.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		setupFields();

		// preferences
		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		// for facebook connection
		uiHelper = new UiLifecycleHelper(this, callback);
		// Each lifecycle method below also forwards to the helper, so it follows the activity's
		// state.
		uiHelper.onCreate(savedInstanceState);

		View fbSignup = findViewById(R.id.fb_login_layout);
		fbSignup.setOnClickListener(this);

		// The action bar is hidden, and the layout's own back button stands in for navigation.
		getActionBar().hide();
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
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret;
		switch (item.getItemId()) {
		case android.R.id.home: {
			onButonHomePressed();
			ret = true;
			break;
		}
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		switch (actionId) {
		// Only the Done action submits the form. Other actions return false so the system handles
		// them.
		case EditorInfo.IME_ACTION_DONE:
			sendForm();

			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// The login button's window token is used because the button sits in the same window
			// as the password field.
			imm.hideSoftInputFromWindow(mLoginButton.getWindowToken(), 0);
			handled = true;
			break;
		default:
			break;
		}
		return handled;
	}

	/**
	 * Nothing is sent when validation fails, since validateForm has already marked the faulty
	 * fields. The credentials are committed synchronously before the request starts.
	 */
	private void sendForm() {
		if (validateForm()) {
			
			// write default account (email, pwd) in the prefs
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
			editor.putString("email_prefs", mEmail.getText().toString());
			editor.putString("password_prefs", mPassword.getText().toString());

			editor.commit();
			
			if (mProgressDialog == null)
				mProgressDialog = MyCustomProgressDialog.ctor(this);

			mProgressDialog.show();

			final boolean isLogin = true;
			// The answer arrives in objectDataPrepared or onFailure, and both of them dismiss the
			// progress dialog.
			new LoginProxy(this, this).getRequest(isLogin);
		}
	}

	private boolean validateForm() {
		boolean valid = true;
		final String email = mEmail.getText().toString();
		if (mEmail.getText().length() == 0) {
			valid = false;
			mEmail.setError(getString(R.string.empty_input));
		} else if (!email.matches("[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?\\.)+[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?")) {
			valid = false;
			mEmail.setError(getString(R.string.bad_input));
		} else
			mEmail.setError(null);

		if (mPassword.getText().length() == 0) {
			valid = false;
			mPassword.setError(getString(R.string.empty_input));
		} else
			mPassword.setError(null);

		return valid;
	}

	/**
	 * Must run after setContentView, because every view here is looked up in that layout.
	 */
	private void setupFields() {
		final View scrollView = this.findViewById(R.id.scroll);
		mLoginMailAccountView = findViewById(R.id.login_mail_account);

		mEmail = (RobotoLightEditText) findViewById(R.id.mail);
		mPassword = (RobotoLightEditText) findViewById(R.id.password);
		mLoginButton = (Button) findViewById(R.id.login_button);
		mBackButton = (Button)findViewById(R.id.back_btn);

		mEmail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The scroll runs one second after the tap and moves the mail block to the top of
				// the scroll view.
				scrollView.postDelayed(new Runnable() {
					@Override
					public void run() {
						scrollView.scrollTo(0, mLoginMailAccountView.getTop());
					}
				}, 1000l);
			}
		});

		mLoginButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendForm();
			}
		});
		mBackButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		((TextView) findViewById(R.id.password)).setOnEditorActionListener(this);

		mPwdRecovery = (TextView) findViewById(R.id.pwd_recovery);
		// The recovery text is underlined by wrapping the string resource in HTML.
		final String htmlString = "<u>" + getResources().getString(R.string.pwd_recovery) + "</u>";
		mPwdRecovery.setText(Html.fromHtml(htmlString));
		mPwdRecovery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// A new input field and dialog are built on each tap and stored in fields so the
				// button handlers in buildAlertDialog can read mInput.
				final Context that = view.getContext();
				mInput = new EditText(that);
				mInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				mDialog = buildAlertDialog(that);

				// Cancelling marks the flag true so the dismiss listener that follows does not
				// reopen the dialog.
				mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						mEmailOk = true;
					}
				});

				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Reached after Send rejected the address: the field gets an error and the
						// same dialog is shown again, still holding the typed text.
						if (!mEmailOk) {
							mInput.setError(getString(R.string.bad_input));
							ShowAlertDialog((AlertDialog) dialog);
						}

					}
				});
				ShowAlertDialog(mDialog);
			}
		});
	}

	/**
	 * Resets the flag to true before showing, so a later dismiss reopens the dialog only if Send
	 * rejected the address.
	 */
	private void ShowAlertDialog(final AlertDialog dialog){
		mEmailOk = true;
		dialog.show();
	}

	private AlertDialog buildAlertDialog(Context that) {
		AlertDialog.Builder builder = new AlertDialog.Builder(that);
		builder.setTitle("Entrez votre adresse email");
		builder.setView(mInput);

		builder.setCancelable(true)
		.setPositiveButton("Envoyer", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				final String mail = mInput.getText().toString();
				if (mail.length() > 0 && mail.toUpperCase().matches("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,4}$")){
					mEmailOk = true;
					final LostPasswordProxy proxy = new LostPasswordProxy(LoginActivity.this, LoginActivity.this, mail);
					// objectDataPrepared has no branch for LostPasswordProxy, so its reply only
					// dismisses a progress dialog if one is showing.
					proxy.getRequest(false);
				} else {
					mEmailOk = false;
				}
			}
		})
		.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
			}
		});

		final AlertDialog dialog = builder.create();

		return dialog;
	}

	/**
	 * Acts only while resumed. For an open session it shows progress, stores the token and its
	 * expiry in milliseconds, then sends the token through AccountUtils.sendFacebook. A closed
	 * state does nothing.
	 */
	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
		if (TorritraTabActivity.DEBUG_LOG) Log.d("Torritra", "On session state changed : " + state.isOpened());

		if (isResumed) {
			if (state.isOpened()) {
				String accessToken = session.getAccessToken();

				if (mProgressDialog == null)
					mProgressDialog = MyCustomProgressDialog.ctor(this);

				mProgressDialog.show();

				// save into preferences usefull fields
				AccountUtils.saveFb(mSharedPrefs, accessToken, session.getExpirationDate().getTime());
				AccountUtils.sendFacebook(accessToken, this);

			} else if (state.isClosed()) {
			}
		}
	}

	@Override
	public void onClick(View v) {
		Session session = Session.getActiveSession();
		// A session that is neither opened nor closed is opened for reading with the email
		// permission. Otherwise a new active session is opened, with the login UI allowed.
		if (!session.isOpened() && !session.isClosed()) {
			session.openForRead(new Session.OpenRequest(this)
					.setPermissions(Arrays.asList("email")).setCallback(callback));
		} else {
			Session.openActiveSession(this, true, callback);
		}
	}

	@Override
	public void refresh() {
	}

	@Override
	public void arrayDataPrepared(AbstractProxy proxy,
	                              ArrayList<?> array) {
		// Ignore
	}

	/**
	 * Progress is dismissed first, whatever the proxy.
	 */
	@Override
	public void objectDataPrepared(AbstractProxy proxy, Object object) {
		// remove progress bar
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();

		if (proxy instanceof LoginProxy) {
			try {
				TorritraAccount profile = (TorritraAccount)object;
				// A null profile from LoginProxy logs the account out. Otherwise the typed
				// password is stored on the profile before saving, and the tab activity opens with
				// a feed refresh.
				if (profile == null) {
					AccountUtils.logout(this);
				} else {
					// save  and display user profile
					profile.setPassword(mPassword.getText().toString());
					AccountUtils.saveProfile(this, profile);
					
					Intent intent = new Intent(this, TorritraTabActivity.class);
					startActivity(intent.putExtra("refresh_activity_feed", true));
				}
			} catch (Exception e) {
				// Reached when the result is not a TorritraAccount, for example when the cast
				// fails. The object is saved as an AbstractAccount without setting the password.
				AbstractAccount profile = (AbstractAccount)object;

				// save and display user profile
				AccountUtils.saveProfile(this, profile);

				Intent intent = new Intent(this, TorritraTabActivity.class);
				startActivity(intent.putExtra("refresh_activity_feed", true));
			}
		} else if (proxy instanceof SignupProxy) {
			// The signup result is a map keyed by SignupProxy.ACCOUNT and SignupProxy.ADVERT.
			HashMap<String, Object> results = (HashMap<String, Object>)object;
			AbstractAccount account = (AbstractAccount)results.get(SignupProxy.ACCOUNT);
			// save and display user profile
			AccountUtils.saveProfile(this, account);

			AdvertCampaign advertCampaign = (AdvertCampaign)results.get(SignupProxy.ADVERT);
			// When a campaign is present, it is passed to the tab activity in place of the refresh
			// flag.
			if(advertCampaign != null) {
				startActivity(new Intent(this, TorritraTabActivity.class).putExtra("advert_campaign_extra", advertCampaign));
			} else {
				startActivity(new Intent(this, TorritraTabActivity.class).putExtra("refresh_activity_feed", true));
			}
		}
	}

	@Override
	public void onFailure(AbstractProxy proxy, int statusCodeHttpResponse) {
		// Only LoginProxy failures are handled. The account is logged out and progress dismissed,
		// and a toast appears only for status 500 or 401.
		if (proxy instanceof LoginProxy) {
			AccountUtils.logout(this);

			// remove progress bar
			if (mProgressDialog != null && mProgressDialog.isShowing())
				mProgressDialog.dismiss();

			if (statusCodeHttpResponse == HTTP_RESPONSE_ERROR)
				Toast.makeText(this, "Une erreur est survenue, veuillez réessayer...", Toast.LENGTH_LONG).show();
			else if (statusCodeHttpResponse == HTTP_RESPONSE_MAIL_WRONG_ID)
				Toast.makeText(this, "Identifiants incorrects !", Toast.LENGTH_LONG).show();
		}
	}
}
