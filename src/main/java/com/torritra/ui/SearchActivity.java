/*
 * Collects a place name and an optional address, then returns them to the calling screen as the
 * activity result. The result starts as canceled. The search menu item either geocodes the address
 * to its first match and returns the name, address, latitude and longitude, or, when the address
 * is empty, returns the name alone. While the address field has text, the geo icon is hidden. The
 * keyboard is forced open on create and hidden on pause, and a "comment_content" extra prefills
 * the name field on both create and resume.
 */
package com.torritra.ui;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.torritra.R;

import java.io.IOException;
import java.util.List;

public class SearchActivity extends BaseActivity {

	/**
	 * Keys of the result extras; latitude and longitude are present only when an address was
	 * geocoded.
	 */
	public final static String EXTRA_SEARCH_PLACE = "extra_serach_place";
	public final static String EXTRA_SEARCH_LOCATION = "extra_serach_location";
	public final static String EXTRA_SEARCH_LAT = "extra_serach_lat";
	public final static String EXTRA_SEARCH_LON = "extra_serach_lon";
	
	private EditText mSearchFieldPlace = null;
	private EditText mSearchFieldAdress = null;
    private TextWatcher mTextPlaceEditorWatcher = null;
    private TextWatcher mTextAdressEditorWatcher = null;
    private ImageView mIconGeo = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);

		// Canceled is the default, so leaving through home or back reports RESULT_CANCELED.
		setResult(RESULT_CANCELED);

		mSearchFieldPlace = (EditText) findViewById(R.id.serach_field_place);
		mSearchFieldAdress = (EditText) findViewById(R.id.serach_field_adress);
		mIconGeo = (ImageView) findViewById(R.id.ico_geo);

		//Limitation de la saisie à 300 caractères
		InputFilter[] FilterArray = new InputFilter[1];
		// Only the place field is limited to 300 characters; the address field has no length
		// filter.
		FilterArray[0] = new InputFilter.LengthFilter(300);
		mSearchFieldPlace.setFilters(FilterArray);

        // Get the extras (if there are any)
        String _remarkContent = getIntent().getStringExtra("comment_content");
		if(_remarkContent!=null){
            mSearchFieldPlace.setText(_remarkContent);
        }


        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);


        mTextPlaceEditorWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,int count, int after) { }
            public void onTextChanged(CharSequence s, int start,int before, int count) {
                String inputTrimmed = s.toString().replace(" ", "").replace("\n","");
            }
            public void afterTextChanged(Editable s) { }
        };
        mSearchFieldPlace.addTextChangedListener(mTextPlaceEditorWatcher);

        mTextAdressEditorWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,int count, int after) { }
            public void onTextChanged(CharSequence s, int start,int before, int count) {
                // The geo icon shows only while the address field is empty.
                if ( s.length() > 0)
                    mIconGeo.setVisibility(View.GONE);
                else
                    mIconGeo.setVisibility(View.VISIBLE);
    
            }
            public void afterTextChanged(Editable s) { }
        };
        mSearchFieldAdress.addTextChangedListener(mTextAdressEditorWatcher);


        homeButtonEnabled("RECHERCHEZ UN LIEU");
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.search_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.search_item: 

			// A non-empty address takes the geocoding path; otherwise only the place name is
			// returned.
			if(mSearchFieldAdress.getText() != null && !mSearchFieldAdress.getText().toString().equals("")){

						String locationAddress = mSearchFieldAdress.getText().toString();
						Geocoder coder = new Geocoder(this);
						List<Address> addressList;
						try {
							// Asks the geocoder for at most one match for the typed address.
							addressList = coder.getFromLocationName(locationAddress, 1);

							// With no match, a toast is shown and the activity stays open, so the
							// user can correct the address.
							if (addressList != null && addressList.size() > 0) {
								Address location = addressList.get(0);
								double lat = location.getLatitude();
                                double lon = location.getLongitude();
                                setResult(RESULT_OK, new Intent().putExtra(EXTRA_SEARCH_PLACE, mSearchFieldPlace.getText().toString())
                                        .putExtra(EXTRA_SEARCH_LOCATION, mSearchFieldAdress.getText().toString())
                                        .putExtra(EXTRA_SEARCH_LAT, lat)
                                        .putExtra(EXTRA_SEARCH_LON, lon));
                                finish(); 
							} else {

								Toast.makeText(this, "Localité inconnue",Toast.LENGTH_LONG).show();
							}
						} catch (IOException e) {
							// On a geocoder I/O error, only the stack trace is printed; the screen
							// stays open and the result stays canceled.
							e.printStackTrace();
						}
			
			} else {
				// This result carries no latitude or longitude extras, so the receiver must treat
				// coordinates as absent.
				setResult(RESULT_OK, new Intent().putExtra(EXTRA_SEARCH_PLACE, mSearchFieldPlace.getText().toString())); 
				finish(); 
			}

			return true;
		case android.R.id.home:	
            finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	 @Override
	    protected void onResume() {

		 // The extra is applied again on every resume, so edits made to the name field are
		 // replaced by the extra's text whenever it is present.
		 String _remarkContent = getIntent().getStringExtra("comment_content");
		 if(_remarkContent!=null){
	            mSearchFieldPlace.setText(_remarkContent);
	        }

	        super.onResume();

	    }
	 
	 @Override
	    protected void onPause() {
		
		    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	        // Hides the keyboard that onCreate() forced open, before the screen loses focus.
	        imm.hideSoftInputFromWindow(mSearchFieldPlace.getWindowToken(), 0);
	        
	        super.onPause(); 
	    }

	@Override
	public void refresh() {
		
	}
}
