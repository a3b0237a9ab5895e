/*
 * Shows one message thread, lets the user rate messages and post a reply, and reaches the server
 * through proxies whose results arrive through ProxyListener. The thread comes from the intent,
 * either as a parcel or as an id that ThreadProxy loads while a loading view stands in for the
 * list. mThread is the shared state: onResume and the ThreadProxy result fill the adapter from it,
 * and it is saved in the instance state. Replies are written in PostRemarkActivity and return
 * through onActivityResult, which sends them with SendMessageProxy.
 */
package com.torritra.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.torritra.R;
import com.torritra.model.CommentThread;
import com.torritra.model.Remark;
import com.torritra.proxy.AbstractProxy;
import com.torritra.proxy.ProxyListener;
import com.torritra.proxy.RatingProxy;
import com.torritra.proxy.SendMessageProxy;
import com.torritra.proxy.ThreadProxy;
import com.torritra.ui.views.LoadingEmptyView;
import com.torritra.utils.AnalyticsHelper;

import java.util.ArrayList;

public class MessageActivity extends BaseActivity implements
OnItemClickListener, MessageAdapterListener, ProxyListener {

	// intents tags
	public final static int WRITE_COMMENT_CODE = 1;
	/**
	 * Key under which the last reply text is saved and restored.
	 */
	public final static String EXTRA_COMMENT = "extra_comment";

	private CommentThread mThread = null;
	private MessageAdapter mCommentAdapter = null;
	private EditText mCommentEditText = null;
	private String mMessageBackup = null;

	private ListView mListView = null;
	private LoadingEmptyView mEmptyView;

	/**
	 * Holds the rated message and its value between ratingNotify and the RatingProxy answer. The
	 * value is -1 before any rating and 0 after a rating is applied.
	 */
	private Remark mCurrentRatedMessage = null;
	private int mCurrentRating = -1; // impossible

	/**
	 * Set by onStart and onStop, and read by the delayed invite popup so it appears only while the
	 * activity is visible.
	 */
	private Boolean mVisible;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.messages_layout);

		mCommentAdapter = new MessageAdapter(this);
		mCommentAdapter.setListener(this);

		mListView = (ListView) this.findViewById(R.id.listview);
		mListView.setAdapter(mCommentAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setVerticalFadingEdgeEnabled(false);

		mEmptyView = (LoadingEmptyView)this.findViewById(R.id.empty_view);

		mCommentEditText = (EditText) this.findViewById(R.id.message_edittext);
		final Button btn = (Button) this.findViewById(R.id.send_button);
		// The send button stays disabled until the field holds at least one character.
		btn.setEnabled(false);
		mCommentEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					btn.setEnabled(true);
				} else
					btn.setEnabled(false);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}});

			// Tapping the field opens PostRemarkActivity for a result instead of editing the text
			// here.
			mCommentEditText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					startActivityForResult(new Intent(MessageActivity.this, PostRemarkActivity.class), WRITE_COMMENT_CODE);
				}
			});

			// A parcelled thread wins over an id. With only an id, mThread stays null until
			// ThreadProxy returns, so the invite check below is skipped.
			if (getIntent().hasExtra("extra_thread")) {
				mThread = getIntent().getParcelableExtra("extra_thread");
			} else if (getIntent().hasExtra("extra_thread_id")) {
				final long threadId = getIntent().getLongExtra("extra_thread_id", -1L);
				mEmptyView.startAnimation();
				mListView.setVisibility(View.GONE);
				new ThreadProxy(this, this, threadId).getRequest(true);
			}

			final String userMail = PreferenceManager.getDefaultSharedPreferences(this).getString("email_prefs", "");

			// invite pop up after the first reply from someone else
			final Handler mHandler = new Handler();
			// Counts the messages whose sender email differs from the stored email_prefs, which
			// defaults to an empty string.
			int MsgsFromOther = 0;
			if(mThread!=null)
			{
				for(int i=0; i<mThread.getMessages().size(); ++i) {
					if(!mThread.getMessages().get(i).getSender().getEmail().equals(userMail)) {
						++MsgsFromOther;
					}
				}
				// Example: the user wrote once and the place replied once, unread. That gives size
				// 2 and one message from others, so the popup appears after 5000 ms if the
				// activity is still visible.
				if (!(mThread.getLastMessage().getSender().getEmail().equals(userMail)) && mThread.hasUnread() && (MsgsFromOther==1)) {
					if(mThread.getMessages().size()!=1){
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if(mVisible) {
									final AlertDialog.Builder builder = new AlertDialog.Builder(MessageActivity.this);
									builder.setTitle("Vous aimez Torritra?");
									builder.setMessage(R.string.invite_your_friends);
									builder.setCancelable(true).setNegativeButton(R.string.invite, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											startActivity(new Intent(MessageActivity.this, InviteActivity.class));
									}
									}).setPositiveButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
									}
									});

									final AlertDialog alert = builder.create();
									alert.show();
								}
							}
						}, 5000);
					}
			}
			}
			// let the user click on ActionBar home button to get to main activity
			final Intent intent = new Intent(this, TorritraTabActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			homeButtonEnabled("VOTRE DISCUSSION");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// save new intent
		mThread = intent.getParcelableExtra("extra_thread");
		super.onNewIntent(intent);
	}

	@Override
	protected void onRestoreInstanceState(Bundle inState) {
		if (inState != null) {
			mMessageBackup = inState.getString(EXTRA_COMMENT);
			// A saved thread replaces the current one only when it is present.
			CommentThread messageThread = inState.getParcelable("extra_thread");
			if (messageThread != null)
				mThread = messageThread;

			super.onRestoreInstanceState(inState);
		}
	}

	/**
	 * Rebuilds the adapter from mThread and selects the last row so the newest message is in view.
	 */
	private void SetListAdapter() {
		mCommentAdapter.clear();
		mCommentAdapter.addAll(mThread.getMessages());
		mListView.setSelection(mCommentAdapter.getCount()-1);
	}

	@Override
	protected void onResume() {
		// The list is refilled on every resume, so a thread restored or changed by a new intent is
		// shown.
		if (mThread != null) {
			// show the place name in the action bar
			getActionBar().setTitle(mThread.getPlace().getName());
			SetListAdapter();
		}
		super.onResume();
	}

	@Override
	public void onStart() {
		mVisible = true;
		super.onStart();
	}

	@Override
	public void onStop() {
		mVisible = false;
		super.onStop();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret;
		switch (item.getItemId()) {
		// ActionBar has an "UP" functionality
		case android.R.id.home : {
			onButonHomePressed();
			ret = true;
			break;
		}
		default :
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

	@Override
	public void refresh() { }

	@Override
	public CommentThread onRetainNonConfigurationInstance() {
		return mThread;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) { }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result sends. The text is kept in mMessageBackup so it is saved with the
		// instance state.
		if((requestCode == WRITE_COMMENT_CODE) && (resultCode == RESULT_OK)) {
			mMessageBackup = data.getStringExtra("comment_content");
			sendForm(mMessageBackup, 4);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void sendForm(String commentText, int category) {
		// Nothing is sent for empty text or before the thread has loaded.
		if(commentText.length() != 0 && mThread != null) {
			final SendMessageProxy proxy = new SendMessageProxy(this, this, mThread.getId(), commentText);
			proxy.postRequest(true);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (mMessageBackup != null)
			outState.putString(EXTRA_COMMENT, mMessageBackup);
		if (mThread != null)
			outState.putParcelable("extra_thread", mThread);
	}

	@Override
	public void ratingNotify(Remark comment, float rating) {
		mCurrentRatedMessage = comment;
		// The float rating is truncated, so 3.7 becomes 3, and it is kept for the RatingProxy
		// answer.
		mCurrentRating = (int)rating;
		final RatingProxy proxy = new RatingProxy(this, this, comment.getId(), mCurrentRating);
		proxy.getRequest(true);
	}

	@Override
	public void arrayDataPrepared(AbstractProxy proxy,
			ArrayList<?> array) {
		// nothing to do
	}

	@Override
	public void objectDataPrepared(AbstractProxy proxy, Object object) {
		if (proxy instanceof SendMessageProxy) {
			// The analytics label reads "CLIENT : name" or "NON CLIENT : name", depending on
			// whether the place is a partner.
			final String analyticsLabel = String.format("%s : %s",
					mThread.getPlace().isPartner() ? "CLIENT" : "NON CLIENT", mThread.getPlace().getName());
			AnalyticsHelper.sendConversationEvent(getDefaultTracker(), analyticsLabel);

			final Intent messagesIntent = new Intent(this, TorritraTabActivity.class);
			messagesIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Returns to the existing tab activity with the change_tab action and activity_bundle
			// 2, clearing the activities above it.
			startActivity(messagesIntent.setAction("com.torritra.change_tab").putExtra("activity_bundle", 2)
					.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));

			// force refresh when user goes back to parent activity
			PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(
					"preferences_force_refresh" , true).commit();
		} else if(proxy instanceof ThreadProxy) {
			// The loaded thread fills the title and the list, then the loading view is swapped for
			// the list.
			mThread = (CommentThread)object;
			getActionBar().setTitle(mThread.getPlace().getName());
			SetListAdapter();
			mEmptyView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		} else if (proxy instanceof RatingProxy) {
			final String analyticsLabel = String.format("%s : %s",
					mThread.getPlace().isPartner() ? "CLIENT" : "NON CLIENT", mThread.getPlace().getName());
			AnalyticsHelper.sendResponseRatingEvent(getDefaultTracker(), analyticsLabel);
			// The rating is applied locally only after the server accepts it, then the pending
			// state is cleared.
			mCurrentRatedMessage.setUserRating(mCurrentRating);
			mCommentAdapter.notifyDataSetChanged();
			mCurrentRatedMessage = null;
			mCurrentRating = 0;
			// force refresh when user goes back to parent activity
			PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(
					"preferences_force_refresh" , true).commit();
		}
	}

	@Override
	public void onFailure(AbstractProxy proxy, int statusCodeHttpResponse) {
		// stop the loading view when the thread could not be loaded
		if (proxy instanceof ThreadProxy) {
			mEmptyView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			Toast.makeText(this, "Impossible de charger la discussion", Toast.LENGTH_SHORT).show();
		}
	}
}
