/*
 * Lets the user enter a sponsorship code, sends it through a proxy and shows the outcome. The
 * screen switches among three layouts: the code entry, a progress view while the request runs, and
 * a response view on success. The result comes back through the ProxyListener callbacks. Success
 * records the sponsorship coupon and shows a confirmation; failure returns to the entry with a red
 * message chosen by HTTP status. An intent extra marks a visit from the profile, which changes the
 * texts and makes the final OK open the spokesman gate screen.
 */
package com.torritra.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.proxy.AbstractProxy;
import com.torritra.proxy.ProxyListener;
import com.torritra.proxy.SpokesmanSponsorshipCodeProxy;
import com.torritra.ui.views.LoadingGreyLoader;
import com.torritra.utils.AccountUtils;

import java.util.ArrayList;

public class SpokesmanSetChildCodeActivity extends BaseActivity implements ProxyListener {

	/**
	 * Intent extra key. A true boolean switches the screen to its profile wording and flow.
	 */
	public static final String IS_FROM_PROFILE_EXTRA = "is_from_profile_extra";
	
	private Button mBackButton;
	private Button mOkButton;
	private EditText mChildCodeEdittext;
	
	private View mResponseLayout;
	private View mSetChildCodeLayout;
	private View mProgressDialogLayout;
	private TextWatcher mTextEditorWatcher;
	private SharedPreferences mPreferences;

	private TextView mSetChildTitleTv;
	private TextView mSetChildDescriptionTv;
	private TextView mSuccessDescriptionTv1;
	private TextView mSuccessDescriptionTv2;
	private TextView mResponseOkButton;
	private LoadingGreyLoader mSuccesProgress;
	
	/**
	 * A snapshot of the entered code taken when OK is tapped; the request sends this value, not
	 * the live field.
	 */
	private String mChildCode;
	
