/*
 * Shows the spokesman's stored payout method and lets them add, change or delete it.
 * setSpokesmanBankInformation reads the account type through AccountUtils and shows either an
 * empty panel or a filled panel. The filled panel shows the IBAN or the PayPal address.
 * onActionClick opens the choose or edit screens for a result, and any RESULT_OK return runs the
 * display again. Deletion goes through SpokesmanBankInfoProxy, whose objectDataPrepared callback
 * saves the returned SpokesmanStatus and redraws. When a transaction is pending, a confirmation
 * dialog comes before the delete request.
 */
package com.torritra.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;

import com.torritra.R;
import com.torritra.model.SpokesmanStatus;
import com.torritra.proxy.AbstractProxy;
import com.torritra.proxy.ProxyListener;
import com.torritra.proxy.SpokesmanBankInfoProxy;
import com.torritra.ui.views.RobotoLightTextView;
import com.torritra.utils.AccountUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class SpokesmanBankInformationActivity extends BaseActivity implements ProxyListener{

	
	/**
	 * Compared against AccountUtils.getSpokesmanAccountType, where -1 means no method is saved.
	 */
	public static final int ACCOUNT_TYPE_IBAN = 1;
	public static final int ACCOUNT_TYPE_PAYPAL = 2;
	
	public static final String ACCOUNT_TYPE_EXTRA = "account_type_extra";
	/**
	 * Request codes for startActivityForResult; onActivityResult checks only the result code,
	 * never these.
	 */
	public static final int CHOOSE_BANK_METHODE_REQUEST = 3;
	public static final int SET_BANK_INFO_REQUEST = 4;
	
	private View mCompleteAccountInfo;
	private View mEmptyAccountInfo;
	
	private View mIbanInfoView;
	private View mPaypalInfoView;
	
	private RobotoLightTextView mIbanTv;
	private RobotoLightTextView mPaypalTv;
	
	private SharedPreferences mSharedPrefs;
	/**
	 * Account type from the last call to setSpokesmanBankInformation. onActionClick reads it to
	 * choose the edit screen, so it stays -1 until the first read and whenever no method is saved.
	 */
	private int mAccountType = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spokesman_bank_info_layout);
		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		mCompleteAccountInfo = findViewById(R.id.completed_info);
		mEmptyAccountInfo = findViewById(R.id.empty_info);
		
		mIbanInfoView = findViewById(R.id.rib_method_info);
		mPaypalInfoView = findViewById(R.id.paypal_method_info);
		
		mIbanTv = (RobotoLightTextView) findViewById(R.id.iban_tv);
		mPaypalTv = (RobotoLightTextView) findViewById(R.id.paypal_method_info_tv);
		
		// Must come after the findViewById calls, because it dereferences every view field.
		setSpokesmanBankInformation();
		
		homeButtonEnabled("MES INFORMATIONS BANCAIRES");
	}
	
	private void setSpokesmanBankInformation(){
		
		mAccountType =  AccountUtils.getSpokesmanAccountType(this);
		// A type other than -1, 1 or 2 shows the filled panel but leaves both method views as the
		// layout set them.
		if(AccountUtils.getSpokesmanAccountType(this) != -1){
			mCompleteAccountInfo.setVisibility(View.VISIBLE);
			mEmptyAccountInfo.setVisibility(View.GONE);
			
			if(mAccountType == ACCOUNT_TYPE_IBAN){
				// IBAN
				mIbanInfoView.setVisibility(View.VISIBLE);
				mPaypalInfoView.setVisibility(View.GONE);
				mIbanTv.setText(AccountUtils.getSpokesmanIban(this));
				
			}else if(mAccountType == ACCOUNT_TYPE_PAYPAL){
				// PAYPAL
				mIbanInfoView.setVisibility(View.GONE);
				mPaypalInfoView.setVisibility(View.VISIBLE);
				mPaypalTv.setText(AccountUtils.getSpokesmanPaypalAddress(this));
			}
		}else{
			mCompleteAccountInfo.setVisibility(View.GONE);
			mEmptyAccountInfo.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void refresh() {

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
	 * Dispatches on the clicked view's id. With mAccountType at -1, the change button opens
	 * nothing.
	 */
	public void onActionClick(View v){
		if(v.getId() == R.id.add_transfer_method_btn){
			startActivityForResult(new Intent(this, SpokesmanChooseBankMethodActivity.class), CHOOSE_BANK_METHODE_REQUEST);
		}else if(v.getId() == R.id.change_mode_btn){
			if(mAccountType == ACCOUNT_TYPE_IBAN){
				startActivityForResult(new Intent(this, SpokesmanEditRibActivity.class), SET_BANK_INFO_REQUEST);
			}else if(mAccountType == ACCOUNT_TYPE_PAYPAL){
				startActivityForResult(new Intent(this, SpokesmanEditPaypalActivity.class), SET_BANK_INFO_REQUEST);
			}
		}
		else if(v.getId() == R.id.cancel_mode_btn){
			// With a pending transaction, deletion waits for confirmation in showAlert; otherwise
			// the delete request is sent at once.
			if(AccountUtils.hasCurrentTransaction(this)){
				showAlert(this);
			}else{
				// The activity is both context and listener, so the proxy's result comes back to
				// objectDataPrepared.
				SpokesmanBankInfoProxy proxy = new SpokesmanBankInfoProxy(this, this);
				proxy.deleteRequest(true);
			}
		}
	}

	/**
	 * The context parameter is used only to build the proxy; the builder and the date lookup use
	 * the activity itself.
	 */
	private void showAlert(final Context context) {
		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setTitle("Supprimer les infos bancaires?");
		// The next transaction date is formatted in the device locale as day, full month name and
		// year.
		String message = "Cela annulera le virement de votre cagnotte programé le "
				+ new SimpleDateFormat("dd MMMM y", Locale.getDefault()).format(AccountUtils.getNextTransactionDate(this));
		
		
		
		builder.setMessage(message);
		builder.setCancelable(true)
		        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
		               // Does nothing beyond the dialog's own dismissal, so the saved info stays
		               // as it is.
		               public void onClick(DialogInterface dialog, int id) {
		                   
		               }
		           })
		        .setPositiveButton("Supprimer ces infos", new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		            	   SpokesmanBankInfoProxy proxy = new SpokesmanBankInfoProxy(context, SpokesmanBankInformationActivity.this);
		                   proxy.deleteRequest(true);
		               }
		           });
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Covers both request codes: after any successful return, the panels are rebuilt from what
		// AccountUtils now holds.
		if(resultCode == RESULT_OK){
			setSpokesmanBankInformation();
		}
	}

	@Override
	public void arrayDataPrepared(AbstractProxy proxy, ArrayList<?> array) {
		
	}

	@Override
	public void objectDataPrepared(AbstractProxy proxy, Object object) {
		// The cast is unchecked, so the proxy must deliver a SpokesmanStatus. Saving before
		// re-reading lets the panels reflect the new stored state.
		SpokesmanStatus spokesmanStatusObjet = (SpokesmanStatus) object;
		AccountUtils.saveSpokesmanInfo(this, spokesmanStatusObjet);
		setSpokesmanBankInformation();
	}

	/**
	 * Failures are ignored, and the display stays as it was.
	 */
	@Override
	public void onFailure(AbstractProxy proxy, int statusCodeHttpResponse) {
		
	}

}
