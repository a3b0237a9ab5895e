/*
 * Screen for creating a place from a name, a category, an address and a map position. The category
 * and the address each come back from a separate picker activity via onActivityResult, and the
 * position is set by tapping the map. The menu's add item runs addPlace, which checks the inputs
 * and posts an AddPlaceProxy request while a progress dialog is shown. The proxy reports back
 * through the ProxyListener callbacks: on success RemarkActivity is opened with the created Place,
 * and on failure the dialog is only dismissed.
 */
package com.torritra.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.torritra.R;
import com.torritra.model.Category;
import com.torritra.model.Place;
import com.torritra.proxy.AbstractProxy;
import com.torritra.proxy.AddPlaceProxy;
import com.torritra.proxy.ProxyListener;
import com.torritra.service.LocationServiceHelper;
import com.torritra.ui.views.MyCustomProgressDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

/**
 * Activity for adding a place (business). User can choose the category and the address.
 * User can tap on any location on the map to set the position.
 */
public class AddPlaceActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, GoogleMap.OnMapClickListener, ProxyListener {

	public final static int LOCATION_REQUEST = 2; 

	/**
	 * Bundle key under which mCurrentLocation is saved in onSaveInstanceState and read back in
	 * onRestoreInstanceState.
	 */
	public static String LOCATION_BUNDLE = "LOCATION_BUNDLE";
	private GoogleMap mMap;

	/**
	 * Non-null only after a restore from saved state, so on a fresh start onResume leaves the
	 * camera where it is.
	 */
	private Location mCurrentLocation;
	
	/**
	 * Created on the first submit and reused afterwards; dismissed by either proxy callback.
	 */
	private ProgressDialog mProgressDialog=null;

	public static final int REQUEST_CODE_ADD_PLACE = 15;
	/**
	 * Request codes that onActivityResult uses to tell the address result from the category
	 * result.
	 */
	public static final int REQUEST_CODE_ADDRESSE = 20;
	public static final int REQUEST_CODE_CATEGORY = 25;

	/**
	 * Last position tapped on the map; addPlace refuses to submit while it is still null.
	 */
	private LatLng mPoint;
	/**
	 * Address parts returned by PlaceAdressActivity; they are sent back to it as extras so it can
	 * show the current values.
	 */
	private String mCity, mZipCode, mStreet;
	private Category selectedCategory = null;
	public static final int ADD_BTN = 30;
	
