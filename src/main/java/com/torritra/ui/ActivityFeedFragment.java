/*
 * Shows the location-based activity feed as a paged list and, for a user whose spokesman status is
 * 3, a header with jackpot, pending-gain, photos-to-provide, refusal and sponsorship figures read
 * from AccountUtils. refreshList fetches page 0 through ActivityFeedProxy at the last known
 * location, and scrolling to the bottom fetches the next page. Replies come back through the
 * ProxyListener callbacks, which fill the adapter and then redraw the header. Likes, ratings and
 * notification counts go through their own proxies, and the fields mNews and mCurrentRatedMessage
 * carry the clicked item from the request to its callback. The location listener is added in
 * onResume and removed in onPause.
 */
package com.torritra.ui;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.events.posts.ImageUploadEvents;
import com.torritra.events.receives.ImageUploadedEvent;
import com.torritra.model.ActivityFeed;
import com.torritra.model.Article;
import com.torritra.model.Brand;
import com.torritra.model.News;
import com.torritra.model.Place;
import com.torritra.model.Remark;
import com.torritra.proxy.AbstractProxy;
import com.torritra.proxy.ActivityFeedProxy;
import com.torritra.proxy.LikeProxy;
import com.torritra.proxy.NotificationsProxy;
import com.torritra.proxy.ProxyListener;
import com.torritra.proxy.RatingProxy;
import com.torritra.service.ILocationListener;
import com.torritra.service.LocationServiceHelper;
import com.torritra.ui.views.LoadingEmptyView;
import com.torritra.ui.views.RobotoLightTextView;
import com.torritra.utils.AccountUtils;
import com.torritra.utils.AnalyticsHelper;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the list's click listener, location listener, proxy callback target, adapter callback
 * target and pull-to-refresh listener, so most of the UI's flows end up in its methods.
 */
public class ActivityFeedFragment extends BaseFragment implements AdapterView.OnItemClickListener, ILocationListener, ProxyListener, ActivityFeedAdapterListener, SwipeRefreshLayout.OnRefreshListener
{
	public static final String BUNDLE_ADAPTER = "bundle_adapter";
	public static final String BUNDLE_LIST_POSITION_INDEX = "bundle_list_position_index";
	public static final String EXTRA_NEWS = "extra_news";
	public static final String EXTRA_SHOW_COMMENTS = "show_comments";
	public static final String EXTRA_WANT_TO_COMMENT = "extra_want_to_comment";
	public static final String EXTRA_ACTIVITY_ITEM = "extra_activity_item";
	public static final String EXTRA_URL = "extra_url";
	/**
	 * True from the moment a feed request is sent until arrayDataPrepared or onFailure handles the
	 * reply. While true, onScroll won't ask for another page.
	 */
	private boolean loadingInProgress;
	private ActivityFeedAdapter mActivityFeedAdapter;
	private LoadingEmptyView mEmptyView;
	private ListView mListView = null;

	/**
	 * The news item from the last like request, kept so that the LikeProxy success or failure
	 * callback can update it.
	 */
	private News mNews = null;
	/**
	 * Location used for the last feed request, or null. onLocationChanged measures against it to
	 * decide whether to reload.
	 */
	private Location mLastLocation = null;

	private SharedPreferences mSharedPrefs = null;
	/**
	 * Page index of the last feed request. Zero means the reply replaces the list; any higher
	 * value means it is appended.
	 */
	private int mPage = 0;
	/**
	 * Counts delayed retries made when no location was available. It is compared against 5 in
	 * refreshList.
	 */
	private int mNoLocationRetryCount = 0;

	private ArrayList<ActivityFeed> mArray;
	private ArrayList<HashMap<String, Comparable>> mCurrentUploadStates;

	private View mFooterView;
	private RobotoLightTextView mCompletedActionsCount;
	private ImageView mChallengLikeIm;
	private ImageView mChallengMsgIm;

	
	
	private SwipeRefreshLayout mSwipeLayout;

	private Intent mSharingIntent;

	/**
	 * Remark and truncated rating from onRatingNotify, held until RatingProxy answers in
	 * objectDataPrepared.
	 */
	private Remark mCurrentRatedMessage = null;
	private int mCurrentRating = -1;
	private TextView mPlaceShortcutHelpSpokesman;
	private ImageView mPlaceShortcut = null;
	private ImageView mSpoekesmanPlaceShortcut;
	private View mNonSpokesmanFooter;
	private TextView mSendLaterBtn;
	private TextView mGotItBtn;
	private View mSendLaterBuble;
	private View mSendRemarkView;
	private View mTutoNewsFeedView;
	private View mSpokesmanFooter;
	public static final String GAIN_HISTORY_TAB_EXTRA = "gain_history_tab_extra";

	/**
	 * Request code for RemarkDetailsActivity. onActivityResult uses it to merge the updated item
	 * back into the list.
	 */
	public static final int REQUEST_SHOW_DETAILS_ACTIVITY = 5;

	/**
	 * Delay in milliseconds between refreshList retries when no location is known yet.
	 */
	public static final int NO_LOCATION_DURATION = 2000;

	public static final String ARTICLE_HTML_EXTRA = "article_html_extra";

	public static final String BRAND_EXTRA = "brand_extra";
	private View mHeaderViewSpActivated;
	private View mJackpotAmountView;
	private TextView mJackpotContent;

	private TextView mMessageToFinishExplain;
	private View mSponsorshipView;
	private TextView mSponsorshipExplain;
	private TextView mMessageRefusedCount;
	private View mMessageRefusedView;

