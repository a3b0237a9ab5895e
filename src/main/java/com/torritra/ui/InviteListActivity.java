/*
 * Lists either phone contacts or Facebook friends, depending on the action extra, and sends an
 * invitation to the contact whose row is clicked. Contacts come from SyncService, whose pending
 * result returns through onActivityResult. Facebook friends are fetched with the Graph runner,
 * after reusing a saved token or logging in, and the parsed list reaches the UI through handler.
 * mDialog is shared: each load or invite replaces it with a progress dialog, and the result
 * callbacks dismiss it, sometimes swapping in an outcome alert.
 */
package com.torritra.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.torritra.R;
import com.torritra.model.AbstractAccount;
import com.torritra.model.Contact;
import com.torritra.proxy.AbstractProxy;
import com.torritra.proxy.InviteProxy;
import com.torritra.proxy.ProxyListener;
import com.torritra.proxy.SignupProxy;
import com.torritra.service.SyncService;
import com.torritra.utils.AccountUtils;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteListActivity extends BaseActivity implements AsyncFacebookRunner.RequestListener, View.OnClickListener, ProxyListener {

	/**
	 * REFRESH_CODE is the request code carried by the sync service's pending result; results with
	 * INVITE_CODE are ignored.
	 */
	private static final int INVITE_CODE = 0; 
    private static final int REFRESH_CODE = 1;
    
    private Dialog mDialog;
    
    private String mAction;
    
    private ContactsAdapter mAdapter;
    private ListView mListView;
    
    /**
     * Cleared by onActivityResult, which runs before onResume, so returning with a sync or login
     * result does not start another load.
     */
    private boolean mNeedRefresh = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_list_layout);
        mAdapter = new ContactsAdapter(InviteListActivity.this);
        mListView =(ListView) findViewById(R.id.listview);
        mListView.setFastScrollEnabled(true);
        mListView.setAdapter(mAdapter);
        // Null when the activity is started without the INVITE_TYPE extra, in which case refresh
        // and onClick throw on the comparison.
        mAction = getIntent().getStringExtra(InviteActivity.INVITE_TYPE);
        mDialog = new ProgressDialog(this);
        // Cancelling this first dialog finishes the activity; refresh replaces mDialog with a
        // cancellable progress dialog that has no such listener.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                InviteListActivity.this.finish();
            }
        });
        homeButtonEnabled(getResources().getString(R.string.invite_friends));
        mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID");
        mAsyncRunner = new AsyncFacebookRunner(mFacebook);
        mSharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(this);
    }
    
    @Override
	public void onResume(){
		super.onResume();
		if (mNeedRefresh){
			refresh();
		}
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                onButonHomePressed();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }
	
    @Override
    public void refresh() {
    	if(mAction.equals(InviteActivity.ACTION_CONTACTS)){
			mDialog = ProgressDialog.show(this, "", "Récupération des contacts", true, true);	
			// The action string doubles as the service intent's action, and the pending result
			// built from REFRESH_CODE makes the service's reply arrive in onActivityResult with
			// that request code.
			Intent intent = new Intent(mAction, null,InviteListActivity.this, SyncService.class);
			intent.putExtra("pending_intent", createPendingResult(REFRESH_CODE, new Intent(), 0));
			startService(intent);
		} else if(mAction.equals(InviteActivity.ACTION_FBFRIENDS)){
			mDialog = ProgressDialog.show(this, "", "Récupération des contacts", true, true);
			getFbContacts();
		}
    }
    
    

    // Allow to get data from the sync service
 	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
 	{
 		// Any result closes the current dialog and stops onResume from reloading.
 		mDialog.dismiss();
 		mNeedRefresh = false;
 		// 6 is the request code given to authorize in getFbContacts; passing the result on lets
 		// the Facebook SDK finish login and call that DialogListener.
 		if (requestCode == 6){
 			mFacebook.authorizeCallback(requestCode, resultCode, data);
 		} else if (requestCode == INVITE_CODE) {
 		} else if (requestCode == REFRESH_CODE && resultCode == 3) {
 			mAdapter.clear();
 			mAdapter.addAll(data.getParcelableArrayListExtra("extra_result_data"));
 			mListView.setAdapter(mAdapter);
 		} else if (resultCode == 2){
 			if (TorritraTabActivity.DEBUG_LOG) Log.d("InviteListActivity","Result Error");
 			mAdapter.clear();
 			mListView.setAdapter(mAdapter);
 		}
 	}
 	
 	//Facebook

    private Facebook mFacebook = null;
    private AsyncFacebookRunner mAsyncRunner = null;
    private SharedPreferences mSharedPrefs = null;
   	
   	/**
   	 * A stored token and a non-zero expiry are applied first, so a saved valid session skips login
   	 * and goes straight to me/friends, whose reply arrives in onComplete(String, Object).
   	 */
   	private void getFbContacts(){
   		String access_token = AccountUtils.getFbAccessToken(mSharedPrefs);
    	long expires = AccountUtils.getTokenExpiration(mSharedPrefs);
        if(access_token != null) mFacebook.setAccessToken(access_token);
        if(expires != 0) mFacebook.setAccessExpires(expires);
        if (mFacebook.isSessionValid()) {
        	mAsyncRunner.request("me/friends", this);
        } else {
        	// The progress dialog closes before the login dialog opens; on success the new token
        	// and expiry are saved, sent through AccountUtils with this activity as listener, and
        	// the friends request is made.
        	mDialog.dismiss();
            mFacebook.authorize(this, new String[] {"email","read_friendlists"},6, new Facebook.DialogListener() { 
    			@Override
    			public void onComplete(Bundle values) {
    				String accessToken = mFacebook.getAccessToken();
    				AccountUtils.saveFb(mSharedPrefs, accessToken, mFacebook.getAccessExpires());        	        	
    	        	AccountUtils.sendFacebook(accessToken, InviteListActivity.this);        	        	
    	        	mAsyncRunner.request("me/friends",InviteListActivity.this);
    			}

    			@Override
    			public void onFacebookError(FacebookError error) {
    				if (TorritraTabActivity.DEBUG_LOG) Log.d("Torritra", "onFacebookError : " + error.getErrorCode() + " - " + error.getErrorType() + " - " + error.getMessage());							
    			}

    			@Override
    			public void onError(DialogError e) {
    				if (TorritraTabActivity.DEBUG_LOG) Log.d("Torritra", "DialogError : " +  e.getMessage());		
    			}

    			@Override
    			public void onCancel() {
    			}
    			  
            });
        }
   	}
   	
   	/**
   	 * Applies the saved token the same way as getFbContacts; without a valid session nothing
   	 * happens, otherwise the apprequests dialog opens addressed to the contact's Facebook id, and
   	 * its outcomes are only logged.
   	 */
   	private void InviteFbContacts(Contact contact){
   		String access_token = AccountUtils.getFbAccessToken(mSharedPrefs);
    	long expires = AccountUtils.getTokenExpiration(mSharedPrefs);

        if(access_token != null) {
            mFacebook.setAccessToken(access_token);
        }
        if(expires != 0) {
        	mFacebook.setAccessExpires(expires);
        }
        if (mFacebook.isSessionValid()) {    
        	  Bundle params = new Bundle();
        	  params.putString("to", contact.getmId());
        	  params.putString("message", "Vous avez été invité à utiliser l'application Torritra");
        	  mFacebook.dialog(InviteListActivity.this, "apprequests", params, new Facebook.DialogListener() {			
				@Override
				public void onFacebookError(FacebookError e) {
					if (TorritraTabActivity.DEBUG_LOG) Log.d("Torritra Invite", "onFacebookError : " + e.getErrorCode() + " - " + e.getErrorType() + " - " + e.getMessage());
						
				}		
				@Override
				public void onError(DialogError e) {
					if (TorritraTabActivity.DEBUG_LOG) Log.d("Torritra Invite", "onError :  - " +  e.getMessage());
					
				}
				@Override
				public void onComplete(Bundle values) {					
				}
				@Override
				public void onCancel() {	
				}
			});
        }
   	}


	@Override
	public void onComplete(final String response, Object state) {
		// This runs on the runner's thread: the adapter and the view are updated through handler,
		// which is bound to the thread that created this activity.
		final ArrayList<Contact> contacts = new ArrayList<Contact>();
		// A malformed response or a missing data array is logged and leaves contacts empty, so the
		// list ends up cleared; an entry lacking name or id skips only that entry. Each picture
		// URL is built from the friend's id.
		try {
		    	JSONObject json = new JSONObject(response);
		    	JSONArray friends_array = json.getJSONArray("data");
		    	for(int i=0; i<friends_array.length(); i++){
		    		try {
						JSONObject jsonObj = friends_array.getJSONObject(i);
						String name = jsonObj.getString("name");
						String id = jsonObj.getString("id");
						String uri = "https://graph.facebook.com/" + id + "/picture?type=square";
						Contact c = new Contact(name, null, null, uri);
						c.setmId(id);
						contacts.add(c);
					} catch (Exception e) {
						if (TorritraTabActivity.DEBUG_LOG) Log.d("InviteList",e.getMessage());
					}
		    	}
		    } catch (JSONException e) {
		    	if (TorritraTabActivity.DEBUG_LOG) Log.d("InviteListActivity","Bad response => "+e.getMessage());
		    }
		// The runnable and the message go to the same handler queue in this order, so the adapter
		// is refilled before Refresh_list closes the dialog and rebinds the list.
		handler.post(new Runnable() {
			@Override
			public void run() {
				mAdapter.clear();
				mAdapter.addAll(contacts);
			}
		});
		final Message msg = new Message();
		msg.obj = "Refresh_list";
		handler.sendMessage(msg);		
	}

	@Override
	public void onFacebookError(FacebookError e, Object state) {
		// Graph errors are only logged, and the runner failures below are ignored.
		if (TorritraTabActivity.DEBUG_LOG) if (TorritraTabActivity.DEBUG_LOG) Log.d("Torritra Invite", "onFacebookError : " + e.getErrorCode() + " - " + e.getErrorType() + " - " + e.getMessage());
		
	}

	@Override
	public void onFileNotFoundException(FileNotFoundException e, Object state) {
	
		
	}

	@Override
	public void onIOException(IOException e, Object state) {
		
		
	}

	@Override
	public void onMalformedURLException(MalformedURLException e, Object state) {
		
		
	}

	@Override
	public void onClick(View v) {
		// The clicked view's tag must hold its Contact. Phone contacts are invited through
		// InviteProxy with their email and number, with this activity as its ProxyListener.
		Contact contact = (Contact) v.getTag();
		if(mAction.equals(InviteActivity.ACTION_CONTACTS)){
			mDialog = ProgressDialog.show(v.getContext(), "", "Envoi de l'invitation", true, true);
			InviteProxy proxy = new InviteProxy(this,this,contact.getmEmail(),contact.getmNumber());
			proxy.getRequest(true);
		} else if(mAction.equals(InviteActivity.ACTION_FBFRIENDS)){
			InviteFbContacts(contact);
		}
	}
	
	final Handler handler = new Handler() {
   	 
        @Override
        public void handleMessage(Message msg) {
            String value = (String) msg.obj;
            // Only Refresh_list is acted on; msg.obj must be a String or the cast throws.
            if (value.equals("Refresh_list")){
            	mDialog.dismiss();
            	mListView.setAdapter(mAdapter);
            }
        }
    }; 

	@Override
	public void arrayDataPrepared(AbstractProxy proxy, ArrayList<?> array) {
		// The progress dialog is swapped for a non-cancelable alert; its Fermer button still
		// closes it, because AlertDialog buttons dismiss the dialog after the empty handler runs.
		mDialog.dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false).setNeutralButton("Fermer",
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
	   		}
		});
		String text = "Invitation envoyée !";
		builder.setMessage(text);
		mDialog = builder.create();
		mDialog.show();	
	}

	/**
	 * Expects a HashMap whose SignupProxy.ACCOUNT entry is an AbstractAccount; any other object
	 * makes the casts throw ClassCastException.
	 */
	@Override
	public void objectDataPrepared(AbstractProxy proxy, Object object) {
		// The Facebook sign-in's reply (SignupProxy's map): its account is stored as the profile.
		AbstractAccount account = (AbstractAccount) ((HashMap<?, ?>) object).get(SignupProxy.ACCOUNT);
		AccountUtils.saveProfile(this, account);
		
	}

	@Override
	public void onFailure(AbstractProxy proxy, int statusCodeHttpResponse) {
		// The HTTP status code is not used; every failure gets the same closable Echec alert in
		// place of the progress dialog.
		mDialog.dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false).setNeutralButton("Fermer",
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
	   		}
		});
		String text = "Echec";
		builder.setMessage(text);
		mDialog = builder.create();
		mDialog.show();	
	}
}
