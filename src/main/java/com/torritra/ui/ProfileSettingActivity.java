/*
 * Lets the user edit their first and last name, showing the stored names, email and profile
 * picture from the default shared preferences. The save button rejects an empty first name with a
 * dialog; otherwise it sends the names through a ProfileEditProxy with this activity as listener.
 * When that proxy reports data in objectDataPrepared, the names are written back to preferences
 * and returned to the caller before the screen closes. Tapping the picture row opens the picture
 * chooser, and onResume reloads the stored picture URL each time the screen comes back.
 */
package com.torritra.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.proxy.AbstractProxy;
import com.torritra.proxy.ProfileEditProxy;
import com.torritra.proxy.ProxyListener;
import com.torritra.ui.views.RoundedImageView;
import com.torritra.utils.ImageUtils;

import java.util.ArrayList;

public class ProfileSettingActivity extends BaseActivity implements ProxyListener{
	
	public static final int REQUEST_CHANGE_PROFILE_PIC = 5;
	/**
	 * Default shared preferences, read for the initial field values and again in onResume for the
	 * picture URL.
	 */
	SharedPreferences mPreferences;
	private EditText mFirstNameTextView = null;
	private EditText mLastNameTextView = null;
	private TextView mEmailTextView = null;
	private LinearLayout mProfilePictureLayout = null;
	private RoundedImageView mProfileImageView = null;
	private Button  mRegisterButton = null;
	/**
	 * Captured from the fields at save time and kept until the server answers, so the callback
	 * stores and returns the values that were sent rather than any later edits.
	 */
	private String mFirstName = null;
	private String mLastName = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_setting_layout);
		
		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		mFirstNameTextView = (EditText) findViewById(R.id.first_name);
		mLastNameTextView =  (EditText) findViewById(R.id.last_name);
		mEmailTextView =  (TextView) findViewById(R.id.email);
		mProfileImageView =   (RoundedImageView)findViewById(R.id.profile_image);
		mProfilePictureLayout = (LinearLayout)findViewById(R.id.profile_picture_layout);
		mRegisterButton =  (Button)findViewById(R.id.register_button);
		
		mFirstNameTextView.setText(mPreferences.getString("firstname_prefs",""));
		mLastNameTextView.setText(mPreferences.getString("lastname_prefs",""));
		mEmailTextView.setText(mPreferences.getString("email_prefs",""));
		// The stored picture URL goes through ImageUtils with a size argument of 60 before
		// loading.
		mProfileImageView.setImageUrl(ImageUtils.getResizedImageUrl(this, 60, mPreferences.getString("picto_prefs","")));
		
		mRegisterButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mFirstName = mFirstNameTextView.getText().toString();
				mLastName = mLastNameTextView.getText().toString();
			
				// Only an empty first name is rejected: a name made only of spaces passes, and the
				// last name is never checked.
				if(mFirstName ==null || mFirstName.isEmpty()){
					AlertDialog.Builder builder = new AlertDialog.Builder(ProfileSettingActivity.this);
					builder.setTitle(R.string.error);
					builder.setMessage("Saisissez votre prénom");
					// The neutral button does nothing itself; clicking it or pressing back just
					// dismisses the dialog.
					builder.setCancelable(true).setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							
						}
					});
					AlertDialog ad = builder.create();
					ad.show();
				}
				else{
					// This activity is both context and listener, so the server's answer comes
					// back through objectDataPrepared or onFailure below.
					ProfileEditProxy proxy = new ProfileEditProxy(ProfileSettingActivity.this, ProfileSettingActivity.this, mFirstName, mLastName);
				    proxy.putRequest(true);
				}
			}
		});
		
		mProfilePictureLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProfileSettingActivity.this, ProfilePictureChooserActivity.class);
				// Started without expecting a result, so nothing returns here; onResume instead
				// rereads the stored picture URL.
				startActivity(intent);
			}
		});
		
		homeButtonEnabled("EDITION DU PROFIL");
	}

	@Override
	public void onResume(){
		super.onResume();
		// onResume also runs right after onCreate, so at first launch the picture is requested
		// twice.
		String url = ImageUtils.getResizedImageUrl(this, 60, mPreferences.getString("picto_prefs",""));
		mProfileImageView.setImageUrl(url);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.imageupload_menu, menu);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch(item.getItemId()){
            case android.R.id.home:
                onButonHomePressed();
                break;
            default :
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result; 
    }

	@Override
	public void refresh() {
		
	}

	@Override
	public void arrayDataPrepared(AbstractProxy proxy, ArrayList<?> array) {
	}

	@Override
	public void objectDataPrepared(AbstractProxy proxy, Object object) {
		// Only ProfileEditProxy answers are handled, and the returned object itself is ignored:
		// its arrival is taken as success.
		if(proxy instanceof ProfileEditProxy){
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ProfileSettingActivity.this);
			SharedPreferences.Editor ed = sharedPref.edit();
			ed.putString("firstname_prefs",mFirstName);
			ed.putString("lastname_prefs",mLastName);
			// commit writes synchronously, so the names are stored before finish and before the
			// caller reads the result.
			ed.commit();
			
			Intent intent = new Intent();
			intent.putExtra("extra_first_name", mFirstName);
			intent.putExtra("extra_last_name", mLastName);
			// The caller receives RESULT_OK with both names under "extra_first_name" and
			// "extra_last_name".
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onFailure(AbstractProxy proxy, int statusCodeHttpResponse) {
	}
}
