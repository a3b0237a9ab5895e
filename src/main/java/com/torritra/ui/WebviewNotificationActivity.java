/*
 * Shows a web page whose address arrives as the "url" extra of the launching intent, with
 * JavaScript enabled, under a home-enabled action bar. The home item routes to onButonHomePressed
 * and every other menu item goes to the superclass.
 */
package com.torritra.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torritra.R;

public class WebviewNotificationActivity extends BaseActivity {

	private WebView mNotificationsView = null;
	
	@SuppressLint("SetJavaScriptEnabled") 
	@Override
	public void onCreate(Bundle onSaveInstanceState){
		super.onCreate(onSaveInstanceState);
		
		setContentView(R.layout.notifications_layout);
		
		mNotificationsView = (WebView)findViewById(R.id.notifications_webview);
		// Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
		// to an external browser.
		mNotificationsView.setWebViewClient(new WebViewClient());
		mNotificationsView.getSettings().setJavaScriptEnabled(true);
		
		String url = getIntent().getStringExtra("url");
		
		mNotificationsView.loadUrl(url);

		homeButtonEnabled("VOS NOTIFICATIONS");
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean consumed = false;
		
		// Only the home item is handled here; all other ids fall through to the superclass, whose
		// result is returned.
		switch(item.getItemId()){
		
			case android.R.id.home:
				onButonHomePressed();
				consumed = true;
				break;
				
			default:
				consumed = super.onOptionsItemSelected(item);
				break;	
		}
		
		return consumed;		
		
	}

/**
 * Left empty, so a refresh request does not reload the page.
 */
@Override
	public void refresh() {
		
	}
	
}
