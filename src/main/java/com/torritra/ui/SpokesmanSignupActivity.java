/*
 * Collects a spokesman signup form, validates it and posts it through SpokesmanSignupProxy, with
 * this activity as the ProxyListener. onCreate wires the fields, a clickable terms line, a gender
 * context menu and the send button. sendForm runs validateForm and builds the request only when
 * every check passes. When an object result arrives, objectDataPrepared saves the returned status
 * and opens the onboarding screen. It then stores the first and last names captured by sendForm in
 * the default shared preferences.
 */
package com.torritra.ui;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ScrollView;

import com.torritra.R;
import com.torritra.model.SpokesmanStatus;
import com.torritra.proxy.AbstractProxy;
import com.torritra.proxy.ProxyListener;
import com.torritra.proxy.SpokesmanSignupProxy;
import com.torritra.ui.views.RobotoLightEditText;
import com.torritra.ui.views.RobotoLightTextView;
import com.torritra.utils.AccountUtils;
import com.torritra.utils.AnalyticsHelper;

import java.util.ArrayList;

public class SpokesmanSignupActivity extends BaseActivity implements ProxyListener {

	private RobotoLightEditText mFirstName = null;
	private RobotoLightEditText mLastName = null;
	private RobotoLightEditText mZipCode = null;
	private RobotoLightEditText mCity = null;
	private RobotoLightEditText mPhoneNumber = null;

	private RobotoLightEditText mAgeTv = null;
	private RobotoLightTextView mGenderTv = null;
	/**
	 * Holds WOMAN or MAN once a choice is made in the gender context menu and stays -1 otherwise;
	 * validateForm does not check it, so -1 can be sent.
	 */
	private int mGender = -1;
	/**
	 * Set from the age field in sendForm just before the request is built.
	 */
	private int mAge = -1;

	private static final int WOMAN = 1;
	private static final int MAN = 2;

	private boolean mIsEmpty = false;
	
	/**
	 * Copied in sendForm when the request is posted, so objectDataPrepared stores the names that
	 * were sent rather than whatever the fields hold later.
	 */
	private String mFirstNameValue;
	private String mLastNameValue;

	public static final String SPOKESMAN_STATUS_OBJ_EXTRA = "spokesman_status_obj_extra";

	/**
	 * Preference keys written by objectDataPrepared after a successful signup.
	 */
	public static final String DISPLAY_SP_BUBBLE_PREF = "display_sp_bubble_pref";
	public static final String SPOKESMAN_FIRSTNAME_PREF = "spokesman_firstname_pref"; 
	public static final String SPOKESMAN_LASTNAME_PREF	= "spokesman_lastname_pref"; 
	private SharedPreferences mSharedPrefs;
	
