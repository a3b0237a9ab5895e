/*
 * Lets the user write or edit a remark and hands the text back to the calling activity. onCreate
 * fills the field from the "comment_content" extra, picks the hint from the spokesman status and
 * the title from "comment_type". onResume may show a dialog controlled by a shared preference
 * flag. Back, the home arrow and the OK item all go through validation() while the edit field
 * exists; it returns the text and finishes. Typed text survives recreation through the
 * instance-state bundle, and the proxy listener callbacks do nothing.
 */
package com.torritra.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.proxy.AbstractProxy;
import com.torritra.proxy.ProxyListener;
import com.torritra.utils.AccountUtils;

import java.util.ArrayList;

public class PostRemarkActivity extends BaseActivity implements ProxyListener{
	/**
	 * Preference key read with a default of false, so the quality dialog appears only while true
	 * is stored; its button writes false.
	 */
	public static final String POPUP_REMARK_QUALITY_TO_SHOW = "popup_remark_quality_to_show";
	private static final String TEXT_BUNDLE = "text_bundle";

	private EditText mRemarkTextEdit = null;	
	private TextWatcher mTextEditorWatcher = null;
	private TextView mRemainingChar = null;
	private SharedPreferences mSharedPrefs = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_message_layout);
		// Default result, kept only if the activity ends without passing through validation().
		setResult(Activity.RESULT_CANCELED);

		mRemarkTextEdit = (EditText)findViewById(R.id.message_edittext);
		// Status 3 selects the spokesman hint; any other value gets the general hint.
		if (AccountUtils.getSpokesmanStatus(this) == 3) {
			mRemarkTextEdit.setHint(R.string.tell_your_story_spokesman);
		} else {
			mRemarkTextEdit.setHint(R.string.tell_your_story);
		}

		mRemainingChar = (TextView)findViewById(R.id.remaining_textview);

		String remarkContent = getIntent().getStringExtra("comment_content");
		// Without the extra the field stays empty, so the hint is visible.
		if(remarkContent != null) mRemarkTextEdit.setText(remarkContent);

		//clavier
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Forces the keyboard open on entry; onPause hides it again.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

		mTextEditorWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {				
			}

			@Override
			public void afterTextChanged(Editable s) {				
			}
		};
		
		mRemarkTextEdit.addTextChangedListener(mTextEditorWatcher);

		// remark type: 0 compliment, 1 problem, 2 question, 3 suggestion
		int remarkType = getIntent().getIntExtra("comment_type", 1);
		// A missing extra defaults to 1, so the problem title is shown; a type outside 0 to 3 sets
		// no title at all.
		if(remarkType == 1) homeButtonEnabled("VOTRE PROBLEME ");
		else if(remarkType == 2) homeButtonEnabled("VOTRE QUESTION ");
		else if(remarkType == 0) homeButtonEnabled("VOTRE COMPLIMENT ");
		else if(remarkType == 3) homeButtonEnabled("VOTRE SUGGESTION");
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		boolean popupRemarkQualityToShow = mSharedPrefs.getBoolean(POPUP_REMARK_QUALITY_TO_SHOW, false);
		
		if(popupRemarkQualityToShow) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.popup_remark_quality_title);
			builder.setMessage(R.string.popup_remark_quality_text);
			// Not cancelable, so the button is the only way out, and it is also what clears the
			// flag; commit() writes synchronously.
			builder.setCancelable(false)
				   .setNeutralButton(R.string.popup_remark_quality_buton, new DialogInterface.OnClickListener() {
				   		public void onClick(DialogInterface dialog, int id) {
						   SharedPreferences.Editor editor = mSharedPrefs.edit();
						   editor.putBoolean(POPUP_REMARK_QUALITY_TO_SHOW, false);
						   editor.commit();
				   		}
				   });
			AlertDialog popupRemarkQuality = builder.create();
			popupRemarkQuality.show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.post_remark_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home behaves like back: it returns the text as a result rather than discarding it.
			if (mRemarkTextEdit != null) validation();
			else super.onBackPressed();
			break;
		case R.id.ok_item: 
			validation();
			break;			
		default:
			retValue = super.onOptionsItemSelected(item);
			break;
		}
		return retValue;
	}
	
	@Override 
	public void onBackPressed(){
		if (mRemarkTextEdit != null) validation();
		else super.onBackPressed();
	}
	
	public void validation() {
		// Uses the same key that onCreate reads, so the caller can reopen this screen with the
		// returned text.
		setResult(Activity.RESULT_OK, new Intent().putExtra("comment_content", mRemarkTextEdit.getText().toString()));
		finish();
	}

	@Override
	protected void onPause(){

		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard shown in onCreate before the window loses focus.
		imm.hideSoftInputFromWindow(mRemarkTextEdit.getWindowToken(), 0);

		super.onPause();
	}

	@Override
	public void refresh() {
	}

	@Override
	public void arrayDataPrepared(AbstractProxy proxy, ArrayList<?> array) {		
	}

	@Override
	public void objectDataPrepared(AbstractProxy proxy, Object object) {		
	}

	@Override
	public void onFailure(AbstractProxy proxy, int statusCodeHttpResponse) {	
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle inState) {
		super.onRestoreInstanceState(inState);
		// Runs after onCreate, so saved text replaces the text that was prefilled from the intent.
		if (inState != null) 
			mRemarkTextEdit.setText(inState.getString(TEXT_BUNDLE));
	}
	
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under TEXT_BUNDLE so onRestoreInstanceState can put the edits back.
        if (mRemarkTextEdit.getText() != null) 
        	outState.putString(TEXT_BUNDLE,mRemarkTextEdit.getText().toString());
    }	

}
