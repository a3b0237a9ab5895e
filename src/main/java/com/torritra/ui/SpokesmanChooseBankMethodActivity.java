/*
 * Lets the user pick PayPal or RIB and opens the matching edit screen for a result. When either
 * edit returns RESULT_OK, this screen returns RESULT_OK and closes, so the caller sees one
 * success.
 */
package com.torritra.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.torritra.R;

public class SpokesmanChooseBankMethodActivity extends BaseActivity{

	public static final int SET_PAYPAL_INFO_REQUEST = 1;
	public static final int SET_RIB_INFO_REQUEST = 2;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spokesman_choose_bank_info_layout);
		
		homeButtonEnabled("MÉTHODE DE VERSEMENT");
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
	
	public void onActionClick(View v){
		if(v.getId() == R.id.paypal_mode_layout){
			startActivityForResult(new Intent(this, SpokesmanEditPaypalActivity.class), SET_PAYPAL_INFO_REQUEST);
		}else if(v.getId() == R.id.rib_mode_layout){
			startActivityForResult(new Intent(this, SpokesmanEditRibActivity.class), SET_RIB_INFO_REQUEST);
		}
	}

	@Override
	public void refresh() {

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled edit or any other request code keeps the chooser open, so the user can pick
		// again.
		if(resultCode == RESULT_OK && (requestCode == SET_RIB_INFO_REQUEST || requestCode == SET_PAYPAL_INFO_REQUEST)){
			setResult(RESULT_OK);
			finish();
		}
	}

}
