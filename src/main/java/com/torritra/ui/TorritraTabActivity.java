/*
 * Hosts the app's home screen. It combines a navigation drawer whose rows swap fragments into the
 * content frame or start other screens, an action bar with a notification badge, and routing for
 * deep links and push intents. onCreate builds the drawer, shows the home feed, sets up the
 * Facebook session, then passes its own intent to onNewIntent. onResume checks login and first
 * name, updates the drawer footer and header, handles push registration and a pending advert
 * campaign, and asks LoginProxy for the account. The proxy answers through objectDataPrepared,
 * which stores the notification count that onPrepareOptionsMenu turns into a badge icon. Shared
 * preferences carry state between screens, such as the force-refresh flag, the launch counter and
 * the push registration flags.
 */
package com.torritra.ui;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.model.AdvertCampaign;
import com.torritra.model.TorritraAccount;
import com.torritra.proxy.AbstractProxy;
import com.torritra.proxy.LoginProxy;
import com.torritra.proxy.ProxyListener;
import com.torritra.ui.views.RoundedImageView;
import com.torritra.utils.AccountUtils;
import com.torritra.utils.DeviceRegistrar;
import com.torritra.utils.ImageUtils;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.google.android.c2dm.C2DMessaging;
import com.sponsorpay.SponsorPay;
import com.tapjoy.TapjoyConnect;

import java.util.ArrayList;
import java.util.Arrays;

public class TorritraTabActivity extends Activity implements ProxyListener {

	/**
	 * Gates every debug Log.d call in this class; it is static and mutable, so one assignment
	 * switches logging for all instances.
	 */
	public static boolean DEBUG_LOG = false;
	/**
	 * Of these intent actions, only ACTION_CHANGE_TAB is checked in this class, in onNewIntent,
	 * together with EXTRA_TAB_INDEX.
	 */
	public final static String ACTION_FORCE_REFRESH = "com.torritra.force_refresh";
	public final static String ACTION_CHANGE_LOADING = "com.torritra.change_loading";
	public final static String ACTION_CHANGE_TAB = "com.torritra.change_tab";

	/**
	 * Extra keys put on intents started from here; startWithId stores a link's numeric id under
	 * them as a long.
	 */
	public static final String EXTRA_NEWS_DETAIL_ID = "news_detail_id";
	public static final String EXTRA_BRAND_ID = "brand_id";
	public static final String EXTRA_ARTICLE_ID = "article_id";
	public static final String EXTRA_REFRESH_ACTIVITY_FEED = "refresh_activity_feed";
	public static final String EXTRA_TYPE_PIC_SP = "extra-typepic_sp";


	/**
	 * Tab indices are compared with the EXTRA_TAB_INDEX extra; NO_CURRENT is the default when that
	 * extra is absent, so it never matches TAB_MESSAGES_INDEX.
	 */
	public static final int NO_CURRENT = -1;
	public static final int TAB_NEWS_INDEX = 0;
	public static final int TAB_COMMENT_INDEX = 1;
	public static final int TAB_MESSAGES_INDEX = 2;

	public static final String EXTRA_LOADING = "activity_bundle";
	public static final String INSTALL_REFERER_NAME_EXTRA = "install_referer_name_extra";
	public static final String ADVERT_CAMPAIGN_EXTRA = "advert_campaign_extra";
	/**
	 * EXTRA_TAB_INDEX holds the same key string as EXTRA_LOADING, so both extras share one slot on
	 * an intent.
	 */
	public static final String EXTRA_TAB_INDEX = "activity_bundle";
	public static final String CURRENT_TAB_INDEX = "current_tab";
	public static final String TAB_PLACES_INDEX = "places";
	public static final String TAB_AGORA_INDEX = "agora";
	public static final String TAB_MSG_INDEX = "messages";
	public static final String ACTION_BAR_MODE_BUNDLE = "ActionBarNavigationMode";

	/**
	 * The launch counter stored under OPENNING_TIMES uses these values as markers: DEFAULT means
	 * nothing is stored yet, INIT restarts the count and STOP means counting has ended; see
	 * checkLaunchCount.
	 */
	public static final String OPENNING_TIMES = "openning_times"; //start counting at 0
	public static final int DEFAULT_COUNTING_LAUNCH = -2;
	public static final int INIT_COUNTING_LAUNCH = 0;
	public static final int STOP_COUNTING_LAUNCH = -1;