	private TextView mIncomingGainAmount;
	private View mIncomingGainView;

	private View mHeaderViewSpAvailable;
	private TextView mSpTv1;
	private TextView mSpTv2;
	private TextView mMessageToFinishCount;
	private View mMessageToFinishView;
	private TextView mTellmeMoreButton;
	private TextView mMessageToFinishTv;
	private TextView mSponsorshipCount;
	private TextView mJackpotContentExplain;
	
	
	

	/**
	 * Inflates the fragment layout. Views are looked up later in onActivityCreated, once getView()
	 * is non-null.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.agora_layout, container, false);
	}

	/**
	 * Wires up every view, listener and adapter, and restores the saved list after a recreation.
	 * The header views are inflated here but only added to the list by refreshList.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

		// The empty view is looked up in the host activity's layout, not in the fragment's own
		// view.
		mEmptyView = (LoadingEmptyView) getActivity().findViewById(R.id.empty_view);
		mListView = (ListView) getView().findViewById(R.id.listview);
		mSpokesmanFooter =  getView().findViewById(R.id.pp_footer);
		mNonSpokesmanFooter =  getView().findViewById(R.id.non_pp_footer);
		mTutoNewsFeedView =  getView().findViewById(R.id.tuto_news_feed);
		mSpoekesmanPlaceShortcut = (ImageView) getView().findViewById(R.id.place_shortcut_pp);
		mPlaceShortcutHelpSpokesman = (TextView) getView().findViewById(R.id.help_send_remarque_pp);
		mSendRemarkView = getView().findViewById(R.id.tuto_send_remark);
		mGotItBtn = (TextView) getView().findViewById(R.id.gotit_btn);
		mSendLaterBuble =  getView().findViewById(R.id.tuto_send_remark_content);
		mSendLaterBtn = (TextView) getView().findViewById(R.id.send_later_btn);
		mPlaceShortcut = (ImageView) getView().findViewById(R.id.place_shortcut);


		// The two place shortcuts and the spokesman help text all open PlacesActivity.
		mPlaceShortcut.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getActivity(), PlacesActivity.class);
				startActivity(intent);
			}
		});
		
		mSpoekesmanPlaceShortcut.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getActivity(), PlacesActivity.class);
				startActivity(intent);
			}
		});
		
		mPlaceShortcutHelpSpokesman.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getActivity(), PlacesActivity.class);
				startActivity(intent);
			}
		});
		
		
		// Closing the tutorial swaps the feed tutorial panel for the send-remark panel.
		mGotItBtn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				mTutoNewsFeedView.setVisibility(View.GONE);
				mSendRemarkView.setVisibility(View.VISIBLE);

				
			}
		});
		
		mSendLaterBtn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				mSendLaterBuble.setVisibility(View.GONE);

				
			}
		});
		
		// Both header layouts are inflated with the list as parent but not attached (false), so
		// their layout params suit the list without adding them yet.
		mHeaderViewSpActivated = LayoutInflater.from(getActivity()).inflate(R.layout.spokesman_activityfeed_header, mListView, false);

		mHeaderViewSpAvailable = LayoutInflater.from(getActivity()).inflate(R.layout.spokesman_item_row, mListView, false);

		mSwipeLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_container);

		mSwipeLayout.setOnRefreshListener(this);

		mSwipeLayout.setColorScheme(R.color.blue_text_1, R.color.green_text_1, R.color.orange_text_status, R.color.blue_text_5);

		mListView.setItemsCanFocus(false);
		mListView.setOnItemClickListener(this);

		// The footer is added as not selectable, so tapping it never reaches onItemClick. It is
		// added before setAdapter, which older list implementations require for footers.
		mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.more_row, mListView, false);
		mListView.addFooterView(mFooterView, null, false);

		// The fragment is both the adapter's constructor argument and its listener, so like, rate,
		// share, comment and picture taps come back to the callbacks below.
		mActivityFeedAdapter = new ActivityFeedAdapter(getActivity(), this);
		mListView.setAdapter(mActivityFeedAdapter);
		mActivityFeedAdapter.setListener(this);

		// On desactive le bord gris quand on shrink
		mListView.setVerticalFadingEdgeEnabled(false);

		// Si activity recreated
		if (savedInstanceState != null)
		{
			// Restores the items saved by onSaveInstanceState in place of the adapter's contents.
			ArrayList<ActivityFeed> af = savedInstanceState.getParcelableArrayList(BUNDLE_ADAPTER);
			int savedListIndex = savedInstanceState.getInt(BUNDLE_LIST_POSITION_INDEX);
			if (af != null && mActivityFeedAdapter != null)
			{
				mActivityFeedAdapter.clear();
				mActivityFeedAdapter.addAll(af);
			}

		}
		else
		{
			// On a fresh start the adapter is empty, so this shows the loading/empty view and
			// hides the list.
			notifyEmptyView();
		}

		// Drives infinite scroll and limits pull-to-refresh to the very top of the list.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// The total count includes headers and the footer. For example, first 10 plus 6
				// visible equals a total of 16, which means the footer row is on screen, so the
				// next page loads.
				int lastInScreen = firstVisibleItem + visibleItemCount;
				if (lastInScreen == totalItemCount && !loadingInProgress)
				{
					if (TorritraTabActivity.DEBUG_LOG)
						Log.d("page", "page actuelle" + mPage);
					loadNextPage();
				}

				// Pull-to-refresh is on only when row 0 is shown with its top at 0 px. Otherwise
				// an upward scroll in mid-list would start a refresh.
				boolean enable = false;
				if (mListView != null && mListView.getChildCount() > 0)
				{
					// check if the first item of the list is visible
					boolean firstItemVisible = mListView.getFirstVisiblePosition() == 0;
					// check if the top of the first item is visible
					boolean topOfFirstItemVisible = mListView.getChildAt(0).getTop() == 0;
					// enabling or disabling the refresh layout
					enable = firstItemVisible && topOfFirstItemVisible;
				}
				mSwipeLayout.setEnabled(enable);
			}
		});

	}

	/**
	 * Reloads the feed if the host activity asks for it, subscribes to location updates, picks
	 * which footer and tutorial panels to show after a delay, and for logged-in users asks for the
	 * notification count and loads the feed if the list is empty.
	 */
	@DebugLog
	@Override
	public void onResume()
	{
		super.onResume();
		
		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

		// The host activity's flag also carries the picture type that decides which header row
		// setHeaderViewSpActivated highlights.
		if(((TorritraTabActivity) getActivity()).isNeedToRefreshActivityFeed()) {
			
			mSPTypePicture=((TorritraTabActivity) getActivity()).getSPTypePicture();
			refreshList();
			
		}
		

		// Pairs with onPause, which removes this listener again.
		LocationServiceHelper locationServiceHelper = LocationServiceHelper.getInstance(getActivity().getApplicationContext());
		locationServiceHelper.onResume();
		locationServiceHelper.addListener(this);

		// Both bubble flags default to false, so the one-time paths run only after some other code
		// has set them to true.
		boolean displaySpBubble = mSharedPrefs.getBoolean("display_sp_bubble_pref", false);
		boolean displayTutoBubble = mSharedPrefs.getBoolean("display_tuto_bubble_pref", false);

		// Status 3 shows the spokesman footer: after 5 s the first time, when the bubble flag is
		// cleared, and after 2 s on later visits, with the help text hidden.
		if (AccountUtils.getSpokesmanStatus(getActivity()) == 3)
		{
			if (displaySpBubble)
			{
				// The flag is cleared and committed before the delayed runnable runs, so the
				// first-time path happens once even if the fragment pauses in the meantime.
				SharedPreferences.Editor editor = mSharedPrefs.edit();
				editor.putBoolean("display_sp_bubble_pref", false);
				editor.commit();
				Handler handler = new Handler();
				handler.postDelayed(new Runnable()
				{
					public void run()
					{
						mSpokesmanFooter.setVisibility(View.VISIBLE);
						mNonSpokesmanFooter.setVisibility(View.GONE);
					}
				}, 5000);
			}
			else
			{
				Handler handler = new Handler();
				handler.postDelayed(new Runnable()
				{
					public void run()
					{
						mNonSpokesmanFooter.setVisibility(View.GONE);
						mSpokesmanFooter.setVisibility(View.VISIBLE);
						mPlaceShortcutHelpSpokesman.setVisibility(View.GONE);
					}
				}, 2000);
			}
		}
			// The status is read again here. For any status other than 3, the non-spokesman footer
			// is shown, with the feed tutorial on the first visit and the send-remark panel on
			// later ones.
			if (AccountUtils.getSpokesmanStatus(getActivity()) != 3)
			{
				if (displayTutoBubble)
				{
					SharedPreferences.Editor editor = mSharedPrefs.edit();
					editor.putBoolean("display_tuto_bubble_pref", false);
					editor.commit();
					
					Handler handler = new Handler();
					handler.postDelayed(new Runnable()
					{
						public void run()
						{
							mSpokesmanFooter.setVisibility(View.GONE);
							mNonSpokesmanFooter.setVisibility(View.VISIBLE);
							mTutoNewsFeedView.setVisibility(View.VISIBLE);
							mSendRemarkView.setVisibility(View.GONE);

						}
					}, 2000);
				}
				else
				{
					// Later visits hide the tutorial and the "send later" bubble and leave the
					// send-remark panel showing.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable()
					{
						public void run()
						{
							mNonSpokesmanFooter.setVisibility(View.VISIBLE);
							mTutoNewsFeedView.setVisibility(View.GONE);
							mSendRemarkView.setVisibility(View.VISIBLE);
							mSendLaterBuble.setVisibility(View.GONE);
						}
					}, 2000);
				}
			}
		
