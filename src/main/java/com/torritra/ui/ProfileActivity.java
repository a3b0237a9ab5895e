/*
 * Shows the signed-in user's profile screen. Name, email and avatar come from default shared
 * preferences, four activity counters come from the server, and a seven-row settings menu sits
 * under a list header. On resume, a missing Profile is fetched through ProfileProxy behind a
 * progress dialog; the reply lands in objectDataPrepared, which fills the counters and redraws the
 * menu so its notification rows can bind to the profile. The Profile is kept across recreation in
 * the saved-instance bundle, so a restored one skips the fetch. Notification toggles edit the
 * profile's push and mail maps and send them back with ProfileEditProxy, the Facebook toggle only
 * writes a local preference, and getView and onItemClick must agree on the row layout, which
 * depends on spokesman status.
 */
package com.torritra.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.model.Place;
import com.torritra.model.Profile;
import com.torritra.proxy.AbstractProxy;
import com.torritra.proxy.PlaceProxy;
import com.torritra.proxy.ProfileEditProxy;
import com.torritra.proxy.ProfileProxy;
import com.torritra.proxy.ProxyListener;
import com.torritra.ui.views.MyCustomProgressDialog;
import com.torritra.ui.views.RoundedImageView;
import com.torritra.utils.AccountUtils;
import com.torritra.utils.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProfileActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, ProxyListener {
	
	/**
	 * REQUEST_CODE_PROFILE_SETTING ties the settings-screen launch in onCreate to the check in
	 * onActivityResult.
	 */
	public static final int QRCODE_DATA_REQUEST = 16, REQUEST_CODE_PROFILE_SETTING = 10, VERIFY_CHILDCODE_REQUEST = 20;
	private static final int PROGRESS_DIALOG = 1;
	/**
	 * ITEM_TITLE and ITEM_CAPTION are the keys used by createItem, and PUBLISH_FACEBOOK_STATE
	 * doubles as the shared preference key for the Facebook toggle.
	 */
	public static final String EXTRA_LAST_NAME = "extra_last_name", EXTRA_FIRST_NAME = "extra_first_name", EXTRA_PLACES = "extra_places", BUNDLE_PROFIL = "bundle_profil",
			FB_AUTHORISATION = "fb_authorisation", PUBLISH_FACEBOOK_STATE="publish_facebook_state", EXTRA_MY_NEWS = "my_news", ITEM_TITLE = "title", ITEM_CAPTION = "caption";
	
	private TextView
			mFirstNameTextView = null,
			mLastNameTextView = null,
			mEmailTextView = null;
	
	private RoundedImageView mProfileImageView = null;
	private ImageView mProfileSettingImageView = null;
	private RelativeLayout
			mNews = null,
			mComments = null,
			mLikes = null,
			mFavorites = null;
	/**
	 * Holds the counters plus the push and mail notification maps; it is null until the first
	 * ProfileProxy reply or a restore from saved state, and that nullness decides whether onResume
	 * fetches.
	 */
	private Profile mProfile = null;
	private ListView mListView = null;
	private TextView
			mTvNews = null,
			mTvComments = null,
			mTvFavorites = null,
			mTvLikes = null;
	private ProgressDialog mProgressDialog;
	SharedPreferences mPreferences;
	/**
	 * Set only from the settings screen's result, so both are still null the first time the
	 * settings screen is launched.
	 */
	private String mFirstName = null, mLastName = null;
	private ProfileListAdapter mProfileAdapter = null;
	/**
	 * Set false in onResume and true in onPause.
	 */
	private boolean mIsPaused = false;
	private View mHeaderView = null;
	
	//cree un item avec un titre et une legende
	public Map<String, ?> createItem(String title, String caption) {
		// Builds a two-entry map keyed by ITEM_TITLE and ITEM_CAPTION; a null title or caption is
		// stored as is, since HashMap accepts null values.
		Map<String, String> item = new HashMap<String, String> ();
		item.put(ITEM_TITLE, title);
		item.put(ITEM_CAPTION, caption);
		return item;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_layout);
		
		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setItemsCanFocus(false);
		mListView.setOnItemClickListener(this);
		
		// Inflated against the list for its layout params but not attached, because addHeaderView
		// attaches it; this header shifts every menu row's position by one, which onItemClick
		// subtracts back.
		mHeaderView = LayoutInflater.from(this).inflate(R.layout.profile_header, mListView, false);
		mListView.addHeaderView(mHeaderView);
		
		mFirstNameTextView = (TextView) findViewById(R.id.firstname_textview);
        mLastNameTextView = (TextView) findViewById(R.id.lastname_textview);
        mEmailTextView = (TextView) findViewById(R.id.email_textview);
		
		Drawable drawable = getResources().getDrawable(R.drawable.profile_placeholder);
		
		drawable.getIntrinsicHeight();
		mProfileImageView = (RoundedImageView) findViewById(R.id.profile_image);
		mProfileSettingImageView = (ImageView) findViewById(R.id.setting_imageview);
		
		mNews = (RelativeLayout) findViewById(R.id.news_profileview);
		mComments = (RelativeLayout) findViewById(R.id.comments_profileview);
		mLikes = (RelativeLayout) findViewById(R.id.likes_profileview);
		mFavorites = (RelativeLayout) findViewById(R.id.favorites_profileview);
		
		mTvNews = (TextView) findViewById(R.id.news_number_textview);
		mTvComments = (TextView) findViewById(R.id.comments_number_textview);
		mTvFavorites = (TextView) findViewById(R.id.favorites_number_textview);
		mTvLikes = (TextView) findViewById(R.id.likes_number_textview);
		
		//parameter le clique pour notre page
		mNews.setOnClickListener(this);
		mComments.setOnClickListener(this);
		mLikes.setOnClickListener(this);
		mFavorites.setOnClickListener(this);
		
		// Name and email are shown at once from locally stored preferences, with empty text when a
		// key is missing, before any server call.
		mFirstNameTextView.setText(mPreferences.getString("firstname_prefs", ""));
        mLastNameTextView.setText(mPreferences.getString("lastname_prefs", ""));
        mEmailTextView.setText(mPreferences.getString("email_prefs", ""));
        
        mProfileSettingImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hands the current names to the settings screen; its result comes back to
				// onActivityResult under REQUEST_CODE_PROFILE_SETTING.
				startActivityForResult(new Intent(ProfileActivity.this, ProfileSettingActivity.class).putExtra(EXTRA_LAST_NAME, mLastName)
						.putExtra(EXTRA_FIRST_NAME, mFirstName), REQUEST_CODE_PROFILE_SETTING);
			}
		});
		
		// If the user is simple user and not a spokesman, display the spokesman gateways
		if (AccountUtils.getSpokesmanStatus(this) == 2) {
			View becomeSpokesmanView = findViewById(R.id.become_spokesman_layout);
			TextView spokesmanTv = (TextView) findViewById(R.id.spokesman_drawer_tv);
			// %.2f rounds to two decimals using the default locale, so a price of 1.5 shows as
			// 1.50, or 1,50 under a French locale.
			spokesmanTv.setText("Gagnez "+String.format("%.2f", AccountUtils.getSpokesmanUnitPrice(this))+"€ par remarque!");
			
			becomeSpokesmanView.setVisibility(View.VISIBLE);
			
			/**
			 * on clic listener for become a spokesman
			 */
			becomeSpokesmanView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(ProfileActivity.this, SpokesmanGateActivity.class));
				}
			});
			
		}
		
		// Status 3 reveals a separate spokesman layout; for statuses other than 2 or 3 this method
		// leaves both layouts untouched.
		if (AccountUtils.getSpokesmanStatus(this) == 3){
			View isSpokesmanView = findViewById(R.id.spokesman_layout);
			isSpokesmanView.setVisibility(View.VISIBLE);			
		}
		
		// The adapter reads mProfile directly, so it can be attached before the profile loads;
		// rows needing the profile render without listeners until then.
		mProfileAdapter = new ProfileListAdapter(this);
		mListView.setAdapter(mProfileAdapter);
		
		//tab home
		new Intent(this, TorritraTabActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		homeButtonEnabled("VOTRE PROFIL");
	}
	
	@Override
	protected void onResume() {
		
		// Reloaded on every resume so the avatar follows the current picto_prefs value; 60 is
		// passed as the size argument to the resize helper.
		String imageUrl = ImageUtils.getResizedImageUrl(this, 60, mPreferences.getString("picto_prefs", ""));
		mProfileImageView.setImageUrl(imageUrl);
		
		mIsPaused = false;
		
		//Get the profile informations if it's null
		if (mProfile == null) {
			// The dialog is created once and reused across resumes.
			if (mProgressDialog == null) {
				mProgressDialog = MyCustomProgressDialog.ctor(this);
			}
			mProgressDialog.show();
			
			ProfileProxy proxy = new ProfileProxy(this, this);
			// The reply or failure comes back through objectDataPrepared or onFailure, and both
			// dismiss the dialog.
			proxy.getRequest(true);
			
			//initialiser les TextView
			mFirstNameTextView.setText(mPreferences.getString("firstname_prefs", ""));
	        mLastNameTextView.setText(mPreferences.getString("lastname_prefs", ""));
		} else {
			// A profile already held, including one restored by onRestoreInstanceState (which runs
			// before onResume), refills the counters without a network call.
			mTvComments.setText(""+mProfile.getComments());
			mTvNews.setText(""+mProfile.getMessages());
			mTvFavorites.setText(""+mProfile.getFavorites());
			mTvLikes.setText(""+mProfile.getLikes());
		}
		
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mIsPaused=true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			onButonHomePressed();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	/**
	 * Fetches one fixed place record; nothing visible happens until PlaceProxy delivers it to
	 * objectDataPrepared.
	 */
	private void retrieveTorritraPlace() {
		String s = "http://remarkly.example/api/places/42/";
		PlaceProxy proxy = new PlaceProxy(this, this, s);
		proxy.getRequest(false);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch(id) {
		// Builds a plain ProgressDialog titled and captioned with the loading string for this id;
		// any other id goes to the superclass.
		case PROGRESS_DIALOG:
			dialog = new ProgressDialog(this);
			((ProgressDialog)dialog).setTitle(R.string.loading);
			((ProgressDialog)dialog).setMessage(getText(R.string.loading));
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	//gere le clic sur les items de la liste
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list has one header, so a tap on the first menu row arrives as 1 and becomes 0 here;
		// a tap on the header itself becomes -1 and matches no branch.
		position-=mListView.getHeaderViewsCount();
		if (position == 0) { //ajouter une remarque
			retrieveTorritraPlace();
		} else if (position == 1) { //partager cette application
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, "Agacé? Frustré? Dites le directement au gérant et faites bouger les choses : http://www.remarkly.example");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Rejoignez la communauté Remarkly !");	     
			sendIntent.setType("text/plain");
			startActivity(Intent.createChooser(sendIntent, "Partager l'application"));
		} else if ( AccountUtils.getSpokesmanStatus(this) != 3 && position == 2) { //anexer un enfant
			startActivity(new Intent(this, SpokesmanSetChildCodeActivity.class).putExtra("is_from_profile_extra", true));
		} else if (position == mProfileAdapter.getCount()-2) { //conditions d'utilisation
			//cette page à s'afficher dans webbrowser
			Intent parcoursJoueurBrowser = new Intent(Intent.ACTION_VIEW,Uri.parse("http://remarkly.example/api/cgu/iphone/"));
			startActivity(parcoursJoueurBrowser);
			
		} else if (position == mProfileAdapter.getCount()-1) { //se deconnecter
			// Logout is confirmed first; yes clears the account, returns to the tab activity with
			// CLEAR_TOP so screens stacked above it are dropped, and finishes this one.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.would_you_logout);
			builder.setCancelable(true).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialogInterface, int i){
					
					AccountUtils.logout(ProfileActivity.this);
					Intent tabHomeIntent = new Intent(ProfileActivity.this, TorritraTabActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(tabHomeIntent);
					finish();
				}
			});
			// No simply lets the dialog close.
			builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialogInterface, int i){
					
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result except cancelled is taken as an update carrying both name extras in data.
		if (requestCode == REQUEST_CODE_PROFILE_SETTING && resultCode != RESULT_CANCELED) {
			mFirstName = data.getStringExtra(EXTRA_FIRST_NAME);
			mLastName = data.getStringExtra(EXTRA_LAST_NAME);
			mFirstNameTextView.setText(mFirstName);
			mLastNameTextView.setText(mLastName);
			// The avatar is reloaded from picto_prefs so it matches whatever the settings screen
			// left stored.
			mProfileImageView.setImageUrl(ImageUtils.getResizedImageUrl(this, 60, mPreferences.getString("picto_prefs", "")));
		}
	}
	
	@Override
	public void onClick(View v) {
		// Each counter tile opens the same list screen, told which list to show by a different
		// EXTRA_MY_NEWS value.
		if (v.equals(mNews)) {
			startActivity(new Intent(this, MyNewsActivity.class).putExtra(EXTRA_MY_NEWS, 4));
		} else if (v.equals(mLikes)) {
			startActivity(new Intent(this, MyNewsActivity.class).putExtra(EXTRA_MY_NEWS, 3));
		} else if (v.equals(mFavorites)) {
			startActivity(new Intent(this, MyNewsActivity.class).putExtra(EXTRA_MY_NEWS, 6));
		} else if (v.equals(mComments)) {
			startActivity(new Intent(this, MyNewsActivity.class).putExtra(EXTRA_MY_NEWS, 2));
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only a loaded profile is saved; without one, the next onResume fetches again.
		if (mProfile != null) {
			outState.putParcelable(BUNDLE_PROFIL, mProfile);
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle inState) {
		if (inState != null) {
			mProfile = inState.getParcelable(BUNDLE_PROFIL);
		}
	}
	
	public Boolean getProfilePublishState(){
		// Defaults to true when the Facebook toggle has never been set.
		Boolean state = mPreferences.getBoolean(PUBLISH_FACEBOOK_STATE, true);
		return state;
	}
	
	public void setProfilePublishState(Boolean state){
		
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putBoolean(PUBLISH_FACEBOOK_STATE, state);
		// commit writes synchronously on the calling thread.
		editor.commit();
	}
	
	@Override
	public void arrayDataPrepared(AbstractProxy proxy, ArrayList<?> array) {}
	
	@Override
	public void objectDataPrepared(AbstractProxy proxy, Object response) {
		// Replies are told apart by proxy type, since all three proxies report to this one
		// listener.
		if (proxy instanceof ProfileProxy) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			mProfile = (Profile) response;
			mTvComments.setText(""+mProfile.getComments());
			mTvNews.setText(""+mProfile.getMessages());
			mTvFavorites.setText(""+mProfile.getFavorites());
			mTvLikes.setText(""+mProfile.getLikes());
			// Redrawing the menu lets the notification and reminder rows, which bind only when
			// mProfile is set, attach their listeners and show the stored states.
			mProfileAdapter.notifyDataSetChanged();
		} else if (proxy instanceof PlaceProxy) {
			Place place = (Place) response;
			// The place comes from retrieveTorritraPlace; a user tap on the first row ends here by
			// opening the remark screen.
			startActivity(new Intent(this, RemarkActivity.class).putExtra(EXTRA_PLACES, place));
		} else if (proxy instanceof ProfileEditProxy) {
			// The edit reply replaces the profile so later toggles build on the returned copy;
			// rows are not redrawn because their icons already show the new state.
			mProfile = (Profile) response;
		}
	}
	
	@Override
	public void onFailure(AbstractProxy proxy, int statusCodeHttpResponse) {
		// A failure from any proxy only closes the dialog; counters keep their previous text and
		// no message is shown.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
	
	@Override
	public void refresh() {}
	
	
	/**
	 * Fixed seven-row menu whose row meaning depends on spokesman status; see onItemClick for the
	 * matching click handling.
	 */
	private class ProfileListAdapter extends CustomListAdapter {
		
		/**
		 * Without status 3 the rows are remark, share, child code, notifications, Facebook, terms,
		 * sign-out; with status 3 the child-code row drops out and a spokesman reminder row sits
		 * at 4.
		 */
		private static final int LENGTH = 7;
		private LayoutInflater mInflate = null;
		/**
		 * Used to look up the spokesman status while building each row.
		 */
		private Context mContext;
		
		public ProfileListAdapter(Context context) {
			super(context);
			mInflate = LayoutInflater.from(context);
			mContext = context;
		}
		
		@Override
		public int getCount() {
			return LENGTH;
		}
		
		@Override
		public Object getItem(int position) {
			// Rows carry no data objects; clicks are resolved by position alone.
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views are discarded and each row is inflated fresh, because the row layouts
			// differ and a reused view could be of another type.
			convertView = null;
			if (position == getCount()-1) { //pour déconnecter
				convertView = mInflater.inflate(R.layout.profile_row_type_1, parent, false);
				TextView tv = (TextView) convertView.findViewById(R.id.title_view);
				tv.setText(R.string.profile_signout_title);

			} else if ((position == 0) || (position == 1) || (position == getCount()-2) || (AccountUtils.getSpokesmanStatus(mContext) != 3 && position == 2)) {
				convertView = mInflater.inflate(R.layout.profile_row_type_2, parent, false);
				TextView tv = (TextView) convertView.findViewById(R.id.title_view);
				if (position == 0) {
					tv.setText(R.string.profile_torritra_title);
				} else if (position == 1) {
					tv.setText(R.string.profile_share_title);
				} else if (position == getCount()-2) { //terms
					tv.setText(R.string.profile_cgu_title);
				} else { //anexer un enfant
					tv.setText(R.string.child_code_popup_title);
				}

			} else if ((AccountUtils.getSpokesmanStatus(mContext) == 3 && position == 2) || (AccountUtils.getSpokesmanStatus(mContext) != 3 && position == 3)) { //pour les notifications
				convertView = mInflater.inflate(R.layout.profile_row_type_3, parent, false);
				// Without a profile the row shows default icon states and no listeners until
				// notifyDataSetChanged redraws it.
				if (mProfile != null) {
					// Icons are found by string tags 1 to 10: tags 1–5 map to the push map and
					// 6–10 to the mail map, each covering likes, comments, replies, other_comments
					// and other_replies in that order.
					for (int i = 1; i < 11; i++) {
						ImageView notifCheck = (ImageView) convertView.findViewWithTag(""+i);
						notifCheck.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Selection is flipped first so the map receives the new state;
								// for tag 7 that writes the flipped value under comments in the
								// mail map.
								v.setSelected(!v.isSelected());
								
								int tag = Integer.parseInt((String)v.getTag());
								switch (tag) {
								case 1:
									mProfile.getPushSettings().put("likes", v.isSelected());
									break;

								case 2:
									mProfile.getPushSettings().put("comments", v.isSelected());
									break;

								case 3:
									mProfile.getPushSettings().put("replies", v.isSelected());
									break;

								case 4:
									mProfile.getPushSettings().put("other_comments", v.isSelected());
									break;

								case 5:
									mProfile.getPushSettings().put("other_replies", v.isSelected());
									break;

								case 6:
									mProfile.getMailSettings().put("likes", v.isSelected());
									break;

								case 7:
									mProfile.getMailSettings().put("comments", v.isSelected());
									break;

								case 8:
									mProfile.getMailSettings().put("replies", v.isSelected());
									break;

								case 9:
									mProfile.getMailSettings().put("other_comments", v.isSelected());
									break;

								case 10:
									mProfile.getMailSettings().put("other_replies", v.isSelected());
									break;
								}
								
								// Every toggle sends the full push map, mail map and daily
								// reminder flag, not just the changed key; the reply lands in
								// objectDataPrepared.
								ProfileEditProxy proxy = new ProfileEditProxy(ProfileActivity.this, ProfileActivity.this, mProfile.getPushSettings(), mProfile.getMailSettings(), mProfile.hasSpDailyNotification());
								proxy.putRequest(true);
							}
						});
						// Initial icon state is read from the same key the click handler writes,
						// so a redraw shows what was last stored in mProfile.
						boolean checked = false;
						switch (i) {
						case 1:
							checked = (Boolean) mProfile.getPushSettings().get("likes");
							break;

						case 2:
							checked = (Boolean) mProfile.getPushSettings().get("comments");
							break;

						case 3:
							checked = (Boolean) mProfile.getPushSettings().get("replies");
							break;
							
						case 4:
							checked = (Boolean) mProfile.getPushSettings().get("other_comments");
							break;
							
						case 5:
							checked = (Boolean) mProfile.getPushSettings().get("other_replies");
							break;

						case 6:
							checked = (Boolean) mProfile.getMailSettings().get("likes");
							break;

						case 7:
							checked = (Boolean) mProfile.getMailSettings().get("comments");
							break;

						case 8:
							checked = (Boolean) mProfile.getMailSettings().get("replies");
							break;

						case 9:
							checked = (Boolean) mProfile.getMailSettings().get("other_comments");
							break;

						case 10:
							checked = (Boolean) mProfile.getMailSettings().get("other_replies");
							break;
						}
						notifCheck.setSelected(checked);
					}
				}

			} else if ((AccountUtils.getSpokesmanStatus(mContext) == 3 && position == 3) || (AccountUtils.getSpokesmanStatus(mContext) != 3 && position == 4)) { //pour facebook
				// The Facebook row sits at 3 for status 3 and at 4 otherwise; its state lives only
				// in shared preferences and no request is sent.
				convertView = mInflater.inflate(R.layout.profile_row_type_4, parent, false);
				ImageView facebooknotifCheck = (ImageView) convertView.findViewById(R.id.ico_facebook_share);
				facebooknotifCheck.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						v.setSelected(!v.isSelected());
						setProfilePublishState(v.isSelected());
					}
				});
				boolean checked = getProfilePublishState();
				facebooknotifCheck.setSelected(checked);

			} else if ((AccountUtils.getSpokesmanStatus(mContext) == 3 && position == getCount()-3)) { //pour le rappel du porte-parole
				convertView = mInflater.inflate(R.layout.profile_row_type_4, parent, false);
				TextView notifTitle = (TextView) convertView.findViewById(R.id.subtitle_part_1);
				ImageView notifCheckIm = (ImageView) convertView.findViewById(R.id.ico_facebook_share);
				TextView notifCheckTv = (TextView) convertView.findViewById(R.id.title_view);
				notifTitle.setText("Club Porte-Paroles");
				notifCheckTv.setText("Me rappeler d'envoyer une remarque");
				if (mProfile != null) {
					notifCheckIm.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							v.setSelected(!v.isSelected());
							// The daily flag is set on the profile and sent together with the
							// unchanged push and mail maps.
							mProfile.setSpDailyNotification(v.isSelected());
							ProfileEditProxy proxy = new ProfileEditProxy(ProfileActivity.this, ProfileActivity.this, mProfile.getPushSettings(), mProfile.getMailSettings(), mProfile.hasSpDailyNotification());
							proxy.putRequest(true);
						}
					});
					notifCheckIm.setSelected(mProfile.hasSpDailyNotification());
				}
			}
			
			// With seven rows every position in both layouts matches one branch above, so a view
			// is always built here.
			return convertView;
		}
		
	}
}
