/*
 * Collects an account holder name, a BIC and an IBAN, validates all three locally, and submits
 * them through SpokesmanBankInfoProxy behind a non-cancelable progress dialog. The activity is its
 * own proxy listener: objectDataPrepared saves the returned SpokesmanStatus and finishes with
 * RESULT_OK, while onFailure hides the dialog and keeps the form open with a toast.
 */
package com.torritra.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.torritra.R;
import com.torritra.model.SpokesmanStatus;
import com.torritra.proxy.AbstractProxy;
import com.torritra.proxy.ProxyListener;
import com.torritra.proxy.SpokesmanBankInfoProxy;
import com.torritra.ui.views.MyCustomProgressDialog;
import com.torritra.ui.views.RobotoLightEditText;
import com.torritra.utils.AccountUtils;

import java.util.ArrayList;

public class SpokesmanEditRibActivity extends BaseActivity implements ProxyListener {

	private RobotoLightEditText mBicEditText;
	private RobotoLightEditText mIbanEditText;
	private RobotoLightEditText mNameEditText;

	private ProgressDialog mProgressDialog;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spokesman_record_rib);

		this.mBicEditText = (RobotoLightEditText) findViewById(R.id.bic_edittext);
		this.mIbanEditText = (RobotoLightEditText) findViewById(R.id.iban_edittext);
		this.mNameEditText = (RobotoLightEditText) findViewById(R.id.name_edittext);

		homeButtonEnabled("ENREGISTRER MON RIB");
	}

	/**
	 * On a valid form the keyboard is hidden before the dialog appears. Unlike the PayPal screen,
	 * the values are not trimmed, so surrounding spaces reach both the patterns and the request.
	 */
	public void onActionClick(View v){
		switch (v.getId()) {
		case R.id.record_tv:

			if (this.validateForm()) {

				this.closeSoftKeyboard();
				this.showProgress();

				// Arguments follow the order BIC, IBAN, then name.
				SpokesmanBankInfoProxy proxy = new SpokesmanBankInfoProxy(this, this, 1, this.mBicEditText.getText().toString(), mIbanEditText.getText().toString(), mNameEditText.getText().toString());
				proxy.postRequest(true);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Does nothing when no view has focus, because there is then no window token to hide the
	 * keyboard from.
	 */
	private void closeSoftKeyboard(){

		View view = this.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

	}

	private void showProgress() {

		if(this.mProgressDialog==null){
			mProgressDialog = MyCustomProgressDialog.ctor(SpokesmanEditRibActivity.this);
			mProgressDialog.setCancelable(false);
		}

		mProgressDialog.show();

	}

	private void hideProgress() {
		if (mProgressDialog != null) 
			mProgressDialog.dismiss();
	}

	/**
	 * Checks every field instead of stopping at the first failure, so all errors show at once and
	 * fields that are now valid lose old errors. When several fields request focus, the last call
	 * wins: a bad BIC plus a bad IBAN leaves focus on the IBAN. Empty BIC or IBAN fields get an
	 * error but request no focus.
	 */
	private boolean validateForm(){

		boolean good = true;

		// Only emptiness is checked for the name; any non-empty text, even spaces, passes.
		if (mNameEditText.getText().length() == 0) {
			good = false;
			mNameEditText.setError(getString(R.string.empty_input));
			mNameEditText.requestFocus();
		} else {
			mNameEditText.setError(null);
		}

		// BIC: 8 or 11 characters
		if (mBicEditText.getText().length() == 0) {
			good = false;
			mBicEditText.setError(getString(R.string.empty_input));
		} else if(!mBicEditText.getText().toString().matches("([a-zA-Z]{4}[a-zA-Z]{2}[a-zA-Z0-9]{2}([a-zA-Z0-9]{3})?)")){
			// Reached when the whole text is not 4 letters, 2 letters, 2 alphanumerics and an
			// optional 3 more; "ABCDFRPP1", with 9 characters, fails here.
			good = false;
			mBicEditText.setError(getString(R.string.bad_input));
			mBicEditText.requestFocus();
		} else {
			mBicEditText.setError(null);
		}

		// IBAN: country code, check digits, then account identifier
		if (mIbanEditText.getText().length() == 0) {
			good = false;
			mIbanEditText.setError(getString(R.string.empty_input));
		} else if(!mIbanEditText.getText().toString().matches("[a-zA-Z]{2}[0-9]{2}[a-zA-Z0-9]{4}[0-9]{7}([a-zA-Z0-9]?){0,16}")){
			// The pattern must match the whole text and allows 15 to 31 characters: 2 letters, 2
			// digits, 4 alphanumerics, 7 digits, then up to 16 more alphanumerics.
			// "FR7612345678901" (15) passes, while a 14-character value fails.
			good = false;
			mIbanEditText.setError(getString(R.string.bad_input));
			mIbanEditText.requestFocus();
		} else {
			mIbanEditText.setError(null);
		}

		return good;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean isHandled;

		switch (item.getItemId()) {

		case android.R.id.home :
			this.onButonHomePressed();
			isHandled = true;
			break;

		default:
			isHandled = super.onOptionsItemSelected(item);
			break;
		}


		return isHandled;

	}

	@Override
	public void arrayDataPrepared(AbstractProxy proxy, ArrayList<?> datas) {}
	@Override
	public void objectDataPrepared(AbstractProxy proxy, Object datas) {
		// Results from any other proxy are ignored and the dialog stays shown.
		if(proxy instanceof SpokesmanBankInfoProxy){

			this.hideProgress();

			SpokesmanStatus spokesmanStatusObjet = (SpokesmanStatus) datas;
			AccountUtils.saveSpokesmanInfo(SpokesmanEditRibActivity.this, spokesmanStatusObjet);
			this.setResult(RESULT_OK);
			finish();
		}

	}

	@Override
	public void onFailure(AbstractProxy poxy, int statusCodeHttpResponse) {

		this.hideProgress();

		// The message is the same for every status code, and the entered values stay in the form.
		Toast.makeText(this, "Ces coordonnées bancaires sont déjà utilisées par un autre utilisateur", Toast.LENGTH_SHORT).show();

	}
}
