/*
 * Collects a PayPal e-mail address, checks it locally, then submits it through
 * SpokesmanBankInfoProxy behind a non-cancelable progress dialog. The activity is its own proxy
 * listener: objectDataPrepared stores the returned SpokesmanStatus and closes with RESULT_OK,
 * while onFailure keeps the form open and shows a toast.
 */
package com.torritra.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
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

public class SpokesmanEditPaypalActivity extends BaseActivity implements ProxyListener {

	private RobotoLightEditText mPaypalMailEditText;
	private ProgressDialog mProgressDialog;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spokesman_record_paypal);

		this.mPaypalMailEditText = (RobotoLightEditText) findViewById(R.id.paypal_mail);

		homeButtonEnabled("SE CONNECTER AVEC PAYPAL");
	}

	/**
	 * Only the login_tv view starts a request, and only after validateForm passes.
	 */
	public void onActionClick(View v){
		switch (v.getId()) {
		case R.id.login_tv:

			if (this.validateForm()) {
				showProgress();

				// The address is trimmed before sending, so it is the same text validateForm
				// matched.
				SpokesmanBankInfoProxy proxy = new SpokesmanBankInfoProxy(this, this, 2, this.mPaypalMailEditText.getText().toString().trim());
				proxy.postRequest(true);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Sets at most one error on the field. The emptiness test uses the untrimmed length, so "  "
	 * passes it, is trimmed to "" and then fails the pattern, getting bad_input instead of
	 * empty_input.
	 */
	private boolean validateForm(){

		boolean good = false;

		// The field must be non-empty and hold a well-formed e-mail address
		if(this.mPaypalMailEditText.length() == 0)
			this.mPaypalMailEditText.setError(this.getString(R.string.empty_input));
		else if(!mPaypalMailEditText.getText().toString().trim().matches("[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?\\.)+[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?"))
			this.mPaypalMailEditText.setError(this.getString(R.string.bad_input));
		else
			good = true;

		return good;
	}

	/**
	 * Builds the dialog once and reuses it on later submissions; it cannot be cancelled, so it
	 * stays up until a proxy callback calls hideProgress.
	 */
	private void showProgress() {

		if(this.mProgressDialog==null){
			mProgressDialog = MyCustomProgressDialog.ctor(SpokesmanEditPaypalActivity.this);
			mProgressDialog.setCancelable(false);
		}

		mProgressDialog.show();

	}

	private void hideProgress() {
		if (mProgressDialog != null) 
			mProgressDialog.dismiss();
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
	public void refresh() {}

	@Override
	public void arrayDataPrepared(AbstractProxy proxy, ArrayList<?> datas) {}
	@Override
	public void objectDataPrepared(AbstractProxy proxy, Object datas) {

		// Results from any other proxy are ignored and the dialog stays shown.
		if(proxy instanceof SpokesmanBankInfoProxy){

			this.hideProgress();

			SpokesmanStatus spokesmanStatusObjet = (SpokesmanStatus) datas;
			AccountUtils.saveSpokesmanInfo(SpokesmanEditPaypalActivity.this, spokesmanStatusObjet);
			this.setResult(RESULT_OK);
			finish();
		}

	}

	@Override
	public void onFailure(AbstractProxy proxy, int statusCodeHttpResponse) {

		this.hideProgress();

		// The same message is shown whatever status code arrives.
		Toast.makeText(this, "Ce compte paypal est déjà utilisé par un autre utilisateur", Toast.LENGTH_SHORT).show();
	}
}
