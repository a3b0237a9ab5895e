/*
 * Shows the challenges a user must finish before the spokesman sign-up opens, with a header giving
 * the per-remark price and a footer button. onResume styles the footer and scrolls according to
 * whether the gate is open, then requests the spokesman status. objectDataPrepared saves that
 * status and has the adapter redraw its rows from the saved counts. The adapter registers itself
 * as mListener while it is built in onCreate, so a footer tap with the gate closed can flag an
 * unfinished challenge row to blink. Tapping the messages or likes challenge row opens another
 * activity for that challenge.
 */
package com.torritra.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.model.SpokesmanStatus;
import com.torritra.proxy.AbstractProxy;
import com.torritra.proxy.ProxyListener;
import com.torritra.proxy.SpokesmanGateProxy;
import com.torritra.utils.AccountUtils;

import java.util.ArrayList;

public class SpokesmanGateActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, ProxyListener {

	private ListView mListView;
	private ScrollView mScroll;
	private SpokesmanGateAdapter mSpokesmanGateAdapter;
	/**
	 * Held as Object and cast to View where it is used; it is the header included in the layout,
	 * separate from mHeaderListView, which is inflated into the list.
	 */
	private Object mIncludedHeaderView;
	private View mHeaderListView;
	/**
	 * Set by SpokesmanGateAdapter's constructor through setListener, so it is null only before the
	 * adapter exists.
	 */
	private SpokesmanGateAdapterListener mListener;
	private TextView mFooterView;
	private View mGateOpenedView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Sets the entry animation: this screen pushes up while the previous one fades out.
		overridePendingTransition(R.anim.push_up_in, android.R.anim.fade_out);

		setContentView(R.layout.spokesman_gate_layout);

		mListView = (ListView) findViewById(R.id.listview);
		View closeGate = findViewById(R.id.close_gate);
		mFooterView = (TextView) findViewById(R.id.tv_footer);
		mGateOpenedView = findViewById(R.id.gate_opened_view);
		mScroll = (ScrollView) findViewById(R.id.scroll);

		mIncludedHeaderView = findViewById(R.id.header);
		
		TextView valueTv =  (TextView) ((View) mIncludedHeaderView).findViewById(R.id.earn_value_tv);
		// The price is formatted to two decimals in the default locale, so 1.5 reads "1.50" or
		// "1,50"; the same text is set again on the list header below.
		valueTv.setText("Gagnez " + String.format("%.2f",  AccountUtils.getSpokesmanUnitPrice(this)) + "€ par remarque !");

		mHeaderListView = LayoutInflater.from(this).inflate(R.layout.spokesman_gate_list_header, mListView, false);
		// Added as not selectable, it takes list position 0 and adapter rows start at position 1,
		// so setSelection(1) scrolls to the adapter's title row and setSelection(0) goes back to
		// this header.
		mListView.addHeaderView(mHeaderListView, null, false);
		// The adapter calls setListener on this activity from its constructor, so mListener is set
		// from this point on.
		mSpokesmanGateAdapter = new SpokesmanGateAdapter(this, this);
		mListView.setAdapter(mSpokesmanGateAdapter);
		mListView.setOnItemClickListener(this);
		
		TextView earnValueTv = (TextView) mHeaderListView.findViewById(R.id.earn_value_tv);
		earnValueTv.setText("Gagnez " + String.format("%.2f",  AccountUtils.getSpokesmanUnitPrice(this)) + "€ par remarque !");
		
		closeGate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();		
			}
		});
		
		mFooterView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With the gate open the footer opens sign-up; otherwise it scrolls to the
				// challenges and raises the adapter's blink flag, which the next rebuilt
				// unfinished row consumes.
				if (AccountUtils.SpokesmanIsGateOpen(SpokesmanGateActivity.this)){
					startActivity(new Intent(SpokesmanGateActivity.this , SpokesmanSignupActivity.class));
				} else {
					mListView.setSelection(1);
					if (mListener != null) {
						mListener.makeViewBlink();
					} 
				}
				
			}
		});

		getActionBar().hide();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Checked again on every resume, so returning from another screen restyles the footer to
		// match the current gate state.
		if (AccountUtils.SpokesmanIsGateOpen(this))	{		
			mListView.setSelection(1);
			mScroll.setVisibility(View.VISIBLE);
			// The scroll to the bottom is posted rather than run now, so it happens on a later
			// main-loop turn after the ScrollView has been made visible.
			new Handler().post(new Runnable() {
		        @Override
		        public void run() {
		            mScroll.fullScroll(View.FOCUS_DOWN);    
		        }
		    });
			
			mFooterView.setTextColor(getResources().getColor(R.color.white));
			mFooterView.setBackgroundColor(getResources().getColor(R.color.blue_text_7));		
		} else {
			mListView.setSelection(0);
			mScroll.setVisibility(View.GONE);
			
			mFooterView.setTextColor(getResources().getColor(R.color.white_opacity_50));
			mFooterView.setBackgroundColor(getResources().getColor(R.color.blue_bg_1));
		}
		 
		// Runs on every resume. The reply is stored through objectDataPrepared, which redraws the
		// rows from those saved counts.
		SpokesmanGateProxy proxy = new SpokesmanGateProxy(this, this);
		proxy.getRequest(true);
	}

	@Override
	public void refresh() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		final int headerCount = mListView.getHeaderViewsCount();
		// Converting to an adapter index removes the header: with one header, list position 4 is
		// adapter row 3, the messages challenge.
		final int index = position - headerCount;

		if (index == 3) { //Challenge Messages
			startActivity(new Intent(this, PlacesActivity.class));
		} else if (index == 4) { //Challenge like
			startActivity(new Intent(this, TorritraTabActivity.class));
		}

	}

	@Override
	public void arrayDataPrepared(AbstractProxy proxy, ArrayList<?> array) {

	}

	@Override
	public void objectDataPrepared(AbstractProxy proxy, Object object) {

		if (proxy instanceof SpokesmanGateProxy) {
			SpokesmanStatus spokesmanStatusObjet = (SpokesmanStatus) object;
			AccountUtils.saveSpokesmanInfo(this, spokesmanStatusObjet);		
			mSpokesmanGateAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onFailure(AbstractProxy proxy, int statusCodeHttpResponse) {

	}

	/**
	 * Called from the adapter's constructor; a later call replaces the earlier listener.
	 */
	public void setListener(SpokesmanGateAdapterListener listener){
		mListener = listener;
	}

}