	/**
	 * Extra keys shared with the address picker in both directions; EXTRA_PLACES carries the
	 * created Place to RemarkActivity.
	 */
	public static final String EXTRA_CURRENT_LOCATION = "extra_current_location";
	public static final String EXTRA_CITY = "extra_city";
	public static final String EXTRA_ZIPCODE = "extra_zipcode";
	public static final String EXTRA_STREET = "extra_street";
	public static final String EXTRA_PLACES = "extra_places";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_place_layout);
		
		// Needs a SupportMapFragment with id R.id.map in add_place_layout; the map's click
		// listener feeds onMapClick.
		mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();

		mMap.setMyLocationEnabled(true);
		mMap.setOnMapClickListener(this);

		final EditText category = (EditText) findViewById(R.id.category);
		// Not focusable, so a tap opens the category picker instead of the keyboard.
		category.setFocusable(false);
		category.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddPlaceActivity.this, PlaceCategoryActivity.class);
				startActivityForResult(intent, REQUEST_CODE_CATEGORY);
				if(TorritraTabActivity.DEBUG_LOG) Log.d("Torritra", "start activity from on click");
			}

		});   

		final EditText adress = (EditText) findViewById(R.id.adress);
		adress.setFocusable(false);
		adress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The parts are null on the first open, before any address result has been
				// received.
				Intent intent = new Intent(AddPlaceActivity.this, PlaceAdressActivity.class)
					.putExtra(EXTRA_STREET, mStreet)
					.putExtra(EXTRA_ZIPCODE, mZipCode)
					.putExtra(EXTRA_CITY, mCity);
				startActivityForResult(intent, REQUEST_CODE_ADDRESSE);
			}

		});  
		
		
		homeButtonEnabled("AJOUTER UN LIEU");
		setTitleColor(getResources().getColor(R.color.white));

	}
	
	@SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@SuppressWarnings("deprecation")
	protected void homeButtonEnabled(String title) {
		ActionBar actionBar = getActionBar();
		actionBar.setTitle(title);
		// From ICE_CREAM_SANDWICH onward the logo becomes the return arrow and the home button is
		// enabled, which routes taps to android.R.id.home in onOptionsItemSelected.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			actionBar.setLogo(getResources().getDrawable(R.drawable.return_arrow));
			actionBar.setHomeButtonEnabled(true);
		} else {
			actionBar.setDisplayUseLogoEnabled(true);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater mi=getMenuInflater();
		mi.inflate(R.menu.add_place_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		// Home closes the screen without saving, and the add item validates and submits; any other
		// item goes to the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.add_item:
			addPlace();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	protected void onResume() {
		// Only when a location was restored: a fresh one is fetched from LocationServiceHelper and
		// the camera animates to it at zoom 15.
		if(mCurrentLocation!=null){
			mCurrentLocation = LocationServiceHelper.getInstance(getApplicationContext()).getLocation();
			LatLng fieldLocation=new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());

			CameraPosition cameraPosition = new CameraPosition.Builder().
					target(fieldLocation).
					zoom(15).
					build();
			mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

		}

		super.onResume();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(mCurrentLocation != null){
			outState.putParcelable(LOCATION_BUNDLE, mCurrentLocation);
		}
	}

	protected void onRestoreInstanceState(Bundle inState) {
		// The superclass restore runs only when a bundle is given.
		if(inState != null){
			mCurrentLocation = (Location) inState.getParcelable(AddPlaceActivity.LOCATION_BUNDLE);
			super.onRestoreInstanceState(inState);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	void refresh() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_CATEGORY) {
			// Any result other than RESULT_CANCELED is expected to carry a Category under
			// "extra_category".
			if (resultCode != Activity.RESULT_CANCELED) {

				Category cat = (Category) data.getParcelableExtra("extra_category");
				selectedCategory = cat;
				EditText category = (EditText) findViewById(R.id.category);
				category.setText(cat.getName());
				
			}
		} else {
			if(requestCode==REQUEST_CODE_ADDRESSE){
				if (resultCode != Activity.RESULT_CANCELED) {
					mCity = data.getStringExtra(EXTRA_CITY);
					mZipCode = data.getStringExtra(EXTRA_ZIPCODE);
					mStreet = data.getStringExtra(EXTRA_STREET);
					EditText adress = (EditText) findViewById(R.id.adress);
					// Because && binds tighter than ||, the field is updated when at least one
					// part is non-empty; for example street "12 rue A", zip "75001" and city
					// "Paris" show "12 rue A, 75001 Paris".
					if (mCity!=null&&!mCity.equals("")||mZipCode!=null&&!mZipCode.equals("")||mStreet!=null&&!mStreet.equals("")) {
						if(TorritraTabActivity.DEBUG_LOG) Log.d("torritra", mCity);
						if(TorritraTabActivity.DEBUG_LOG)Log.d("torritra", mZipCode);
						if(TorritraTabActivity.DEBUG_LOG)Log.d("torritra", mStreet);
						adress.setText(mStreet+", "+mZipCode+" "+mCity);
					}
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Checks the name, then the category, then the map point, and shows a toast only for the first
	 * missing one. Only when all are present does it send the point's coordinates, the name and
	 * the category id.
	 */
	private void addPlace() {
		EditText nom;
		nom=(EditText) findViewById(R.id.last_name);
		String name = nom.getText().toString();
		if (name != null && !name.isEmpty()) {

				if (selectedCategory == null) {
					Toast.makeText(AddPlaceActivity.this, R.string.add_place_error_category, Toast.LENGTH_SHORT).show();
				}
				else if (mPoint!=null){
					String categoryId = selectedCategory.getId();
					double lat=mPoint.latitude;
					double lng=mPoint.longitude;
					new AddPlaceProxy(this,this, lat,lng,name,categoryId).postRequest(true);
					if(mProgressDialog==null){
						mProgressDialog = MyCustomProgressDialog.ctor(this);
					}
					mProgressDialog.show();

				}
				else{
					Toast.makeText(AddPlaceActivity.this, R.string.add_place_error_location, Toast.LENGTH_SHORT).show();
				}

		}
		else{
			Toast.makeText(AddPlaceActivity.this, R.string.add_place_error_name, Toast.LENGTH_SHORT).show();
		}

	}
	@Override
	public void onMapClick(LatLng point) {
		// Clearing first keeps a single marker, which sits on the point stored in mPoint.
		mMap.clear();
		mMap.addMarker(new MarkerOptions().position(point));
		mPoint = new LatLng(point.latitude, point.longitude);
	}


	@Override
	public void arrayDataPrepared(AbstractProxy proxy, ArrayList<?> array) {
		
	}

	@Override
	public void objectDataPrepared(AbstractProxy proxy, Object object) {
		if(proxy instanceof AddPlaceProxy){
			// The result object is cast to Place. This activity is not finished here, so going
			// back returns to the form.
			Place createdPlace= (Place) object;
			Intent intent = new Intent(this, RemarkActivity.class);
			intent.putExtra(EXTRA_PLACES, createdPlace);
			startActivity(intent);
			if(mProgressDialog!=null){
				mProgressDialog.dismiss();
			}
		}
		
	}

	@Override
	public void onFailure(AbstractProxy proxy, int statusCodeHttpResponse) {
		// Only the dialog is dismissed; the inputs are kept, so the user can submit again.
		if(proxy instanceof AddPlaceProxy){
			if(mProgressDialog!=null){
				mProgressDialog.dismiss();
			}
		}
	}

}
