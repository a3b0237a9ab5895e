/*
 * Runs a popup that takes a sponsorship code, checks it with SpokesmanVerifySponsorshipCodeProxy
 * and hands the outcome back to the activity that started it. One window holds three layouts (code
 * input, progress spinner, success response), and the handlers switch which one is visible as the
 * request moves along. Pressing OK posts the request, and the proxy answers through
 * objectDataPrepared with a Boolean flag or through onFailure with an HTTP status. A rejected code
 * or a failed request returns the user to the input layout with a red message. The back button,
 * the response button and the system back key all leave through finishActivity, which reports the
 * flag and the typed code.
 */
package com.torritra.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.torritra.proxy.SpokesmanVerifySponsorshipCodeProxy;
import com.torritra.ui.views.LoadingGreyLoader;

import java.util.ArrayList;

public class SpokesmanVerifyChildCodeActivity extends BaseActivity implements ProxyListener {
    
    /**
     * Keys for the result intent: the code as typed and whether it was accepted.
     */
    public static final String CHILD_CODE_EXTRA = "child_code_extra";
    public static final String CHILD_CODE_STATE_EXTRA = "child_code_state_extra";
    
    private LoadingGreyLoader mSuccesProgress;
    private EditText mChildCodeEdittext;
    private TextWatcher mTextEditorWatcher;
    private Button mBackButton;
    private Button mOkButton;
    private TextView mResponseOkButton;
    private TextView mSetChildTitleTv;
    private TextView mSetChildDescriptionTv;
    private TextView mSuccessDescriptionTv1;
    private TextView mSuccessDescriptionTv2;
    private View mSetChildCodeLayout;
    private View mProgressDialogLayout;
    private View mResponseLayout;
    /**
     * Holds the proxy's verdict and starts false, so leaving before any accepted answer reports
     * RESULT_CANCELED.
     */
    private Boolean mSetChildCodeStatus=false;
    /**
     * Stays null until OK is pressed, and finishActivity leaves the code extra out while it is
     * null.
     */
    private String mChildCode;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
             super.onCreate(savedInstanceState);
             overridePendingTransition(R.anim.popup_effect, android.R.anim.fade_out);
             // Android requires requestWindowFeature before setContentView, so this call has to
             // come before the layout is set.
             requestWindowFeature(Window.FEATURE_NO_TITLE);
             setContentView(R.layout.spokesman_become_child_layout);
             mSetChildCodeLayout=findViewById(R.id.set_chil_code_layout);
             mResponseLayout=findViewById(R.id.response_layout);
             mProgressDialogLayout=findViewById(R.id.progress_dialog_layout);
             mChildCodeEdittext=(EditText)findViewById(R.id.child_code_edittext);
             mSuccesProgress=(LoadingGreyLoader)findViewById(R.id.succes_progress);
             mSetChildTitleTv=(TextView)findViewById(R.id.title_tv);
             mSetChildDescriptionTv=(TextView)findViewById(R.id.description_tv);
             mSuccessDescriptionTv1=(TextView)findViewById(R.id.response_view_description_tv1);
             mSuccessDescriptionTv2=(TextView)findViewById(R.id.response_view_description_tv2);
             mOkButton=(Button)findViewById(R.id.child_code_ok_btn);
             mBackButton=(Button)findViewById(R.id.child_code_back_btn);
             mResponseOkButton=(TextView)findViewById(R.id.response_view_action_btn);
             // Exactly one of the three layouts is visible at a time, and every handler below sets
             // all three to keep it that way.
             mSetChildCodeLayout.setVisibility(View.VISIBLE);
             mResponseLayout.setVisibility(View.GONE);
             mProgressDialogLayout.setVisibility(View.GONE);
             SetPopupTv();
            mTextEditorWatcher=new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Enables OK only while the field holds at least one character. Clearing a
                    // typed code disables it again, so an empty code is never submitted.
                    if(s.length()>0){ 
                        mOkButton.setEnabled(true);
                    }
                    else{
                        mOkButton.setEnabled(false);
                    }
                }
                
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                
                @Override
                public void afterTextChanged(Editable s) {}
            };
            mChildCodeEdittext.addTextChangedListener(mTextEditorWatcher);
            mOkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the soft keyboard so it does not cover the progress layout.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // Saves the code for the result intent before the view switches to progress.
                    mChildCode=mChildCodeEdittext.getText().toString();
                    mSetChildCodeLayout.setVisibility(View.GONE);
                    mResponseLayout.setVisibility(View.GONE);
                    mProgressDialogLayout.setVisibility(View.VISIBLE);
                    mSuccesProgress.startAnimation();
                    verifySponsorshipCodeRequest();
                }
            });
            mBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishActivity();
                }
            });
            mResponseOkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {                    
                    finishActivity();
                }
            });
    }
    
    private void SetPopupTv(){
        mSetChildTitleTv.setText(R.string.child_code_question_popup_title);        
        mSetChildDescriptionTv.setText(R.string.child_code_question_popup_description);
        mOkButton.setText(R.string.child_code_question_popup_yes);
        mBackButton.setText(R.string.child_code_question_popup_no);
    }
    
    private void verifySponsorshipCodeRequest(){
        // Reads the field again rather than mChildCode, which gives the same text because both
        // reads happen in the same click. The activity is passed as the listener that receives the
        // proxy's callbacks.
        new SpokesmanVerifySponsorshipCodeProxy(this, this, mChildCodeEdittext.getText().toString()).postRequest(true);
    }
    
    private void finishActivity(){
        Intent returnIntent = new Intent();
        // The flag is always attached, even on cancel, so the caller can read it whichever result
        // code arrives.
        returnIntent.putExtra(CHILD_CODE_STATE_EXTRA,mSetChildCodeStatus);
        if(mChildCode!=null){
            returnIntent.putExtra(CHILD_CODE_EXTRA,mChildCode);
        }
        // Only an accepted code yields RESULT_OK. Backing out after an error still reports
        // RESULT_CANCELED with the last typed code.
        if (mSetChildCodeStatus) {
            setResult(RESULT_OK,returnIntent);
        } else {
            setResult(RESULT_CANCELED,returnIntent);  
        }    
        finish();
    }
    
    @Override
    public void refresh() {
        //not used
        
    }
    
    @Override
    public void onBackPressed() {
        finishActivity();
    }
    
    @Override
    public void arrayDataPrepared(AbstractProxy proxy, ArrayList<?> data) {
        //not used  
    }


    @Override
    public void objectDataPrepared(AbstractProxy proxy, Object data) {
        // The proxy's data is cast straight to Boolean and stored, so it also sets the result
        // finishActivity will report.
        mSetChildCodeStatus=(Boolean)data;
        if(!mSetChildCodeStatus){
            // A rejected code returns to the input view so the user can enter another one.
            showCodeError(R.string.invalid_code);
            return;
        }
        mSetChildCodeLayout.setVisibility(View.GONE);
        mResponseLayout.setVisibility(View.VISIBLE);
        mProgressDialogLayout.setVisibility(View.GONE);
        // Joins the two strings and wraps only the second in bold tags. Html.fromHtml then renders
        // the markup, so the text view shows the first part plain and the second part bold.
        String htmlString=getResources().getString(R.string.success_sponsorship_tv1)+"<b>"+getResources().getString(R.string.success_sponsorship_tv2)+"</b>";
        mSuccessDescriptionTv1.setText(Html.fromHtml(htmlString));
        mSuccessDescriptionTv2.setText(R.string.success_sponsorship_tv3);
    }
    
    @Override
    public void onFailure(AbstractProxy proxy, int statusCodeHttpResponse) {
        // Maps the status to a message. 400 shows the expired-code text, 404 the invalid-code
        // text, and any other status, such as 500, the generic error.
        if(statusCodeHttpResponse==400){
            showCodeError(R.string.expired_code);
        }else if(statusCodeHttpResponse==404){
            showCodeError(R.string.invalid_code);
        }else{
            showCodeError(R.string.unknown_error_code);
        }
    }

    /**
     * Returns to the input view so the user can edit the code and submit again, with the message
     * in red.
     */
    private void showCodeError(int messageId){
        mSetChildCodeLayout.setVisibility(View.VISIBLE);
        mResponseLayout.setVisibility(View.GONE);
        mProgressDialogLayout.setVisibility(View.GONE);
        // The red colour is set here and never reset, so the description stays red through later
        // retries.
        mSetChildDescriptionTv.setTextColor(getResources().getColor(R.color.red_popup_description));
        mSetChildDescriptionTv.setText(messageId);
    }
    
               
}