	/**
	 * Tags given to fragment replace calls on R.id.content_frame for the feed, thread, club and
	 * news fragments.
	 */
	public static final String MYNEWS_FRAGMENT_TAG = "mynews_fragment";
	public static final String THREAD_FRAGMENT_TAG = "thread_fragment";
	public static final String SPOKESMAN_CLUB_FRAGMENT_TAG = "spokesman_club_fragment_tag";
	public static final String ACTIVITY_FEED_FRAGMENT_TAG = "activity_feed_fragment_tag";	

	/**
	 * NOTIFICATIONS_COUNT is the preference key that objectDataPrepared writes the server's count
	 * to; PREFS_FORCE_REFRESH is a flag that onResume reads and clears.
	 */
	public static final String NOTIFICATIONS_COUNT = "notifications_count";
	public static final String PREFS_FORCE_REFRESH = "preferences_force_refresh";
	public final static String EXTRA_MSG_COUNT = "msg_count";
	public final static String EXTRA_NEWS_COUNT = "news_count";

	protected BroadcastReceiver mBroadcastReceiver = null;

	/**
	 * Set to the latest instance in onCreate and never cleared here, so code reading it gets the
	 * most recently created home activity.
	 */
	public static TorritraTabActivity singleton;

	/**
	 * Drives the badge icon chosen in onPrepareOptionsMenu; updated from the login response and by
	 * setNotificationCount.
	 */
	private int mNotificationCount = 0;
	/**
	 * Campaign from the launching intent; onResume opens CampaignActivity with it at most once,
	 * then clears it.
	 */
	private AdvertCampaign mAdvertCampaign = null;

	/**
	 * Last title passed to setTitle, put back on the action bar whenever the drawer closes.
	 */
	private CharSequence mTitle;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Set only by the toggle's open and close callbacks.
	 */
	private boolean mDrawerOpened = false;
	private View mDrawerView;
	private View mSpokesmanFooterView;
	private View mEmptyFooterView;
	private TextView mSpokesmanFooterTv;
	private DrawerAdapter mDrawerAdapter;
	private View mHeaderView;
	/**
	 * ListView position of the home feed row: 4 when the spokesman status is 3 and 3 otherwise,
	 * matching the click listener's home cases.
	 */
	private int mNewHomePosition;
	private TextView mNameTv = null;
	private RoundedImageView mProfileImageView = null;
	/**
	 * Guards the campaign launch so a later resume does not open it again.
	 */
	private boolean mInstallRefererDone = false;
	/**
	 * Set from the force-refresh preference or an intent extra; objectDataPrepared reads it to
	 * reload the feed list once the login response arrives.
	 */
	private boolean mNeedToRefreshActivityFeed;

	private SharedPreferences mSharedPrefs = null;
	/**
	 * True between onResume and onPause; onSessionStateChange only sends the user to login while
	 * this is true.
	 */
	private boolean isResumed = false;
	/**
	 * Forwards lifecycle events to the Facebook SDK; it is created in onCreate, so the pause,
	 * resume, save and destroy callbacks all depend on it.
	 */
	private UiLifecycleHelper uiHelper;
	/**
	 * Every Facebook session state change, whether from restore, open or the helper, lands in
	 * onSessionStateChange.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};
	/**
	 * Picture type taken from EXTRA_TYPE_PIC_SP when an intent also carries the refresh extra; 0
	 * when the extra is absent.
	 */
	private int mSPTypePicture = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		singleton = this;
		setContentView(R.layout.main);

		// On a fresh start onNewIntent reads this same extra again from the same intent.
		mAdvertCampaign = getIntent().getParcelableExtra(ADVERT_CAMPAIGN_EXTRA);

		// Tapjoy setup failures are swallowed so they cannot stop the home screen from being
		// built.
		try {
			TapjoyConnect.requestTapjoyConnect(this, getResources().getString(R.string.tapjoy_tracking_App_Id),
					getResources().getString(R.string.tapjoy_tracking_secret_key));
		} catch (Exception e) {}
		SponsorPay.start("YOUR_SPONSORPAY_APP_ID", null, null, this);
		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		setTitle("");

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerView = findViewById(R.id.left_drawer);
		mSpokesmanFooterView = findViewById(R.id.spokesman_footer);		
		mEmptyFooterView = findViewById(R.id.empty_footer);
		mSpokesmanFooterTv = (TextView) findViewById(R.id.spokesman_drawer_tv);
		mDrawerList = (ListView) findViewById(R.id.listview);
		// Inflated against the list with attachToRoot false, so the header gets list layout params
		// without being attached; addHeaderView attaches it.
		mHeaderView = LayoutInflater.from(this).inflate(R.layout.drawer_header, mDrawerList, false);

