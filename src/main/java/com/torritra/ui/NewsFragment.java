/*
 * Shows three location-based news feeds (recent, popular and top 25) in one pull-to-refresh list,
 * switching the list's adapter, header and footer whenever an action bar tab is selected. Requests
 * are built from the last location known to LocationServiceHelper and sent through NewsProxy with
 * this fragment as listener. Paged results for the recent and popular tabs come back in
 * arrayDataPrepared, and the top 25 result comes back in objectDataPrepared. The page counters and
 * the loadingMore flag are shared between the scroll listener, the request methods and those
 * callbacks. After each tab selection or result, notifyEmptyView shows either the list or the
 * empty view.
 */
package com.torritra.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.model.News;
import com.torritra.proxy.AbstractProxy;
import com.torritra.proxy.NewsProxy;
import com.torritra.proxy.ProxyListener;
import com.torritra.service.ILocationListener;
import com.torritra.service.LocationServiceHelper;
import com.torritra.ui.views.LoadingEmptyView;
import com.torritra.utils.AccountUtils;
import com.loopj.android.image.SmartImageView;
import com.markupartist.android.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsFragment extends BaseFragment implements AdapterView.OnItemClickListener, ActionBar.TabListener , ProxyListener , ILocationListener {
    public final static String  EXTRA_RECENT                = "extra_recent";
    public final static String  EXTRA_POPULAR               = "extra_popular";
    public final static String  EXTRA_TOP25                 = "extra_top25";
    public final static String  BANNER_IS_CLOSED            = "banner_is_closed";
    /**
     * Tab tags. The same values are passed to NewsProxy as the request type and compared with
     * getType() in the callbacks to route results to the right adapter.
     */
    public final static int     AGORA_RECENT                = 6;
    public final static int     AGORA_POPULAR               = 7;
    public final static int     AGORA_TOP25                 = 8;
    /**
     * Rows per page, used only to compute the scroll target when a popular page is appended.
     */
    public final static int     PAGE_SIZE                   = 20;
    
    /**
     * Delay in milliseconds before updateSelectedTab tries again while no location is known yet.
     */
    public final static int 	NO_LOCATION_DURATION = 2000;
    
    public final static String SELECTED_TAB_BUNDLE		    = "SelectedtabBundle";
    public final static String 			EXTRA_NEWS    	        = "extra_news";
    public final static String 			EXTRA_CONTEST           = "extra_contest";
    public final static String   			CLASSIC_TUTO            = "classic_tuto";
    public final static int 			LOCATION_REQUEST        = 2;
    
    /**
     * Looked up in the activity's layout rather than in this fragment's view.
     */
    private LoadingEmptyView        mEmptyView              = null;
    LinearLayout                    mContestImageContainer  = null;
    
    private ListView                mListView               = null;
    /**
     * One adapter per tab, each kept for the fragment's lifetime, so switching tabs shows cached
     * rows and fetches only when that adapter is empty.
     */
    private NewsAdapter             mRecentAdapter          = null;
    private NewsAdapter             mPopularAdapter         = null;
    private TopNewsAdapter          mTop25Adapter           = null;
    private View                    mHeaderView             = null;
    private View                    mFooterView             = null;
    private ImageView               mCloseBanner            = null;
    private ImageView               mPlaceShortcut          = null;
    private SmartImageView          mContestImageView       = null;
    private TextView                mBannerText             = null;
    
    private boolean                 mTutoClosedState        = false;
    /**
     * Last requested page per paging tab. Zero means the next result replaces the list; any higher
     * value means it is appended.
     */
    private int                     mPageRecents            = 0;
    private int                     mPagePopular            = 0;
    private boolean                 mbannerClosedState      = true;
    /**
     * Set before a next-page request so the scroll listener does not fire another. It is cleared
     * only when an appended page (page above zero) arrives.
     */
    private boolean                 loadingMore;
    
    private SharedPreferences       mSharedPrefs            = null;
    /**
     * Counts delayed retries scheduled while no location is available, capped at five.
     */
    private int         	        mNoLocationRetryCount    = 0;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.agora_layout, container, false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        mEmptyView = (LoadingEmptyView)getActivity().findViewById(R.id.empty_view);
        mListView = (ListView)getView().findViewById(R.id.listview);
        mListView.setItemsCanFocus(false);
        mListView.setOnItemClickListener(this);
        
        // The footer is added before any adapter is set and is not selectable. It stays hidden
        // until the first array result arrives.
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.more_row, mListView, false);
        mListView.addFooterView(mFooterView, null, false);
        mFooterView.setVisibility(View.GONE);
        
        // Inflated once but not added here. onTabSelected adds or removes it depending on the tab
        // and the stored banner state.
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.grey_banner_header, mListView, false);
        
        mPlaceShortcut = (ImageView) getView().findViewById(R.id.place_shortcut);
        mPlaceShortcut.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PlacesActivity.class);
                startActivity(intent);
            }
        });
        
        mRecentAdapter = new NewsAdapter(getActivity(), null);
        mPopularAdapter = new NewsAdapter(getActivity(), null);
        mTop25Adapter = new TopNewsAdapter(getActivity(), null);
        
        mContestImageContainer = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.image_best_news, mListView, false);
        mContestImageView = (SmartImageView) mContestImageContainer.findViewById(R.id.imageview_top25);
        
        // The template drawable only provides an aspect ratio. The contest image is sized to the
        // full display width with the same ratio. For example, a 640x320 template on a
        // 1080-pixel-wide screen gives 320*1080/640 = 540 pixels high. Integer division truncates
        // before Math.floor is applied.
        ImageView image = new ImageView(getActivity());
        image.setImageResource(R.drawable.top_25_size_template);
        int orgWidth = image.getDrawable().getIntrinsicWidth();
        int orgHeight = image.getDrawable().getIntrinsicHeight();
        int newWidth = getActivity().getWindowManager()
                .getDefaultDisplay().getWidth();
        int newHeight = (int)Math.floor(orgHeight * newWidth / orgWidth);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(newWidth, newHeight);
        mContestImageView.setLayoutParams(params);
        
        mContestImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        
        mListView.setAdapter(mRecentAdapter);
        mListView.setVerticalFadingEdgeEnabled(false);
        
        mListView.setOnScrollListener(new AbsListView.OnScrollListener(){
            @Override
            public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last visible row is the last row of the adapter, headers and
                // footer included. For example, first 10 plus 8 visible against a total of 18
                // triggers a load. The flag stops repeated calls while the list rests at the
                // bottom.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                if((lastInScreen == totalItemCount) && !(NewsFragment.this.loadingMore)){
                    loadMoreForSelectedTab();
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });
        
        ((PullToRefreshListView)mListView).setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Pull-to-refresh reloads the selected tab from page zero, replacing its rows.
				updateSelectedTab();
			}
		});
        
        ActionBar actionBar = getActivity().getActionBar();
        // Tabs persist on the activity's action bar, so they are only created when fewer than
        // three exist. This keeps a re-created fragment from adding duplicates. Each tag is the
        // boxed tab constant.
        if (actionBar.getTabCount() < 3) {
            actionBar.addTab(actionBar.newTab().setText("RECENT").setTabListener(this).setTag(AGORA_RECENT));
            actionBar.addTab(actionBar.newTab().setText("POPULAIRE").setTabListener(this).setTag(AGORA_POPULAR));
            actionBar.addTab(actionBar.newTab().setText("TOP 25").setTabListener(this).setTag(AGORA_TOP25));
            
        }
        
        // tabs may already exist, make sure they report to this fragment
        for(int i = 0 ; i < 3 ; i++){
            actionBar.getTabAt(i).setTabListener(this);
        }
        
        // Restores the tab that onSaveInstanceState stored, then refills only that tab's adapter
        // from the saved list. The other tabs start empty and fetch when selected.
        if (savedInstanceState != null) {
            int tab = savedInstanceState.getInt(SELECTED_TAB_BUNDLE, AGORA_RECENT);
            
            if (tab == AGORA_RECENT) {
                actionBar.getTabAt(0).select();
                ArrayList<News> newsArray = savedInstanceState.getParcelableArrayList(EXTRA_RECENT);
                if(newsArray != null && mRecentAdapter != null){
                    mRecentAdapter.clear();
                    mRecentAdapter.addAll(newsArray);
                }
            } else if (tab == AGORA_POPULAR) {
                actionBar.getTabAt(1).select();
                ArrayList<News> newsArray = savedInstanceState.getParcelableArrayList(EXTRA_POPULAR);
                if(newsArray != null && mPopularAdapter != null){
                    mPopularAdapter.clear();
                    mPopularAdapter.addAll(newsArray);
                }
            } else if (tab == AGORA_TOP25){
                actionBar.getTabAt(2).select();
                ArrayList<News> newsArray = savedInstanceState.getParcelableArrayList(EXTRA_TOP25);
                if(newsArray != null && mTop25Adapter != null){
                    mTop25Adapter.clear();
                    mTop25Adapter.addAll(newsArray);
                }
            }
        }else {
            actionBar.getTabAt(0).select();
        }
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each link is checked because the activity, action bar or selection can be absent during
        // teardown. The tag is unboxed from the Integer set when the tab was created.
        if (getActivity() != null && getActivity().getActionBar() != null &&
            getActivity().getActionBar().getSelectedTab() != null &&
            getActivity().getActionBar().getSelectedTab().getTag() != null) {
            
            int tag= (Integer) getActivity().getActionBar().getSelectedTab().getTag();
            outState.putInt(SELECTED_TAB_BUNDLE, tag);
            if(tag == AGORA_RECENT ){
                // Only the visible tab's rows are saved, under the key that onActivityCreated
                // reads back for that tag.
                outState.putParcelableArrayList(EXTRA_RECENT, mRecentAdapter.getItems());
            }else if(tag ==  AGORA_POPULAR){
                outState.putParcelableArrayList(EXTRA_POPULAR, mPopularAdapter.getItems());
            }else if(tag == AGORA_TOP25){
                outState.putParcelableArrayList(EXTRA_TOP25, mTop25Adapter.getItems());
            }
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // Registers for location updates so onLocationChanged can refresh the feed. onPause
        // removes this registration again.
        LocationServiceHelper.getInstance(getActivity().getApplicationContext()).addListener(this);
        
        ActionBar actionBar = getActivity().getActionBar();
        // Tabs are only shown in tab navigation mode, so the mode is restored if it was changed.
        if (actionBar.getNavigationMode() != ActionBar.NAVIGATION_MODE_TABS) {
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        }
        ActionBar.Tab tab = actionBar.getSelectedTab();
        // Falls back to the first tab when nothing is selected, so the tag checks below have a tab
        // to read.
        if (tab == null){
            actionBar.getTabAt(0).select();
            tab = actionBar.getSelectedTab();
        }
        
        // Fetches on resume only for a logged-in user and only when the selected tab's adapter has
        // no rows. equals works because the boxed tag is compared with an autoboxed int of the
        // same type.
        if (isAdded() && actionBar.getSelectedTab() != null && AccountUtils.isLogged(getActivity())) {
            if (tab.getTag().equals(AGORA_RECENT)) {
                if (mRecentAdapter.getCount() == 0) {
                    updateSelectedTab();
                }
            } else if (tab.getTag().equals(AGORA_POPULAR)) {
                if (mPopularAdapter.getCount() == 0) {
                    updateSelectedTab();
                }
            } else if (tab.getTag().equals(AGORA_TOP25)) {
                if (mTop25Adapter.getCount() == 0) {
                    updateSelectedTab();
                }
            }
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
        onProviderNotEnabled();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Pauses the shared location helper and unregisters, matching the registration in
        // onResume.
        LocationServiceHelper locationServiceHelper = LocationServiceHelper.getInstance(getActivity().getApplicationContext());
        locationServiceHelper.onPause();
        locationServiceHelper.removeListener(this);
    }
    
    /**
     * Clearing the adapter first lets headers be added or removed before the new adapter is set.
     * The contest image header is removed for the two paging tabs. Banner text is set only when
     * more than one header remains and the banner views have already been found in onTabSelected.
     */
    private void setAdapter(ActionBar.Tab tab) {
        mListView.setAdapter(null);
        if (tab.getTag().equals(AGORA_RECENT)) {
            if (mListView.getHeaderViewsCount() > 0) {
                mListView.removeHeaderView(mContestImageContainer);
            }
            if (mListView.getHeaderViewsCount() > 1 && mBannerText != null) {
                mBannerText.setText(R.string.recent_banner_text);
            }
            mListView.setAdapter(mRecentAdapter);
            
        } else if (tab.getTag().equals(AGORA_POPULAR)) {
            if (mListView.getHeaderViewsCount() > 0) {
                mListView.removeHeaderView(mContestImageContainer);
            }
            if (mListView.getHeaderViewsCount() > 1 && mBannerText != null) {
                mBannerText.setText(R.string.popular_banner_text);
            }
            mListView.setAdapter(mPopularAdapter);
            
        } else if (tab.getTag().equals(AGORA_TOP25)) {
            // The contest image is added only in portrait and only when exactly one header is
            // present, so repeated selections never add it twice.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && mListView.getHeaderViewsCount() == 1) {
                mListView.addHeaderView(mContestImageContainer);
            }
            mListView.setAdapter(mTop25Adapter);
        }
    }
    
    /**
     * Requests the next page for the recent or popular tab. Top 25 has no paging and is skipped.
     * Nothing happens without an activity or a known location.
     */
    private void loadMoreForSelectedTab(){
        if(TorritraTabActivity.DEBUG_LOG){
            Log.d("Torritra","get request : loadMoreForSelectedTab");
        }
        
        if (getActivity() != null) {
            Location currentLocation = LocationServiceHelper.getInstance(getActivity().getApplicationContext()).getLocation();
            if (currentLocation != null) {
                try {
                    int tag = (Integer) getActivity().getActionBar().getSelectedTab().getTag();
                    if (tag != AGORA_TOP25) {
                        int page = (tag == AGORA_RECENT ? mPageRecents : mPagePopular);
                        
                        // The counter is raised before the request, so the callback sees a
                        // non-zero page and appends. For example, mPageRecents 0 becomes 1, page 1
                        // is requested, and arrayDataPrepared adds those rows to the existing
                        // ones.
                        loadingMore = true;
                        if (tag == AGORA_RECENT){
                            mPageRecents++;
                            page = mPageRecents;
                        }else if(tag == AGORA_POPULAR){
                            mPagePopular++;
                            page = mPagePopular;
                        }

                        new NewsProxy(getActivity(), this, currentLocation.getLatitude(), currentLocation.getLongitude(),
                                tag, page).getRequest(true);
                    }
                } catch (Exception e) {
                    if(TorritraTabActivity.DEBUG_LOG){
                        Log.d("Crash", "TODO : updateLocalisedNews");
                    }
                }
            }
        }
    }
    
    /**
     * Reloads the selected tab from its first page for a logged-in user. Without a location, it
     * schedules itself again after NO_LOCATION_DURATION.
     */
    private void updateSelectedTab() {
        if(TorritraTabActivity.DEBUG_LOG){
            Log.d("Torritra","get request : updateSelectedTab");
        }
        if(getActivity() != null && AccountUtils.isLogged(getActivity())){
            
            Location currentLocation = LocationServiceHelper.getInstance(getActivity().getApplicationContext()).getLocation();
            if (currentLocation != null) {
                
                try{
                    int tag = (Integer) getActivity().getActionBar().getSelectedTab().getTag();
                    // Only the paging tabs reset their own counter. Top 25 has no paging.
                    if (tag == AGORA_RECENT){
                        // A zero counter makes arrayDataPrepared replace the list instead of
                        // appending.
                        mPageRecents = 0;
                    }else if (tag == AGORA_POPULAR){
                        mPagePopular = 0;
                    }
                    
                    // This constructor takes no page argument, unlike the one used for loading
                    // more.
                    new NewsProxy(getActivity(), this, currentLocation.getLatitude(), currentLocation.getLongitude(), tag).getRequest(true);
                } catch(Exception e){
                    if(TorritraTabActivity.DEBUG_LOG){
                        Log.d("Crash", "TODO : updateLocalisedNews");                    	
                    }
                }
                
            }else if(mNoLocationRetryCount < 5){
           
            	// The Handler uses the calling thread's looper. The counter is checked before it
            	// is bumped, so a chain started at 0 makes five delayed calls, at counts 0 to 4,
            	// and stops when it reaches 5.
            	Handler handler = new Handler();
            	handler.postDelayed(new Runnable() {
            		public void run() {
            			updateSelectedTab();
            			mNoLocationRetryCount++;
            		}
            	}, NO_LOCATION_DURATION);
            }
            
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(view != mContestImageContainer) { 
            Adapter adapter = parent.getAdapter();
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter)adapter).getWrappedAdapter();
            }
            if (adapter == mRecentAdapter) {
                Intent intent = new Intent(getActivity(), RemarkDetailsActivity.class);
                intent.putExtra(EXTRA_NEWS, mRecentAdapter.getItem(position - mListView.getHeaderViewsCount()));
                startActivity(intent);
            } else if (adapter == mPopularAdapter) {
                Intent intent = new Intent(getActivity(), RemarkDetailsActivity.class);
                intent.putExtra(EXTRA_NEWS, mPopularAdapter.getItem(position - mListView.getHeaderViewsCount()));
                startActivity(intent);
                
            } else if (adapter == mTop25Adapter) {
                Intent intent = new Intent(getActivity(), RemarkDetailsActivity.class);
                intent.putExtra(EXTRA_NEWS, mTop25Adapter.getItem(position - mListView.getHeaderViewsCount()));
                startActivity(intent);
            }
        }
        
    }
    
    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }
    
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        if(isAdded()){
            if (mListView != null) {
                if (!tab.getTag().equals(AGORA_TOP25)) {
                    // The footer was removed when top 25 was selected, so it is added back for the
                    // paging tabs.
                    if (mListView.getFooterViewsCount() == 0) {
                        mListView.addFooterView(mFooterView, null, false);
                    }
                    if (mListView.getHeaderViewsCount() > 0) {
                        mListView.removeHeaderView(mContestImageContainer);
                    }
                    // The banner is only considered when exactly one header remains after the
                    // contest image is removed. Its stored flag defaults to false, so the banner
                    // shows until the user closes it.
                    if (mListView.getHeaderViewsCount() == 1) {
                        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        mbannerClosedState = mSharedPrefs.getBoolean(BANNER_IS_CLOSED, false);
                        if (!mbannerClosedState) {
                            mListView.addHeaderView(mHeaderView, null, false);
                            // The banner views are looked up in the header view itself, which is
                            // not yet laid out in the list.
                            mCloseBanner = (ImageView) mHeaderView.findViewById(R.id.close_banner);
                            mBannerText = (TextView) mHeaderView.findViewById(R.id.banner_text);
                            mCloseBanner.setOnClickListener(new View.OnClickListener() {
                                
                                @Override
                                public void onClick(View v) {
                                    // Closing persists the flag synchronously with commit, so
                                    // later selections skip the banner, and then removes it from
                                    // the list.
                                    SharedPreferences.Editor editor = mSharedPrefs.edit();
                                    editor.putBoolean(BANNER_IS_CLOSED, true);
                                    editor.commit();
                                    mListView.removeHeaderView(mHeaderView);
                                }
                            });
                        } else {
                            mListView.removeHeaderView(mHeaderView);
                        }
                    }
                } else {
                    // Top 25 shows neither the banner nor the "more" footer, since it has no
                    // paging.
                    mListView.removeHeaderView(mHeaderView);
                    if (mListView.getFooterViewsCount() > 0) {
                        mListView.removeFooterView(mFooterView);
                    }
                }
                // Must run after the header and footer changes, because setAdapter rebuilds the
                // list with the current decoration.
                setAdapter(tab);
            }
            
            if (tab.getTag().equals(AGORA_RECENT)) {
                if (mRecentAdapter.getCount() == 0) {
                    updateSelectedTab();
                }
            } else if (tab.getTag().equals(AGORA_POPULAR)) {
                if (mPopularAdapter.getCount() == 0) {
                    updateSelectedTab();
                }
                
            } else if (tab.getTag().equals(AGORA_TOP25)) {
                if (mTop25Adapter.getCount() == 0) {
                    updateSelectedTab();
                }
            }
            notifyEmptyView();
        }
    }
    
    /**
     * Shows the empty view and hides the list when the selected tab's adapter has no rows,
     * otherwise the reverse. startAnimation is called in both cases.
     */
    private void notifyEmptyView(){
        if(mEmptyView != null  && isAdded()){
            ActionBar.Tab tab = getActivity().getActionBar().getSelectedTab();
            if(tab != null){
                if (tab.getTag().equals(AGORA_RECENT)) {
                    if (mRecentAdapter.getCount() == 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mEmptyView.startAnimation();
                        mListView.setVisibility(View.GONE);
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                        mEmptyView.startAnimation();
                        mListView.setVisibility(View.VISIBLE);
                    }
                } else if(tab.getTag().equals(AGORA_POPULAR)){
                    if (mPopularAdapter.getCount() == 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mEmptyView.startAnimation();
                        mListView.setVisibility(View.GONE);
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                        mEmptyView.startAnimation();
                        mListView.setVisibility(View.VISIBLE);
                    }
                }else if(tab.getTag().equals(AGORA_TOP25)){
                    
                    if (mTop25Adapter.getCount() == 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mEmptyView.startAnimation();
                        mListView.setVisibility(View.GONE);
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                        mEmptyView.startAnimation();
                        mListView.setVisibility(View.VISIBLE);
                    }
                    
                }
                
            }
        }
    }
    
    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }
    
    @Override
    public void arrayDataPrepared(AbstractProxy proxy, ArrayList<?> array) {
        if(TorritraTabActivity.DEBUG_LOG){
            Log.d(AbstractProxy.DEBUG_TAG, "got array news : "+array);
        }
        
        // The first visible position is captured before the adapters change and restored by
        // setSelectionFromTop at the end of this method.
        int selectedIndex = mListView.getFirstVisiblePosition();
        NewsProxy newsProxy = (NewsProxy)proxy;
        if(newsProxy.getType() == AGORA_RECENT){
            // A zero page means a refresh or first load, so the rows are replaced. Otherwise the
            // page is appended and loadingMore is cleared to allow the next page.
            if(mPageRecents == 0){
                mRecentAdapter.replace((ArrayList<News>)array);                
            }
            else{
                loadingMore = false;
                if(TorritraTabActivity.DEBUG_LOG){
                    Log.d("Torritra", "Selected index : "+selectedIndex);
                }
                mRecentAdapter.addAll((ArrayList<News>)array);                
            }
        }else if(newsProxy.getType() == AGORA_POPULAR){
            if(mPagePopular == 0){
                mPopularAdapter.replace((ArrayList<News>)array);                
            }
            else{
                loadingMore = false;
                // For example, page 2 targets row (2+1)*20 = 60. The setSelectionFromTop call at
                // the end of the method runs after this one.
                mListView.setSelection((mPagePopular + 1)*PAGE_SIZE);
                mPopularAdapter.addAll((ArrayList<News>)array);                
            }
            mPopularAdapter.notifyDataSetChanged();
        }
        
        ((PullToRefreshListView)mListView).onRefreshComplete();
        
        notifyEmptyView();
        // The "more" footer becomes visible once any array result has been handled.
        mFooterView.setVisibility(View.VISIBLE);
        mListView.setSelectionFromTop(selectedIndex,0);
        
    }
    
    @Override
    public void objectDataPrepared(AbstractProxy proxy, Object object) {
        // The top 25 result is a map rather than a list. It is applied only when it holds a cover
        // image URL and the fragment is attached. Its list replaces the top 25 rows.
        NewsProxy newsProxy = (NewsProxy)proxy;
        if(newsProxy.getType() == AGORA_TOP25){
            
            HashMap<String, Object> contest = (HashMap<String, Object>) object;
            if(contest.containsKey("coverImageURL") && isAdded()){
                
                mContestImageView.setImageUrl((String) contest.get("coverImageURL"));
                mTop25Adapter.replace((ArrayList) contest.get("buzzs"));
                
            }
        }
        

        ((PullToRefreshListView)mListView).onRefreshComplete();
        
        notifyEmptyView();
    }
    
    @Override
    public void onFailure(AbstractProxy proxy, int statusCodeHttpResponse) {
    }
    
    /**
     * Every location update reloads the selected tab from its first page.
     */
    @Override
    public void onLocationChanged(Location location) {
    	updateSelectedTab();
    }
    
	
	
}