	private View mSendForm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.spokesman_signup_layout);

		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		RobotoLightTextView cguTextView = (RobotoLightTextView) findViewById(R.id.cgu_spokesman_tv);
		
		mFirstName= (RobotoLightEditText) findViewById(R.id.first_name);
		mLastName	= (RobotoLightEditText) findViewById(R.id.last_name);
		mZipCode	= (RobotoLightEditText) findViewById(R.id.zip_code);
		mCity		= (RobotoLightEditText) findViewById(R.id.city);
		mPhoneNumber   = (RobotoLightEditText) findViewById(R.id.phone_number);
		mAgeTv 		= (RobotoLightEditText) findViewById(R.id.age);
		mGenderTv   = (RobotoLightTextView) findViewById(R.id.gender);
		mSendForm	   = findViewById(R.id.end_quiz_btn);
		final ScrollView scrollView = (ScrollView) findViewById(R.id.scroll);

		// The text is built from two parts so their lengths give the span boundaries: the first 33
		// characters are coloured grey_dark, and the rest becomes the clickable link in
		// blue_text_8.
		String stringToSpan =  "En continuant, vous acceptez les ";
		String stringToClick = "conditions d'utilisation du club porte-parole Exemplo.";
		cguTextView.setText(stringToSpan + stringToClick);
		Spannable txt = (Spannable) cguTextView.getText();

		// LinkMovementMethod lets the ClickableSpan receive taps; without it the link text would
		// only be coloured.
		cguTextView.setMovementMethod(LinkMovementMethod.getInstance());

		// Opens the terms page in whichever app handles ACTION_VIEW for that URI.
		ClickableSpan clickableSpanUser = new ClickableSpan() {			
			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/api/cgu_sm/"));
				startActivity(browserIntent);
			}
		};
		
		// Registering the view makes onCreateContextMenu run for it, and the click listener opens
		// that menu on a simple tap instead of requiring a long press.
		registerForContextMenu(mGenderTv);
		mGenderTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				openContextMenu(mGenderTv);
				
			}
		});
		
		// When the age field gains focus, the scroll view moves to its bottom 300 ms later; losing
		// focus does nothing.
		mAgeTv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					scrollView.postDelayed(new Runnable() {

						@Override
						public void run() {
							scrollView.scrollTo(0, scrollView.getBottom());
						}
					}, 300);
				}
			}
		});

		// The spans go onto the text already set above, so they must come after setText, with
		// ranges computed from the same two strings.
		txt.setSpan(clickableSpanUser, stringToSpan.length(), stringToSpan.length() + stringToClick.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		txt.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.grey_dark)),0, stringToSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		txt.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_text_8)), stringToSpan.length(), stringToClick.length() + stringToSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		mSendForm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sendForm();
			}
		});
		customActionBar();
	}

	/**
	 * Sets an HTML-coloured title and a background on the action bar. On API 14 and above it shows
	 * the back-arrow logo as an enabled home button, which onOptionsItemSelected routes to
	 * onButonHomePressed.
	 */
	@TargetApi(14)
	private void customActionBar() {
		ActionBar actionBar = getActionBar();
		Spanned titleSpaned = Html.fromHtml("<font color='#56BED0'> INSCRIPTION AU CLUB PORTE-PAROLES</font>");
		getActionBar().setTitle(titleSpaned);
		getActionBar().setBackgroundDrawable(new ColorDrawable(0xFFFFFF));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			actionBar.setLogo(getResources().getDrawable(R.drawable.back_arrow_gray));
			actionBar.setHomeButtonEnabled(true);
		} else {
			actionBar.setDisplayUseLogoEnabled(true);
		}

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			
			onButonHomePressed();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Builds and posts the request only if validateForm passes. By then the age has already
	 * matched exactly two digits, so the parse cannot fail; for example, "07" becomes 7.
	 */
	private void sendForm() {
		if (validateForm()) {
			if (mAgeTv.getText().length() != 0) {
				mAge = Integer.parseInt(mAgeTv.getText().toString());
			}
			mFirstNameValue = mFirstName.getText().toString();
			mLastNameValue = mLastName.getText().toString(); 
			new SpokesmanSignupProxy(this, this, mFirstName.getText().toString(), mLastName.getText().toString(), 
					mZipCode.getText().toString(), mCity.getText().toString(), 
					mPhoneNumber.getText().toString(), mAge, mGender).postRequest(true);
		}
	}
	
	/**
	 * Checks every field instead of stopping at the first failure, setting an error on each
	 * failing field and clearing it on each passing one, so all problems show at once.
	 */
	private boolean validateForm() {
		boolean valid = true;

		if (mFirstName.getText().length() == 0) {
			valid = false;
			mFirstName.setError(getString(R.string.empty_input));
		} else {
			mFirstName.setError(null);
		}
		
		if (mLastName.getText().length() == 0) {
			valid = false;
			mLastName.setError(getString(R.string.empty_input));
		} else {
			mLastName.setError(null);
		}

		if (mZipCode.getText().length() == 0) {
			valid = false;
			mZipCode.setError(getString(R.string.empty_input));
		} else {
			// Accepts exactly five digits, such as 75011, or 2A or 2B followed by three digits,
			// such as 2A004; the + lets the letter pair repeat, so 2A2B123 also passes.
			if (!mZipCode.getText().toString()
					.matches("(^\\d{5})|(^(2A|2B)+\\d{3})$")) {
				valid = false;
				mZipCode.setError(getString(R.string.bad_input));
			} else {
				mZipCode.setError(null);
			}
		} 

		if (mCity.getText().length() == 0) {
			valid = false;
			mCity.setError(getString(R.string.empty_input));
		} else {
			mCity.setError(null);
		}


		if (mPhoneNumber.getText().length() == 0) {
			valid = false;
			mPhoneNumber.setError(getString(R.string.empty_input));
		} else {
			// Accepts 0, +33 or 0033, then a digit from 1 to 9, then eight digits: 0612345678 and
			// +33612345678 pass, while 0012345678 fails because its second digit is 0.
			if (!mPhoneNumber.getText().toString()
					.matches("(^0|^\\+33|^0033)[1-9][0-9]{8}$")) {
				valid = false;
				mPhoneNumber.setError(getString(R.string.bad_input));
			} else {
				mPhoneNumber.setError(null);
			}
		}
		
		// There is no separate empty check here because an empty age also fails this pattern,
		// which needs exactly two digits: 7 and 100 are rejected, while 07 passes.
		if (!mAgeTv.getText().toString()
				.matches("^\\d{2}")) {
			valid = false;
			mAgeTv.setError(getString(R.string.bad_input));
		} else {
			mAgeTv.setError(null);
		}
		
		return valid;

	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Each choice sets the label and the code that sendForm forwards, keeping the two
		// consistent.
		case R.id.ic_menu_man:
			mGenderTv.setText("Homme");
			mGender = MAN;
			return true;

		case R.id.ic_menu_woman:
			mGenderTv.setText("Femme");
			mGender = WOMAN;
			return true;

		default:
			return super.onContextItemSelected(item);
		}
	}
	
	/**
	 * Inflates the gender menu for every view registered for a context menu; the gender view is
	 * the only one registered in this class.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.gender_context_menu, menu);
	}

	@Override
	public void refresh() {

	}

	@Override
	public void onFailure(AbstractProxy proxy, int statusCodeHttpResponse) {
	}

	@Override
	public void arrayDataPrepared(AbstractProxy proxy, ArrayList<?> array) {
	}

	/**
	 * The object is cast to SpokesmanStatus, so any other type would throw ClassCastException
	 * here.
	 */
	@Override
	public void objectDataPrepared(AbstractProxy proxy, Object object) {
		AnalyticsHelper.sendSpokesmanSignUpEvent(getDefaultTracker());
		
		SpokesmanStatus spokesmanStatusObjet = (SpokesmanStatus) object;
		AccountUtils.saveSpokesmanInfo(this, spokesmanStatusObjet);
		
		Intent launchHomeActivityIntent = new Intent(this,
				SpokesmanOnboardingActivity.class);
		startActivity(launchHomeActivityIntent);
		
		
		// Writes the bubble flag and the names captured in sendForm; commit writes synchronously
		// before returning.
		Editor editor = mSharedPrefs.edit();
		editor.putBoolean(DISPLAY_SP_BUBBLE_PREF, true);
		editor.putString(SPOKESMAN_FIRSTNAME_PREF, mFirstNameValue);
		editor.putString(SPOKESMAN_LASTNAME_PREF, mLastNameValue);
		editor.commit();

	}

}