		mNameTv = (TextView)mHeaderView.findViewById(R.id.firstname_textview);
		mProfileImageView = (RoundedImageView)mHeaderView.findViewById(R.id.profile_image);
		// The header is added before setAdapter; on older platform versions a ListView rejects a
		// header added after its adapter is set.
		addHeaderView();
		mDrawerAdapter = new DrawerAdapter(this);
		mDrawerList.setAdapter(mDrawerAdapter);
		// Set the list's click listener
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

		getActionBar().setDisplayHomeAsUpEnabled(true);

		mDrawerToggle = new ActionBarDrawerToggle(
				this,                  /* host Activity */
				mDrawerLayout,         /* DrawerLayout object */
				R.drawable.ic_drawer,  /* nav drawer icon to replace 'Up' caret */
				R.string.drawer_open,  /* "open drawer" description */
				R.string.drawer_close  /* "close drawer" description */
				) {

			public void onDrawerClosed(View view) {
				getActionBar().setTitle(mTitle);
				mDrawerOpened = false;

			}

			public void onDrawerOpened(View drawerView) {
				mDrawerOpened = true;
			}

			@Override
			public void onDrawerStateChanged(int newState) {
				if (newState == DrawerLayout.STATE_SETTLING) {
					if (TorritraTabActivity.DEBUG_LOG) Log.d( "torritra", "DRAWER SETTLING");
				} else if (newState == DrawerLayout.STATE_DRAGGING) {
					if (TorritraTabActivity.DEBUG_LOG) Log.d( "torritra", "DRAWER DRAGGING");
				} else if (newState == DrawerLayout.STATE_IDLE) {
					if (TorritraTabActivity.DEBUG_LOG) Log.d( "torritra", "DRAWER IDLE");
				}

				// Once the drawer settles, the options menu is rebuilt, so onPrepareOptionsMenu
				// picks up any new notification count.
				if (newState == DrawerLayout.STATE_IDLE) {
					invalidateOptionsMenu();
				}
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
			}
		};

		// Set the drawer toggle as the DrawerListener
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		mDrawerLayout.setFocusableInTouchMode(false);

		// On a fresh start the feed fragment is shown and its row checked; after recreation the
		// fragment manager restores the previous fragment, so nothing is replaced.
		if (savedInstanceState == null) {
			selectNewHome();
			// Spokesman status 3 adds a club row above home, which moves home from position 3 to
			// 4.
			if (AccountUtils.getSpokesmanStatus(this) == 3) {
				mNewHomePosition = 4;
			} else {
				mNewHomePosition = 3;
			}
			updateSelectItem(mNewHomePosition);
		}

		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		/******************************************/
		/******* // Session creation *******/
		/******************************************/