	private boolean mIsFromProfile;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.popup_effect, android.R.anim.fade_out);
		// This must come before setContentView, because Android rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.spokesman_become_child_layout);
		
		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		
        mSetChildCodeLayout = findViewById(R.id.set_chil_code_layout);
        mResponseLayout = findViewById(R.id.response_layout);
        mProgressDialogLayout = findViewById(R.id.progress_dialog_layout);
        mChildCodeEdittext = (EditText) findViewById(R.id.child_code_edittext);
        mSuccesProgress = (LoadingGreyLoader) findViewById(R.id.succes_progress);
        mSetChildTitleTv = (TextView) findViewById(R.id.title_tv);
        mSetChildDescriptionTv = (TextView) findViewById(R.id.description_tv);
        mSuccessDescriptionTv1 = (TextView) findViewById(R.id.response_view_description_tv1);
        mSuccessDescriptionTv2 = (TextView) findViewById(R.id.response_view_description_tv2);
        mOkButton = (Button) findViewById(R.id.child_code_ok_btn);
        mBackButton = (Button) findViewById(R.id.child_code_back_btn);
        mResponseOkButton = (TextView) findViewById(R.id.response_view_action_btn);
        
        // The screen starts on the entry layout. Every switch below shows exactly one of the three
        // layouts and hides the other two.
        mSetChildCodeLayout.setVisibility(View.VISIBLE);
        mResponseLayout.setVisibility(View.GONE);
        mProgressDialogLayout.setVisibility(View.GONE);
        
        Intent intent = getIntent();
        // Without the extra, the flag stays false and the default flow is used.
        if(intent!=null && intent.hasExtra(IS_FROM_PROFILE_EXTRA)){
        	mIsFromProfile = intent.getBooleanExtra(IS_FROM_PROFILE_EXTRA, false);
		}//if()
        
        // This runs after the flag is read, since the texts depend on it.
        SetPopupTv();
        
        mTextEditorWatcher = new TextWatcher() {    
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}    
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // OK is enabled only while the field holds at least one character, so emptying the
                // field disables it.
                if (s.length() > 0) {
                	mOkButton.setEnabled(true);
                }
                else {
                    mOkButton.setEnabled(false);
                }
            }    
            public void afterTextChanged(Editable s) {}    
        };
        
        mChildCodeEdittext.addTextChangedListener(mTextEditorWatcher);
        
        mOkButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//Hide keyboard
				final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	    		// Hides the keyboard before the entry layout is replaced.
	    		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);			
				
	    		mChildCode = mChildCodeEdittext.getText().toString();
	    		
				mSetChildCodeLayout.setVisibility(View.GONE);
				mResponseLayout.setVisibility(View.GONE);
				mProgressDialogLayout.setVisibility(View.VISIBLE);
				mSuccesProgress.startAnimation();
				// The reply arrives in objectDataPrepared or onFailure, and both of them replace
				// the progress view again.
				postSponsorshipCodeRequest();
			}
		});
        
        mBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        mResponseOkButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// In the profile flow, OK continues to the gate screen; in either flow this popup
				// then closes.
				if(mIsFromProfile){
					Intent intent = new Intent(SpokesmanSetChildCodeActivity.this, SpokesmanGateActivity.class);
					startActivity(intent);
				}//if()
				finish();
			}
		});
        
	}//onCreate()

	/**
	 * Chooses the title, description and button labels for either the profile wording or the
	 * question wording.
	 */
	private void SetPopupTv(){
		if(mIsFromProfile){
			mSetChildTitleTv.setText(R.string.child_code_popup_title);
			mSetChildDescriptionTv.setText(R.string.child_code_popup_description);
			mOkButton.setText(R.string.child_code_popup_yes);
			mBackButton.setText(R.string.child_code_popup_no);
		}//if()
		else{
			mSetChildTitleTv.setText(R.string.child_code_question_popup_title);
			mSetChildDescriptionTv.setText(R.string.child_code_question_popup_description);
			mOkButton.setText(R.string.child_code_question_popup_yes);
			mBackButton.setText(R.string.child_code_question_popup_no);
		}//else
	}//SetPopupTv()

	private void postSponsorshipCodeRequest() {
		// Must run after mChildCode is set. Results return through the ProxyListener callbacks
		// below.
		new SpokesmanSponsorshipCodeProxy(this, this, mChildCode).postRequest(true);
	}//postSponsorshipCodeRequest()

	@Override
	public void refresh() {
		
	}

	@Override
	public void arrayDataPrepared(AbstractProxy proxy, ArrayList<?> arrayList) {
		
	}

	@Override
	public void objectDataPrepared(AbstractProxy proxy, Object object) {
		mSetChildCodeLayout.setVisibility(View.GONE);
		mResponseLayout.setVisibility(View.VISIBLE);
		mProgressDialogLayout.setVisibility(View.GONE);
		// Records the coupon in the account, using the default preferences read in onCreate.
		AccountUtils.SetHasSponsorshipCoupon(this, mPreferences);
		
		// The second string is made bold through HTML, so the line reads tv1 followed by tv2 in
		// bold.
		String htmlString= "" + getResources().getString(R.string.success_sponsorship_tv1) + "<b>" + getResources().getString(R.string.success_sponsorship_tv2) + "</b>";
		mSuccessDescriptionTv1.setText(Html.fromHtml(htmlString));
		
		// The closing text differs for the profile flow, whose OK leads on to the gate screen.
		if(mIsFromProfile){
			mSuccessDescriptionTv2.setText(R.string.success_sponsorship_tv4);
		}//if()
		else{
			mSuccessDescriptionTv2.setText(R.string.success_sponsorship_tv3);
		}//else
		
	}//objectDataPrepared()

	@Override
	public void onFailure(AbstractProxy proxy, int statusCodeHttpResponse) {
		// Goes back to the entry so the user can correct the code; nothing here clears the field's
		// text.
		mSetChildCodeLayout.setVisibility(View.VISIBLE);
		mResponseLayout.setVisibility(View.GONE);
		mProgressDialogLayout.setVisibility(View.GONE);
		// The description turns red and shows an error message in place of the prompt.
		mSetChildDescriptionTv.setTextColor(getResources().getColor(R.color.red_popup_description));
		
		// A status of 400 is shown as an expired code and 404 as an invalid one. Any other status,
		// for example 500, is shown as an unknown error.
		if(statusCodeHttpResponse == 400){
			mSetChildDescriptionTv.setText(R.string.expired_code);
		}//if()
		else if(statusCodeHttpResponse == 404){
			mSetChildDescriptionTv.setText(R.string.invalid_code);
		}//elseif()
		else{
			mSetChildDescriptionTv.setText(R.string.unknown_error_code);
		}//else
	}//onFailure()

}