		// The NotificationsProxy reply arrives in objectDataPrepared, which passes the count to
		// the host activity.
		if (AccountUtils.isLogged(getActivity()))
		{
			// L'utilisateur etant connecte, nous verifions si des nouvelles
						// notifications sont disponibles
						// Obtenir le nombre de nouvelle(s) notification(s) depuis
						// la derniere visite a l'activite
						NotificationsProxy notificationsProxy = new NotificationsProxy(getActivity(), this, true);
						// Faire la requete avec callback UI
						notificationsProxy.getRequest(true);
			
			// An empty adapter after resume means nothing has loaded yet, for example because the
			// first attempt had no location.
			if (mActivityFeedAdapter.getCount() == 0)
			{
				refreshList();
			}
		}
	}

	/**
	 * Attaches the activated-spokesman header to the list, caches its child views in the fields
	 * that setHeaderViewSpActivated fills, and then fills them once.
	 */
	private void addHeaderViewSpActivated()
	{
		mListView.addHeaderView(mHeaderViewSpActivated, null, false);

		mJackpotAmountView = mHeaderViewSpActivated.findViewById(R.id.jackpot_amount_layout);
		mJackpotContent = (TextView) mHeaderViewSpActivated.findViewById(R.id.jackpot_content);
		  mJackpotContentExplain = (TextView) mHeaderViewSpActivated.findViewById(R.id.jackpot_content_explain);
		mIncomingGainView  = (View) mHeaderViewSpActivated.findViewById(R.id.incoming_gain_layout);
		mIncomingGainAmount = (TextView) mHeaderViewSpActivated.findViewById(R.id.incoming_gain_amount);
		mMessageToFinishTv = (TextView) mHeaderViewSpActivated.findViewById(R.id.required_pic_tv);
		mMessageToFinishCount = (TextView) mHeaderViewSpActivated.findViewById(R.id.required_pic_number);
		mMessageToFinishView = (View) mHeaderViewSpActivated.findViewById(R.id.required_pic_layout);
		mMessageRefusedCount = (TextView) mHeaderViewSpActivated.findViewById(R.id.refused_gain_number);
		mMessageRefusedView = mHeaderViewSpActivated.findViewById(R.id.refused_gain_layout);
		mMessageToFinishExplain = (TextView) mHeaderViewSpActivated.findViewById(R.id.required_pic_explain);
		mSponsorshipView = mHeaderViewSpActivated.findViewById(R.id.child_sponsorship_layout);
		mSponsorshipCount = (TextView) mHeaderViewSpActivated.findViewById(R.id.remaining_child_number);
		mSponsorshipExplain = (TextView) mHeaderViewSpActivated.findViewById(R.id.get_child_explain_tv);
		setHeaderViewSpActivated();
		
	}
	
	
	
	/**
	 * Picture type taken from the host activity in onResume. 1 or 2 highlights the pending-gain
	 * row, 0 highlights the photos-to-provide row, and -1 means no highlight. It is reset to -1
	 * after use so each highlight plays only once.
	 */
	private	int mSPTypePicture;

	/**
	 * Fills the header with the figures stored by AccountUtils for a status-3 user; for other
	 * statuses it does nothing. It runs again after every feed reply and every image-upload event,
	 * so the numbers follow uploads without a full reload.
	 */
	private void setHeaderViewSpActivated()
	{
		if (AccountUtils.getSpokesmanStatus(getActivity()) == 3)
		{	
			// A positive amount waiting for validation shows the pending-gain row. Otherwise the
			// row is hidden and an encouragement line is shown under the jackpot.
			if(AccountUtils.getFloatSpokesmanToValidateAmount(getActivity())>0){
				if(mIncomingGainView!=null)
					mIncomingGainView.setVisibility(View.VISIBLE);
				if(mJackpotContentExplain!=null)
					mJackpotContentExplain.setVisibility(View.GONE);
				// Formatted to two decimals, so 1.5 shows as "+ 1.50€". The decimal separator
				// follows the default locale.
				mIncomingGainAmount.setText("+ " + String.format("%.2f",AccountUtils.getFloatSpokesmanToValidateAmount(getActivity())) + "€");
				
			}else{
				if(mIncomingGainView!=null)
					mIncomingGainView.setVisibility(View.GONE);
				if(mJackpotContentExplain!=null){
					 mJackpotContentExplain.setVisibility(View.VISIBLE);
					 mJackpotContentExplain.setText("Envoyez des remarques pour gagner plus !");
				}
					
			}
			
			
			mJackpotContent.setText(String.format("%.2f",AccountUtils.getSpokesmanRealJackpotAmount(getActivity())) + "€");
			
			// Flashes the pending-gain row yellow once to point at the newly counted picture.
			if(mSPTypePicture ==1 || mSPTypePicture ==2){
				
						
				getActivity().runOnUiThread(new Runnable() {
					   public void run()
					   {
						   
						   		
						   		// Sets the colour at once, so the row is highlighted even before
						   		// the animator set starts.
						   		mIncomingGainView.setBackgroundColor(0xfffff89f);
								
								// A zero-length animation from the highlight to itself, used only
								// as the first step of the set.
								ValueAnimator colorAnim0 = ObjectAnimator.ofInt(mIncomingGainView, "backgroundColor", 0xfffff89f, 0xfffff89f);
								colorAnim0.setDuration(0);
								colorAnim0.setEvaluator(new ArgbEvaluator());
		
								// fade the highlight out to transparent
								ValueAnimator colorAnim = ObjectAnimator.ofInt(mIncomingGainView, "backgroundColor", 0xfffff89f, 0x00fff89f);
								// Both colours have the same RGB values and alpha values of 0xff
								// and 0x00, so the ARGB evaluator only fades the alpha over 500
								// ms.
								colorAnim.setDuration(500);
								colorAnim.setEvaluator(new ArgbEvaluator());
								
								
								AnimatorSet animatorSet = new AnimatorSet();
								// The fade starts only after colorAnim0 has ended and the 3000 ms
								// delay has passed, so the row stays yellow for about 3 s and then
								// fades out.
								animatorSet.play(colorAnim).after(3000 ).after(colorAnim0);
								animatorSet.start();
							
					   }
					  
				});
				
				mSPTypePicture=-1;
				
				
			}
			
			Log.i("ActivityFeedFragment", "get message to finish count : " + AccountUtils.getSpokesmanMsgToFinishCount(getActivity()));

			// The photos-to-provide row appears only when at least one photo is pending.
			if (AccountUtils.getSpokesmanMsgToFinishCount(getActivity()) > 0)
			{
				mMessageToFinishView.setVisibility(View.VISIBLE);
				// The possible gain is unit price times pending count. For example, 0.50 times 3
				// shows "Pour remporter 1.50 €".
				mMessageToFinishExplain.setText("Pour remporter " + String.format("%.2f",AccountUtils.getSpokesmanUnitPrice(getActivity()) * AccountUtils.getSpokesmanMsgToFinishCount(getActivity())) + " €");
				// The label is singular for exactly one photo and plural for more.
				if (AccountUtils.getSpokesmanMsgToFinishCount(getActivity()) > 1)
					mMessageToFinishTv.setText("Photos à fournir");
				else
					mMessageToFinishTv.setText("Photo à fournir");
				mMessageToFinishCount.setText("" + AccountUtils.getSpokesmanMsgToFinishCount(getActivity()));
				mMessageRefusedCount.setText("" + AccountUtils.getSpokesmanMsgRefuseCount(getActivity()));
				
				// Type 0 flashes this row with the same hold-then-fade animation as the
				// pending-gain row.
				if(mSPTypePicture ==0){
					
							
					getActivity().runOnUiThread(new Runnable() {
						   public void run()
						   {
							   
							   		
									
									
									mMessageToFinishView.setBackgroundColor(0xfffff89f);
									
									ValueAnimator colorAnim0 = ObjectAnimator.ofInt(mMessageToFinishView, "backgroundColor", 0xfffff89f, 0xfffff89f);
									colorAnim0.setDuration(0);
									colorAnim0.setEvaluator(new ArgbEvaluator());
			
									ValueAnimator colorAnim = ObjectAnimator.ofInt(mMessageToFinishView, "backgroundColor", 0xfffff89f, 0x00fff89f);
									colorAnim.setDuration(500);
									colorAnim.setEvaluator(new ArgbEvaluator());
									
									
									AnimatorSet animatorSet = new AnimatorSet();
									animatorSet.play(colorAnim).after(3000 ).after(colorAnim0);
									animatorSet.start();
								
						   }
						  
					});
					
				}
				
			mSPTypePicture=-1;
				
			}
			else
			{
				mMessageToFinishView.setVisibility(View.GONE);
			}
			
			// The refused row appears only when the refused count is positive. Its number was set
			// inside the pending-photos branch above.
			if (AccountUtils.getSpokesmanMsgRefuseCount(getActivity()) > 0)
			{
				mMessageRefusedView.setVisibility(View.VISIBLE);
			}
			else
			{
				mMessageRefusedView.setVisibility(View.GONE);
			}

			// A non-null sponsorship code shows the sponsorship row, with the possible gain being
			// the per-referral amount times the remaining referrals.
			if (AccountUtils.getSpokesmanSponsorshipCode(getActivity()) != null)
			{
				mSponsorshipView.setVisibility(View.VISIBLE);
				mSponsorshipExplain.setText("Pour remporter " + String.format("%.2f",AccountUtils.getSpokesmanUnitFatherAmount(getActivity()) * AccountUtils.getSpokesmanChildRemainingNumber(getActivity())) + " €");
				mSponsorshipCount.setText("" + AccountUtils.getSpokesmanChildRemainingNumber(getActivity()));
			}
			else
				mSponsorshipView.setVisibility(View.GONE);

			
			// Click listeners are set again on every call. Each call replaces the previous
			// listener, so the views keep just one each.
			mJackpotAmountView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					startActivity(new Intent(getActivity(), SpokesmanClubActivity.class));
				}
			});
			

			// Both rows open the gain history screen, on tab 2 for photos to provide and on tab 3
			// for refusals.
			mMessageToFinishView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{	
					startActivity(new Intent(getActivity(), SpokesmanGainHistoryActivity.class).putExtra(GAIN_HISTORY_TAB_EXTRA, 2));
				}
			});
			mMessageRefusedView.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					startActivity(new Intent(getActivity(), SpokesmanGainHistoryActivity.class).putExtra(GAIN_HISTORY_TAB_EXTRA, 3));
				}
			});
			
			mIncomingGainView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					showHelpAlerte();
				}
			});
			

			mSponsorshipView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					startActivity(new Intent(getActivity(), SpokesmanInviteListActivity.class));
				}
			});

			

		
		}

	}

	/**
	 * Explains the validation delay for pending gains in a cancellable dialog whose only button
	 * closes it.
	 */
	private void showHelpAlerte()
	{
		String title = "Gains à venir";
		String content = "Avant de pouvoir valider vos gains, nos équipes de validation vérifient que tout est bon. En général, ça prend une journée.";

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title);
		builder.setMessage(content);
		builder.setCancelable(true).setNeutralButton(R.string.ok, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{

			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Saves the adapter's items so that onActivityCreated can refill the list after recreation.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList(BUNDLE_ADAPTER, mActivityFeedAdapter.getItems());
		outState.putInt(BUNDLE_LIST_POSITION_INDEX, mListView.getFirstVisiblePosition());
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}

	/**
	 * Calls onProviderNotEnabled on every start. Its behaviour is defined outside this class.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		onProviderNotEnabled();
	}

	/**
	 * Stops location updates and removes this listener, matching onResume.
	 */
	@DebugLog
	@Override
	public void onPause()
	{
		super.onPause();
		LocationServiceHelper locationServiceHelper = LocationServiceHelper.getInstance(getActivity().getApplicationContext());
		locationServiceHelper.onPause();
		locationServiceHelper.removeListener(this);
	}

	
	/**
	 * Reloads page 0 of the feed at the current location. For a status-3 user it first rebuilds
	 * the header. If no location is known yet, it tries again later.
	 */
	public void refreshList()
	{
		if (TorritraTabActivity.DEBUG_LOG)
			Log.d("ActivityFeedFragment", "refresh feed");
		
		if (AccountUtils.getSpokesmanStatus(getActivity()) == 3)
		{
			// Removes the header if one is attached and then adds it again below, so each refresh
			// gets a freshly wired header.
			if(mListView.getHeaderViewsCount() == 1) {
				mListView.removeHeaderView(mHeaderViewSpActivated);
			}
			
			if (mListView.getHeaderViewsCount() == 0)
			{
				addHeaderViewSpActivated();
			}
			
			
		}
		// Clears the host activity's request flag, so onResume won't reload again for the same
		// request.
		if (getActivity() != null)
			((TorritraTabActivity) getActivity()).setNeedToRefreshActivityFeed(false);
		
		if (getActivity() != null && AccountUtils.isLogged(getActivity()))
		{
			// noinspection ConstantConditions
			Location location = LocationServiceHelper.getInstance(getActivity().getApplicationContext()).getLocation();
			// Stored even when null, so the next onLocationChanged reloads right away.
			mLastLocation = location;

			
			if (location != null)
			{
				try
				{
					loadingInProgress = true;
					// Resetting the page before the request makes arrayDataPrepared replace the
					// list, not append to it.
					mPage = 0;
					new ActivityFeedProxy(getActivity(), this, location.getLatitude(), location.getLongitude(), mPage).getRequest(true);
				}
				catch (Exception e)
				{
					if (TorritraTabActivity.DEBUG_LOG)
						Log.d("Crash", "TODO : refreshList ActivityFeedFrgament");
				}
			}
			else
			{

				// The counter goes up only after the nested refreshList has already checked it. So
				// an unbroken run without location schedules retries for counter values 0 to 5 and
				// then stops.
				if (mNoLocationRetryCount < 5)
				{
					Handler handler = new Handler();
					handler.postDelayed(new Runnable()
					{
						public void run()
						{
							refreshList();
							mNoLocationRetryCount++;
						}
					}, NO_LOCATION_DURATION);
				}

			}
		}
	}

	/**
	 * Requests the next page at the current location. Without a location it sends nothing and
	 * leaves loadingInProgress false, so the next scroll event tries again.
	 */
	private void loadNextPage()
	{
		if (TorritraTabActivity.DEBUG_LOG)
			Log.d("Torritra", "get request : loadNextPage ActivityFeedFrgament");

		if (getActivity() != null)
		{
			// noinspection ConstantConditions
			Location location = LocationServiceHelper.getInstance(getActivity().getApplicationContext()).getLocation();
			mLastLocation = location;
			if (location != null)
			{
				try
				{
					loadingInProgress = true;
					// The page is increased before the request, so arrayDataPrepared sees a
					// non-zero page and appends the items.
					mPage++;
					new ActivityFeedProxy(getActivity(), this, location.getLatitude(), location.getLongitude(), mPage).getRequest(true);
				}
				catch (Exception e)
				{
					if (TorritraTabActivity.DEBUG_LOG)
						Log.d("Crash", "TODO : updateLocalisedNews");
				}
			}
		}

	}

	/**
	 * Shows the animated empty view in place of the list while the adapter has no items, and shows
	 * the list again once it has some.
	 */
	private void notifyEmptyView()
	{
		if (mEmptyView != null)
		{
			// Le tableau d'actualites est vide
			if (mActivityFeedAdapter.getCount() == 0)
			{
				mEmptyView.setVisibility(View.VISIBLE);

				mEmptyView.startAnimation();
				mListView.setVisibility(View.GONE);

			}
			else
			{
				mEmptyView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Opens the screen that matches the tapped item's type string: "news", "place", "article",
	 * "brand" or "smcard". Any other type does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		
		// Converts the list position into an adapter index. For example, with one header, tapping
		// row 3 gives adapter item 2.
		position = position - mListView.getHeaderViewsCount();
			
	
		if (mActivityFeedAdapter.getItem(position).getActivityFeedType().equals("news"))
		{
			ActivityFeed item = mActivityFeedAdapter.getItem(position);

			Intent intent = new Intent(getActivity(), RemarkDetailsActivity.class);
			intent.putExtra(EXTRA_ACTIVITY_ITEM, item);
			// Opened for a result, so edits made on the details screen come back through
			// onActivityResult.
			startActivityForResult(intent, REQUEST_SHOW_DETAILS_ACTIVITY);
		}
		else if (mActivityFeedAdapter.getItem(position).getActivityFeedType().equals("place"))
		{
			// The feed object is cast to the class that matches its type string. The type and the
			// object must agree, or the cast throws.
			Place place = (Place) mActivityFeedAdapter.getItem(position).getActivityFeedObject();
			Intent intent = new Intent(getActivity(), NewsOfPlaceActivity.class);
			intent.putExtra("extra_places", place);
			startActivity(intent);
		}
		else if (mActivityFeedAdapter.getItem(position).getActivityFeedType().equals("article"))
		{
			Article article = (Article) mActivityFeedAdapter.getItem(position).getActivityFeedObject();
			Intent intent = new Intent(getActivity(), ArticleViewerActivity.class);
			intent.putExtra(ARTICLE_HTML_EXTRA, article);
			startActivity(intent);
		}
		else if (mActivityFeedAdapter.getItem(position).getActivityFeedType().equals("brand"))
		{
			Brand brand = (Brand) mActivityFeedAdapter.getItem(position).getActivityFeedObject();
			Intent intent = new Intent(getActivity(), BrandActivity.class);
			intent.putExtra(BRAND_EXTRA, brand);
			startActivity(intent);
		}
		else if (mActivityFeedAdapter.getItem(position).getActivityFeedType().equals("smcard"))
		{
			startActivity(new Intent(getActivity(), SpokesmanGateActivity.class));
		}
		}

	/**
	 * Merges the updated item returned by the details screen back into the list, matching on the
	 * news id.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_SHOW_DETAILS_ACTIVITY && data != null)
		{
			// Mettre a jour l'activity item
			ActivityFeed newItem = data.getParcelableExtra("extra_activity_item_updated");

			// Works on the list the adapter returns. The notifyDataSetChanged call below redraws
			// the list from that list.
			ArrayList<ActivityFeed> items = mActivityFeedAdapter.getItems();
			int index = 0 ;
			// Only "news" items are compared, because only they hold a News object whose id can
			// match.
			for (int i=0; i < items.size(); ++i){
				if (items.get(i).getActivityFeedType().equals("news"))
				{
					News n = (News) items.get(i).getActivityFeedObject();
					if(n.getId() == ((News) newItem.getActivityFeedObject()).getId()){
						index = i;
						break;
					}
				}
			}
			// The index starts at 0 and changes only when a news item's id matches the returned
			// item's id.
			items.set(index, newItem);
			mActivityFeedAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Reloads the feed when the device has moved more than 500 m from the location of the last
	 * request, or when either location is null.
	 */
	@Override
	public void onLocationChanged(Location location)
	{
		Log.i("LocationService", "onLocationChanged");

		if (location != null && mLastLocation != null)
		{
			// For example, 480 m from the last request position keeps the list, while 520 m
			// reloads it.
			if (location.distanceTo(mLastLocation) > 500)
			{
				refreshList();
				Log.i("LocationService", "refresh");

			}
		}
		else
		{
			refreshList();
			Log.i("LocationService", "refresh");

		}
	}

	/**
	 * The rating is cast to int, which drops the fraction (3.7 becomes 3). The remark and rating
	 * are kept until RatingProxy replies.
	 */
	@Override
	public void onRatingNotify(Remark comment, float rating)
	{
		mCurrentRatedMessage = comment;
		mCurrentRating = (int) rating;
		RatingProxy ratingProxy = new RatingProxy(getActivity(), this, comment.getId(), (int) rating);
		ratingProxy.getRequest(true);
	}

	/**
	 * Builds a plain-text share that holds the news URL. The subject names the current user, read
	 * from preferences with an empty-string default, and the remark's sender.
	 */
	@Override
	public void onSharingNotify(News news)
	{
		mSharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		mSharingIntent.setType("text/plain");

		String username = mSharedPrefs.getString("firstname_prefs", "");

		String remarkSender = news.getComment().getSender().getFirstName();
		String sharingSubject = username + " vous a partagé la remarque de " + remarkSender + ", rejoignez la communauté Torritra pour les soutenir !";
		mSharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, sharingSubject);

		String url = news.getUrl();
		mSharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, url);

		startActivity(Intent.createChooser(mSharingIntent, "Partager via :"));
	}

	/**
	 * Sends the opposite of the current liking state. The local state and count change only after
	 * the server accepts, in arrayDataPrepared.
	 */
	@Override
	public void onLikeNotify(News news)
	{
		mNews = news;
		LikeProxy likeProxy = new LikeProxy(getActivity(), this, news.getId(), !news.isLiking());
		likeProxy.putRequest(true);
	}

	@Override
	public void onOpenPictureFullScreen(String urlOfImage)
	{
		Intent i = new Intent(getActivity(), FullImageActivity.class);
		i.putExtra(EXTRA_URL, urlOfImage);
		startActivity(i);
	}

	/**
	 * Waits 5 s before reloading. The spinner stops when the feed reply or failure arrives.
	 */
	@Override
	public void onRefresh()
	{
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				refreshList();

			}
		}, 5000);
	}

	// region Proxy
	@Override
	public void arrayDataPrepared(AbstractProxy sender, ArrayList<?> items)
	{
		if (TorritraTabActivity.DEBUG_LOG)
			Log.d(AbstractProxy.DEBUG_TAG, "got array ActivityFeed : " + items);

		// Feed replies replace the list for page 0 and append for later pages, then redraw the
		// header 1 s later.
		if (sender instanceof ActivityFeedProxy)
		{

			mSwipeLayout.setRefreshing(false);

			if (mPage == 0)
			{
				loadingInProgress = false;
				mActivityFeedAdapter.replace((ArrayList<ActivityFeed>) items);
				notifyEmptyView();
			}
			else
			{
				loadingInProgress = false;
				mActivityFeedAdapter.addAll((ArrayList<ActivityFeed>) items);
			}
			// The header is redrawn 1 s after the list is updated, using the figures AccountUtils
			// holds at that moment.
			Handler myHandler = new Handler();
			myHandler.postDelayed(new Runnable()
			{
				public void run()
				{
					setHeaderViewSpActivated();
				}
			}, 1000);
				
			
		}

		else if (sender instanceof LikeProxy)
		{
			// A like reply flips the stored news item's state and changes its count by one: it
			// goes down when the item was already liked and up when it was not.
			mActivityFeedAdapter.stopLikeAnimation();

			if (mNews.isLiking())
			{
				mNews.setIsLiking(!mNews.isLiking());
				mNews.setLikesCount(mNews.getLikesCount() - 1);
				mActivityFeedAdapter.notifyDataSetChanged();
			}
			else
			{
				// The analytics label records whether the remark's place is a partner, for example
				// "CLIENT : <place name>".
				String analyticsLabel = String.format("%s : %s", mNews.getComment().getPlace().isPartner() ? "CLIENT" : "NON CLIENT", mNews.getComment().getPlace().getName());

				AnalyticsHelper.sendLikeEvent(getDefaultTracker(), analyticsLabel);

				mNews.setIsLiking(!mNews.isLiking());
				mNews.setLikesCount(mNews.getLikesCount() + 1);
				mActivityFeedAdapter.notifyDataSetChanged();

				// A status-2 user's likes are counted locally, and the spokesman gate state is
				// checked again after each one.
				if (AccountUtils.getSpokesmanStatus(getActivity()) == 2)
				{
					AccountUtils.increaseSpokesmanLikesCount(getActivity());
					AccountUtils.SpokesmanCheckGateState(getActivity());
				}

			}

		}
		
		}

	/**
	 * Handles single-object replies: a rating reply stores the rating on the held remark, and a
	 * notification reply passes the count to the host activity.
	 */
	@Override
	public void objectDataPrepared(AbstractProxy sender, Object object)
	{
		if (sender instanceof RatingProxy)
		{
			String analyticsLabel = String.format("%s : %s", mCurrentRatedMessage.getPlace().isPartner() ? "CLIENT" : "NON CLIENT", mCurrentRatedMessage.getPlace().getName());

			AnalyticsHelper.sendResponseRatingEvent(getDefaultTracker(), analyticsLabel);
			mCurrentRatedMessage.setUserRating(mCurrentRating);
			mActivityFeedAdapter.notifyDataSetChanged();
			// The held remark and rating are cleared once the reply is applied, ready for the next
			// rating.
			mCurrentRatedMessage = null;
			mCurrentRating = 0;
		}

		else if (sender instanceof NotificationsProxy)
		{
			// The host activity can be gone by the time the reply arrives, so it is checked for
			// null before the count is set and the menu is rebuilt.
			TorritraTabActivity currentActivity = ((TorritraTabActivity) getActivity());

			if (currentActivity != null)
			{
				((TorritraTabActivity) getActivity()).setNotificationCount((Integer) object);
				// Mettre a jour la visibilite de l'item de menu
				// onCreateOptionsMenu(Menu menu), etc
				getActivity().invalidateOptionsMenu();
			}

		}

	}

	/**
	 * A failed feed request clears loadingInProgress and stops the spinner, so scrolling or
	 * pulling can try again. A failed like stops the like animation and redraws the list.
	 */
	@Override
	public void onFailure(AbstractProxy proxy, int statusCodeHttpResponse)
	{
		if (proxy instanceof ActivityFeedProxy)
		{
			loadingInProgress = false;
			mSwipeLayout.setRefreshing(false);
		}

		else if (proxy instanceof LikeProxy)
		{
			mActivityFeedAdapter.stopLikeAnimation();
			mNews.setIsLiking(mNews.isLiking());
			mNews.setLikesCount(mNews.getLikesCount());
			mActivityFeedAdapter.notifyDataSetChanged();
		}
	}

	// endregion

	@Override
	public void onCommentNotify(ActivityFeed item)
	{
		// Opens the details screen ready to write a comment. The result comes back through
		// onActivityResult like a row tap.
		Intent intent = new Intent(getActivity(), RemarkDetailsActivity.class);
		intent.putExtra(EXTRA_ACTIVITY_ITEM, item);
		intent.putExtra(EXTRA_WANT_TO_COMMENT, true);
		startActivityForResult(intent, REQUEST_SHOW_DETAILS_ACTIVITY);
	}

	/**
	 * Opens the details screen with its comments shown, and also waits for the updated item to
	 * come back.
	 */
	@Override
	public void onCommentShow(ActivityFeed item)
	{
		Intent intent = new Intent(getActivity(), RemarkDetailsActivity.class);
		intent.putExtra(EXTRA_ACTIVITY_ITEM, item);
		intent.putExtra(EXTRA_SHOW_COMMENTS, true);
		startActivityForResult(intent, REQUEST_SHOW_DETAILS_ACTIVITY);
	}

	/**
	 * The badge opens the club screen for status 3 and the gate screen for status 2. Any other
	 * status does nothing.
	 */
	@Override
	public void onSpBadgeCliked()
	{
		if (AccountUtils.getSpokesmanStatus(getActivity()) == 3)
			startActivity(new Intent(getActivity(), SpokesmanClubActivity.class));
		else if (AccountUtils.getSpokesmanStatus(getActivity()) == 2)
			startActivity(new Intent(getActivity(), SpokesmanGateActivity.class));

	}

	/**
	 * Redraws the header figures when an image-upload event is delivered.
	 */
	@DebugLog
	public void onEventMainThread(ImageUploadEvents event)
	{
		
		setHeaderViewSpActivated();

	}
	
	/**
	 * Redraws the header figures once an upload finishes, so pending counts and amounts match the
	 * stored values.
	 */
	@DebugLog
	public void onEventMainThread(ImageUploadedEvent event)
	{
		
		setHeaderViewSpActivated();

	}

}
