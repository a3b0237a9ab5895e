/*
 * Offers two invite sources, phone contacts and Facebook friends. Each button opens
 * InviteListActivity with the chosen action stored under INVITE_TYPE. The action value also
 * becomes the intent action that InviteListActivity sends to SyncService when loading contacts.
 */
package com.torritra.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.torritra.R;

public class InviteActivity extends BaseActivity {

	/**
	 * Extra key InviteListActivity reads to choose its data source; the value should be one of the
	 * two action constants below, since any other value makes that activity load nothing.
	 */
	public static final String INVITE_TYPE = "invite_type";
	public static final String ACTION_CONTACTS = "action_contacts";
    public static final String ACTION_FBFRIENDS = "action_fbfriends";
    
    private View mContactButton;
    private View mFbButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_layout);
        homeButtonEnabled(getResources().getString(R.string.invite_title));
        mContactButton = findViewById(R.id.contacts_button);
        mFbButton = findViewById(R.id.fb_button);
        mContactButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	Intent intent = new Intent(InviteActivity.this,InviteListActivity.class).putExtra(INVITE_TYPE, ACTION_CONTACTS);
                startActivity(intent);
            }
        });
        mFbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent = new Intent(InviteActivity.this,InviteListActivity.class).putExtra(INVITE_TYPE, ACTION_FBFRIENDS);
                startActivity(intent);
            }
        });
    }

    /**
     * This screen holds no loaded data, so refresh has nothing to do.
     */
    @Override
    public void refresh() {
    	
    }

    /**
     * The home icon is consumed here by returning true; every other item goes to the base class.
     */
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
}
