/*
 * Edits a postal address made of street, zip code and city. onCreate fills the three text fields
 * from the launch intent's extras, and the save menu item reads them back and returns them to the
 * caller with RESULT_OK under the same EXTRA_STREET, EXTRA_ZIPCODE and EXTRA_CITY keys. The
 * screen's state lives only in the three EditText views; no fields hold it between callbacks.
 */
package com.torritra.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;

import com.torritra.R;

public class PlaceAdressActivity extends BaseActivity {
	
	public static final String EXTRA_STREET = "extra_street";
	public static final String EXTRA_ZIPCODE = "extra_zipcode";
	public static final String EXTRA_CITY = "extra_city";
	
	public static final String EXTRA_STREET_BACK = "extra_street_back";
	public static final String EXTRA_ZIPCODE_BACK = "extra_zipcode_back";
	public static final String EXTRA_CITY_BACK = "extra_city_back";
	
	public static final int RECORD_ADRESS_BTN = 30;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.place_adress_layout);
		
		homeButtonEnabled(this.getResources().getString(R.string.adress));
		
		EditText street = (EditText)findViewById(R.id.street);
		EditText zipcode = (EditText)findViewById(R.id.zip_code);
		EditText city = (EditText)findViewById(R.id.city);
		
		// A missing extra comes back as null, and the field then keeps the layout's default text,
		// so a field is prefilled only when the caller supplied that value.
		String st = getIntent().getStringExtra(EXTRA_STREET);
		if(st!=null)street.setText(st);
		
		String zipC = getIntent().getStringExtra(EXTRA_ZIPCODE);
		if(zipC!=null)zipcode.setText(zipC);
		
		String c = getIntent().getStringExtra(EXTRA_CITY);
		if(c!=null)city.setText(c);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.place_adress_menu, menu);
	    return super.onCreateOptionsMenu(menu);    
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Starts as true so the home and save cases report the item as handled; only unknown items
	    // fall through to the base class's answer.
	    boolean consumed = true;
	    switch (item.getItemId()) {
        // Home leaves through BaseActivity's handler, and no result intent is built on this path.
        case android.R.id.home:
			onButonHomePressed();
            break;
	    case R.id.save_item:
	    	// The views are looked up again because onCreate keeps no references to them; reading
	    	// them now returns what the user typed, not the prefilled values.
	    	EditText street = (EditText)findViewById(R.id.street);
	    	EditText zipcode = (EditText)findViewById(R.id.zip_code);
	    	EditText city = (EditText)findViewById(R.id.city);
	    	
	    	Intent intent = new Intent(); // Create a new Intent to send data
	    	// A field left blank is returned as an empty string, not null, so the caller always
	    	// receives all three keys.
	    	intent.putExtra(EXTRA_STREET, street.getText().toString());
	    	intent.putExtra(EXTRA_ZIPCODE, zipcode.getText().toString());
	    	intent.putExtra(EXTRA_CITY, city.getText().toString());
			setResult(RESULT_OK, intent); // Set result code and bundle data for response
			finish(); // Closes the current activity
	        break;        
	    default:
	        consumed = super.onOptionsItemSelected(item);   
	    }
	    return consumed;
	}

	/**
	 * Nothing to reload, since the content comes only from the launch intent and the user's input.
	 */
	@Override
	public void refresh() {}
}