		Session session = Session.getActiveSession();
		// Only runs when no session is active. It tries the saved bundle, otherwise makes a new
		// session. A session whose cached token is loaded (CREATED_TOKEN_LOADED) is opened for
		// read with the email permission and reports through callback.
		if (session == null) {
			if (savedInstanceState != null) {
				session = Session.restoreSession(this, null, callback, savedInstanceState);
			}

			if (session == null) {
				session = new Session(this);
			}
			Session.setActiveSession(session);
			if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
				session.openForRead(new Session.OpenRequest(this)
				.setPermissions(Arrays.asList("email"))
				.setCallback(callback));
			}
		}

		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);

		// A link or a push tapped while the app was closed creates home with its intent.
		if (savedInstanceState == null) {
			onNewIntent(getIntent());
		}
	}

	/** Opens the screen with a link's numeric id as a long extra; a non-numeric id opens nothing. */
	private void startWithId(Class<? extends Activity> screen, String extra, String id) {
		try {
			startActivity(new Intent(this, screen).putExtra(extra, Long.parseLong(id)));
		} catch (NumberFormatException e) {}
	}

	private void addHeaderView() {
		if (mDrawerList.getHeaderViewsCount() == 0) {
			mDrawerList.addHeaderView(mHeaderView);
		}
		View isSpokesmanView = mHeaderView.findViewById(R.id.spokesman_imageview);
		if (AccountUtils.getSpokesmanStatus(this) == 3) {
			isSpokesmanView.setVisibility(View.VISIBLE);
		} else {
			isSpokesmanView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A reply or a rating given on another screen asks home to reload what it shows.
		if (mSharedPrefs.getBoolean(PREFS_FORCE_REFRESH, false)) {
			// The flag is cleared before acting, so one request causes one refresh. A shown
			// ThreadFragment reloads at once; any other content defers to the feed reload done
			// after the login response.
			mSharedPrefs.edit().putBoolean(PREFS_FORCE_REFRESH, false).commit();
			Fragment shown = getFragmentManager().findFragmentById(R.id.content_frame);
			if (shown instanceof ThreadFragment) {
				((ThreadFragment) shown).refresh();
			} else {
				mNeedToRefreshActivityFeed = true;
			}
		}
		// Starting onboarding or the name screen does not end this method; uiHelper.onResume and
		// isResumed still run afterwards.
		if (!AccountUtils.isLogged(this)) {
			startActivity( new Intent(this, GeneralOnboardingActivity.class));
		} else {
			if (mSharedPrefs.getString("firstname_prefs", "").equalsIgnoreCase("")) { // No firstname

				Intent intent = new Intent(this, SignUpChooseNameActivity.class);
				startActivity( intent );    	
			} else { // Logged OK

				// Status 2 shows a footer with the per-remark price formatted to two decimals in
				// the default locale, e.g. 0.5 appears as 0.50 or 0,50; tapping it opens
				// SpokesmanGateActivity. Any other status shows the empty footer instead.
				if (AccountUtils.getSpokesmanStatus(this) == 2) {
					mSpokesmanFooterView.setVisibility(View.VISIBLE);
					mSpokesmanFooterTv.setText("Gagnez "+String.format("%.2f", AccountUtils.getSpokesmanUnitPrice(this))+"€ par remarque!");
					mEmptyFooterView.setVisibility(View.GONE);
					mSpokesmanFooterView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							startActivity(new Intent(TorritraTabActivity.this, SpokesmanGateActivity.class));
						}
					});
				} else {
					mEmptyFooterView.setVisibility(View.VISIBLE);
					mSpokesmanFooterView.setVisibility(View.GONE);
				}
				
				// addHeaderView adds the header once and makes the spokesman badge visibility follow
				// the current status.
				addHeaderView();
				//drawer items must have changed so updating
				mDrawerAdapter.notifyDataSetChanged();

				// Push registration spans resumes. The first resume registers with the messaging
				// service and clears need_register_gcm. Later resumes send the stored id to the
				// server only while register_with_server_gcm is true and an id exists.
				String registrationId = C2DMessaging.getRegistrationId(this);
				if (mSharedPrefs.getBoolean("need_register_gcm",true)) { //Register with GCM				  
					// Register if you haven't been registered
					C2DMessaging.register(this, "YOUR_GCM_SENDER_ID");
					// Remember that you have registered
					mSharedPrefs.edit().putBoolean("need_register_gcm",false).commit();
				} else { // Registered
					if (mSharedPrefs.getBoolean("register_with_server_gcm", false)) {
						//Must register with the server
						if (registrationId != null) {
							//Register with server
							DeviceRegistrar.registerWithServer(this, registrationId);
						}	 
					} 
				} 
				// The mere presence of email_prefs_c2dm, whatever its value, triggers
				// unregistration of the id stored under toUnregister_registrationId, on every
				// resume while the key exists.
				if (mSharedPrefs.contains("email_prefs_c2dm")) {// Must un-register account
					//un-register with server
					DeviceRegistrar.unregisterWithServer(this, mSharedPrefs.getString("toUnregister_registrationId", null));    			 
				}	

				if (mAdvertCampaign != null && ! mInstallRefererDone) {
					mInstallRefererDone = true;
					Intent intent = new Intent( this, CampaignActivity.class);
					intent.putExtra(ADVERT_CAMPAIGN_EXTRA, mAdvertCampaign);
					startActivity( intent );
					mAdvertCampaign = null;
					// After the campaign opens, the checked row becomes 2 or 1, which is the row
					// the click listener maps to PlacesActivity for that status.
					if (AccountUtils.getSpokesmanStatus(this) == 3) {
						updateSelectItem(2);
					} else {
						updateSelectItem(1);
					}
				}

				// A new login request is sent on every logged-in resume; its result arrives in
				// objectDataPrepared, and failures arrive in onFailure.
				LoginProxy proxy = new LoginProxy(this, this);
				proxy.getRequest(true);

			}  
		}
		uiHelper.onResume();
		isResumed = true;
	}


	@Override
	public void onStart() {
		super.onStart();
		// Runs on each start, so the header shows the stored name after returning from other
		// screens; a missing name part shows as empty text.
		mNameTv.setText(mSharedPrefs.getString("firstname_prefs", "") + " " + mSharedPrefs.getString("lastname_prefs", ""));
		// The picture is requested at size 50; when no URL results, the image view keeps what it
		// already showed.
		String cover_url = ImageUtils.getResizedImageUrl(this, 50, mSharedPrefs.getString("picto_prefs", ""));
		if (cover_url != null) {
			mProfileImageView.setImageUrl(cover_url);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
		isResumed = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	public boolean isNeedToRefreshActivityFeed() {
		return mNeedToRefreshActivityFeed;
	}

	public void setNeedToRefreshActivityFeed(boolean mNeedToRefreshActivityFeed) {
		this.mNeedToRefreshActivityFeed = mNeedToRefreshActivityFeed;
	}

	public int getSPTypePicture() {
		return mSPTypePicture;
	}

	public void setSPTypePicture(int mSPTypePicture) {
		this.mSPTypePicture = mSPTypePicture;
	}


	@Override
	protected void onNewIntent( Intent intent ) {
		super.onNewIntent( intent );
		// Every new intent replaces the campaign, so an intent without the extra clears a campaign
		// that has not been opened yet.
		mAdvertCampaign = intent.getParcelableExtra(ADVERT_CAMPAIGN_EXTRA);

		// A push passes its link in extra_notif. When present, it wins over the intent's data and
		// triggers routing even without ACTION_VIEW.
		String url = intent.getStringExtra( "extra_notif");

		// The feed is rebuilt whenever the refresh extra is present, whatever its value; the
		// boolean only decides whether objectDataPrepared reloads the list.
		if (intent.hasExtra(EXTRA_REFRESH_ACTIVITY_FEED)) {
			mNeedToRefreshActivityFeed = intent.getBooleanExtra(EXTRA_REFRESH_ACTIVITY_FEED, false);
			if (intent.hasExtra(EXTRA_TYPE_PIC_SP)) {
				mSPTypePicture = intent.getIntExtra(EXTRA_TYPE_PIC_SP, 0);
			}
			selectNewHome();
		}

		// After a reply, MessageActivity comes back to the messages tab.
		if (ACTION_CHANGE_TAB.equals(intent.getAction()) && intent.getIntExtra(EXTRA_TAB_INDEX, NO_CURRENT) == TAB_MESSAGES_INDEX) {
			getFragmentManager().beginTransaction().replace(R.id.content_frame, new ThreadFragment(), THREAD_FRAGMENT_TAG).commit();
		}

		if( Intent.ACTION_VIEW.equals( intent.getAction() ) || url != null) {
			Uri uri;
			if( url != null ) {
				uri = Uri.parse( url );
			} else { // deeplink
				uri = intent.getData();
			}

			// The link's host picks the destination and its first path segment is the argument;
			// e.g. host news with segment 42 shows the feed and opens RemarkDetailsActivity with
			// news id 42L.
			String type = uri.getHost();

			// place, fplace and search pass the segment under different extras; places opens
			// PlacesActivity without an argument even when a segment is present.
			if( type.equals("place") ||  type.equals("fplace") ||  type.equals("places") ||  type.equals("search")) {
				Intent nintent = new Intent(this, PlacesActivity.class);
				if (uri.getPathSegments().size()>0) {
					String arg = uri.getPathSegments().get(0); 
					if (type.equals("place")) {
						nintent.putExtra("place_id", arg );
					} else if(type.equals("fplace") ) {
						nintent.putExtra("foursquare_ref", arg );
					} else if(type.equals("search") ) {
						nintent.putExtra("keyword", arg );
					}
				}
				startActivity(nintent);
			} else	if( type.equals("news") ) {
				selectNewHome();
				if (uri.getPathSegments().size()>0) {
					String news_string = uri.getPathSegments().get(0);
					startWithId(RemarkDetailsActivity.class, EXTRA_NEWS_DETAIL_ID, news_string);
				}
			} else	if( type.equals("top") ) {
				selectNewHome();
			} else if(type.equals("message")) {

				// A message link with a thread id opens that thread; without one, the thread list
				// replaces the content.
				if (uri.getPathSegments().size()>0) {
					String thread_string = uri.getPathSegments().get(0);
					startWithId(MessageActivity.class, "extra_thread_id", thread_string);
				} else {  

					ThreadFragment threadFragment = new ThreadFragment();
					FragmentManager threadFragmentManager = getFragmentManager();
					threadFragmentManager.beginTransaction().replace(R.id.content_frame, threadFragment, THREAD_FRAGMENT_TAG).commit(); 
				}
			} else if(type.equals("brand")) {
				if (uri.getPathSegments().size()>0) {
					String news_string = uri.getPathSegments().get(0);
					startWithId(BrandActivity.class, EXTRA_BRAND_ID, news_string);
				}
			} else if(type.equals("article")) {

				if (uri.getPathSegments().size()>0) {
					String news_string = uri.getPathSegments().get(0);
					startWithId(ArticleViewerActivity.class, EXTRA_ARTICLE_ID, news_string);
				}
			} else if(type.equals("sp")) {
				// sp links pick a spokesman screen by segment: invalid and won open the gain
				// history on tabs 3 and 1, and an unknown segment opens nothing.
				if (uri.getPathSegments().size()>0) {
					String spNotifType = uri.getPathSegments().get(0);
					if (spNotifType.equals("gate")) {
						Intent nintent = new Intent(this, SpokesmanGateActivity.class);
						startActivity(nintent);					
					} else if (spNotifType.equals("invalid")) {
						Intent nintent = new Intent(this, SpokesmanGainHistoryActivity.class).putExtra("gain_history_tab_extra", 3);
						startActivity(nintent);	
					} else if (spNotifType.equals("won")) {
						Intent nintent = new Intent(this, SpokesmanGainHistoryActivity.class).putExtra("gain_history_tab_extra", 1);
						startActivity(nintent);	
					} else if (spNotifType.equals("invite")) {
						Intent nintent = new Intent(this, SpokesmanInviteListActivity.class);
						startActivity(nintent);	
					}
				}
			} 
		}
	}

	@Override
	public void onBackPressed() {
		// Back first opens the drawer; only a back press while the drawer is open reaches the
		// default handling, which finishes this activity.
		if (!mDrawerLayout.isDrawerOpen(mDrawerView)) {
			mDrawerLayout.openDrawer(mDrawerView);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// uiHelper saves the session into the same bundle that onCreate later passes to
		// Session.restoreSession.
		super.onSaveInstanceState(outState);
		//Facebook Session recall
		uiHelper.onSaveInstanceState(outState);
	}


	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@TargetApi(14)
	protected void stackedBackgroundDrawable(Drawable d) {
		ActionBar actionBar = getActionBar();
		actionBar.setStackedBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_tabs_background));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return super.onCreateOptionsMenu( menu );
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Counts 0 to 9 each have their own badge drawable, and anything above 9 shares the plus
		// icon; e.g. 12 shows item_notifplus, while a negative count keeps the plain item_notif.
		int item_res = R.drawable.item_notif;
		if (mNotificationCount == 0) {
			item_res = R.drawable.item_notif;
		} else if (mNotificationCount == 1) {
			item_res = R.drawable.item_notif1;
		} else if (mNotificationCount == 2) {
			item_res = R.drawable.item_notif2;
		} else if (mNotificationCount == 3) {
			item_res = R.drawable.item_notif3;
		} else if (mNotificationCount == 4) {
			item_res = R.drawable.item_notif4;
		} else if (mNotificationCount == 5) {
			item_res = R.drawable.item_notif5;
		} else if (mNotificationCount == 6) {
			item_res = R.drawable.item_notif6;
		} else if (mNotificationCount == 7) {
			item_res = R.drawable.item_notif7;
		} else if (mNotificationCount == 8) {
			item_res = R.drawable.item_notif8;
		} else if (mNotificationCount == 9) {
			item_res = R.drawable.item_notif9;
		} else if (mNotificationCount > 9) {
			item_res = R.drawable.item_notifplus;
		}

		// Depends on main_menu defining R.id.notifications, inflated earlier in
		// onCreateOptionsMenu.
		menu.findItem(R.id.notifications).setIcon(item_res);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		boolean res = true;

		// The drawer toggle consumes the home icon tap to open or close the drawer; res stays true
		// so the event counts as handled.
		if (mDrawerToggle.onOptionsItemSelected(item)) {

		} else {
			switch( item.getItemId() ) {
			case R.id.notifications: 
				startActivity(new Intent(this, NotificationsListActivity.class));
				break; 
			case R.id.new_feedback:
				startActivity(new Intent(this, PlacesActivity.class));
				break; 
			default:
				res = super.onOptionsItemSelected( item );
			}
		}
		return res;
	}

	/**
	 * The new count shows only after the menu is rebuilt, for example through
	 * invalidateOptionsMenu or the drawer settling.
	 */
	public void setNotificationCount(int notificationsCount) {
		mNotificationCount = notificationsCount;
	}


	/* The click listner for ListView in the navigation drawer */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 is the header view added by addHeaderView, so row numbers count from the
			// header; the adapter's selection counts its own rows, without the header. Positions
			// without a case only update the adapter's selection.
			mDrawerAdapter.setSelectedIndex(position - mDrawerList.getHeaderViewsCount());
			// Status 3 inserts the club row at position 1, shifting every later row down by one;
			// e.g. home is 4 with it and 3 without, and notifications is 7 and 6.
			if (AccountUtils.getSpokesmanStatus(TorritraTabActivity.this) == 3) {
				switch (position) {
				case 0:
					// Rows that start another screen close the drawer without checking the row;
					// rows that swap fragments check it through updateSelectItem.
					mDrawerLayout.closeDrawer(mDrawerView);
					startActivity(new Intent(TorritraTabActivity.this, ProfileActivity.class));
					break;
				case 1:
					SpokesmanClubFragment spokesmanClubFragment = new SpokesmanClubFragment();
					FragmentManager spokesmanClubFragmentManager = getFragmentManager();
					spokesmanClubFragmentManager.beginTransaction().replace(R.id.content_frame, spokesmanClubFragment, SPOKESMAN_CLUB_FRAGMENT_TAG).commit(); 
					updateSelectItem(position);
					break;
				case 2:
					mDrawerLayout.closeDrawer(mDrawerView);
					startActivity(new Intent(TorritraTabActivity.this, PlacesActivity.class));
					break;
				case 4:
					selectNewHome();
					updateSelectItem(position);
					mNewHomePosition = position;
					break;
				case 5:
					ThreadFragment threadFragment = new ThreadFragment();
					FragmentManager threadFragmentManager = getFragmentManager();
					threadFragmentManager.beginTransaction().replace(R.id.content_frame, threadFragment, THREAD_FRAGMENT_TAG).commit(); 
					updateSelectItem(position);
					break;
				case 7:
					mDrawerLayout.closeDrawer(mDrawerView);
					startActivity(new Intent(TorritraTabActivity.this, NotificationsListActivity.class));
					break;
				default:

				}

			} else {
				switch (position) {
				case 0:
					mDrawerLayout.closeDrawer(mDrawerView);
					startActivity(new Intent(TorritraTabActivity.this, ProfileActivity.class));
					break;
				case 1:
					mDrawerLayout.closeDrawer(mDrawerView);
					startActivity(new Intent(TorritraTabActivity.this, PlacesActivity.class));
					break;
				case 3:
					selectNewHome();
					updateSelectItem(position);
					mNewHomePosition = position;
					break;
				case 4:
					ThreadFragment threadFragment = new ThreadFragment();
					FragmentManager threadFragmentManager = getFragmentManager();
					threadFragmentManager.beginTransaction().replace(R.id.content_frame, threadFragment, THREAD_FRAGMENT_TAG).commit(); 
					updateSelectItem(position);
					break;
				case 6:
					mDrawerLayout.closeDrawer(mDrawerView);
					startActivity(new Intent(TorritraTabActivity.this, NotificationsListActivity.class));
					break;
				default:

				}
			}
		}
	}

	/** Marks a drawer item as selected and closes the drawer */
	private void updateSelectItem(int position) {
		// Highlight the selected item and close the drawer
		mDrawerList.setItemChecked(position, true);
		mDrawerLayout.closeDrawer(mDrawerView);
	}

	protected void selectNewHome() {
		// Each call builds a fresh feed fragment and replaces whatever the content frame holds;
		// callers check the home row themselves through updateSelectItem.
		mDrawerAdapter.notifyDataSetChanged();
		ActivityFeedFragment fragment = new ActivityFeedFragment();
		FragmentManager fragmentManager = getFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.content_frame, fragment, ACTIVITY_FEED_FRAGMENT_TAG).commit(); 

	}

	protected void selectSPClubFragment() {
		SpokesmanClubFragment spokesmanClubFragment = new SpokesmanClubFragment();
		FragmentManager spokesmanClubFragmentManager = getFragmentManager();
		spokesmanClubFragmentManager.beginTransaction().replace(R.id.content_frame, spokesmanClubFragment, SPOKESMAN_CLUB_FRAGMENT_TAG).commit(); 
		// Position 1 is the club row only when the spokesman status is 3.
		updateSelectItem(1);
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitle = title;
		getActionBar().setTitle(mTitle);
	}


	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Pass any configuration change to the drawer toggls
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	private int getLaunchCount() {
		// Returns DEFAULT_COUNTING_LAUNCH when nothing has been stored yet.
		int count = mSharedPrefs.getInt(OPENNING_TIMES, DEFAULT_COUNTING_LAUNCH);
		return count;
	}

	private void setLaunchCount(int count) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putInt(OPENNING_TIMES, count);
		// commit writes before returning, so the next getLaunchCount sees this value.
		editor.commit();
		if (TorritraTabActivity.DEBUG_LOG) Log.d("OPENING TIME", "set launch count : " + count);
	}

	private void showRatingAlert() {

		// Either button ends counting by storing STOP_COUNTING_LAUNCH, and only Noter also opens
		// the store page. Cancelling leaves the stored count at 5, so the next check shows the
		// dialog again.
		AlertDialog.Builder  builder = new  AlertDialog.Builder (this);
		builder.setTitle("Vous aimez Torritra?");
		builder.setMessage(R.string.rate_on_google_play);
		builder.setCancelable(true)
		.setNegativeButton(R.string.Noter,
				new DialogInterface.OnClickListener(){
			@Override
			public void onClick(final DialogInterface dialog, final int id){
				setLaunchCount(STOP_COUNTING_LAUNCH);
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.torritra"));
				startActivity(intent);
			}
		})
		.setPositiveButton(R.string.no_thanks,
				new DialogInterface.OnClickListener(){
			@Override
			public void onClick(final DialogInterface dialog, final int id){
				setLaunchCount(STOP_COUNTING_LAUNCH);
			}
		});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Counts launches up to 5 and asks for a rating on the call that finds 5. The first call
	 * stores 0 then 1, the fifth stores 5, and the sixth shows the alert. Any value above 5 is
	 * replaced by STOP_COUNTING_LAUNCH.
	 */
	private void checkLaunchCount() {
		int openingTime = getLaunchCount();

		if (openingTime == DEFAULT_COUNTING_LAUNCH) {
			openingTime = INIT_COUNTING_LAUNCH;
			setLaunchCount(openingTime);
		}

		if (openingTime != STOP_COUNTING_LAUNCH) {

			if (openingTime < 5) {
				openingTime++;
				setLaunchCount(openingTime);
			} else if (openingTime == 5) {
				showRatingAlert();
			} else {
				setLaunchCount(STOP_COUNTING_LAUNCH);
			}
		}
	}

	//***************** Facebook *******************//
	private void onSessionStateChange(Session session, SessionState state,
			Exception exception) {
		if (TorritraTabActivity.DEBUG_LOG) Log.d("Torritra", "On session state changed : " + state.isOpened() );

		// A closed session sends the user back to login only while this screen is resumed and a
		// Facebook token is stored; finish removes home so back does not return to it.
		if (isResumed && (AccountUtils.getFbAccessToken(mSharedPrefs) != null) && state.isClosed()) {
			Intent intent = new Intent().setClass(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void arrayDataPrepared(AbstractProxy proxy, ArrayList<?> array) {

	}

	@Override
	public void objectDataPrepared(AbstractProxy proxy, Object object) {
		if (proxy instanceof LoginProxy) {  
			// The object is cast without a check, so LoginProxy must deliver a TorritraAccount.
			TorritraAccount account = (TorritraAccount) object;
			AccountUtils.saveProfile(this, account);
			mNotificationCount =  account.getNotificationCount();

			SharedPreferences.Editor editor = mSharedPrefs.edit();
			// The count is persisted under NOTIFICATIONS_COUNT, then the drawer and options menu
			// are refreshed so both show it.
			editor.putInt(TorritraTabActivity.NOTIFICATIONS_COUNT, mNotificationCount);
			editor.commit();
			mDrawerAdapter.notifyDataSetChanged();
			invalidateOptionsMenu();

			//refresh the activity feed if needed
			Fragment frgament = getFragmentManager().findFragmentById(R.id.content_frame);
			// Only a shown feed fragment is reloaded, and only when the refresh flag is set; the
			// flag is not cleared here.
			if ( (frgament != null) && (frgament instanceof ActivityFeedFragment)) {
				ActivityFeedFragment activityFeedFragment = (ActivityFeedFragment) frgament;
				if (isNeedToRefreshActivityFeed()) {
					activityFeedFragment.refreshList();
				}			
			}
		}
	}

	@Override
	public void onFailure(AbstractProxy proxy, int statusCodeHttpResponse) {

	}

}
