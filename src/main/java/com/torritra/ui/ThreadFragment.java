/*
 * Shows the user's comment threads in a paged list loaded from the server through ThreadProxy.
 * Pages are requested as the list scrolls to its footer, with mPage, loadingMore and
 * mNoMoreItemToLoad controlling which page comes next and when loading stops. Results arrive in
 * arrayDataPrepared, which replaces the list for page 0 and appends for later pages, while
 * onFailure rolls the page back. Loaded threads survive a state save, and tapping a thread opens
 * it in MessageActivity.
 */
package com.torritra.ui;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torritra.R;
import com.torritra.model.CommentThread;
import com.torritra.proxy.AbstractProxy;
import com.torritra.proxy.ProxyListener;
import com.torritra.proxy.ThreadProxy;
import com.torritra.ui.views.LoadingEmptyView;

import java.util.ArrayList;

@SuppressWarnings({"UnusedDeclaration", "RedundantCast"})
public class ThreadFragment extends Fragment implements AdapterView.OnItemClickListener, ProxyListener {

    public static final String EXTRA_THREAD = "extra_thread";

    public static final String EXTRA_THREAD_ID = "extra_thread_id";

    private ThreadListAdapter mThreadAdapter = null;

    private boolean mIsBackgroundShown = true;

    private boolean mIsBackgroundSet = false;

    private ListView mListView = null;

    private LoadingEmptyView mEmptyView = null;

    private SharedPreferences mSharedPreferences = null;

    private View mFooterView;

    // Index of the last page requested; 0 means the first page, and any response that arrives
    // while it is 0 replaces the whole list.
    private int mPage = 0;

    public static final int PAGE_SIZE = 20;

    // True while a next-page request is in flight, so that further scroll callbacks do not request
    // the same page again.
    private boolean loadingMore;
    // Set once a page comes back empty; from then on scrolling no longer requests pages.
    private boolean mNoMoreItemToLoad;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.thread_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mThreadAdapter = new ThreadListAdapter(getActivity());
        mListView = (ListView) getView().findViewById(R.id.listview);
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setAdapter(mThreadAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Make sure the background is set up only once
                if (!mIsBackgroundSet) {

                    // Only set the background if the list does not end on screen
                    if (mListView.getLastVisiblePosition() != mListView.getCount() - 1) {
                        setupBackground(true);
                    }
                    mIsBackgroundSet = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mEmptyView = (LoadingEmptyView) getActivity().findViewById(R.id.empty_view);
        // Inflate the row to "show more" items using the ListView itself to parse
        // the correct LayoutParams set in XML
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.more_row, mListView, false);
        // Added before any data loads and marked not selectable, so tapping the footer never
        // reaches onItemClick.
        mListView.addFooterView(mFooterView, null, false);

        // Restores threads saved by onSaveInstanceState; a non-empty adapter also means onResume
        // skips the initial request.
        if (savedInstanceState != null) {
            ArrayList<CommentThread> messageThreads = savedInstanceState.getParcelableArrayList(EXTRA_THREAD);
            if (messageThreads != null)
                mThreadAdapter.replace(messageThreads);
        }

        // Load the next page of threads when the end of the list is reached
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // Feed more thread items to the user
                int lastInScreen = firstVisibleItem + visibleItemCount;
                if ((lastInScreen == totalItemCount) && !loadingMore && !mNoMoreItemToLoad) {
                    if (TorritraTabActivity.DEBUG_LOG)
                        Log.d("page", "page actuelle" + mPage);
                    // On larges size device the footer might be visible from the beginning
                    loadNextPage();
                }
            }

            private void loadNextPage() {
                loadingMore = true;
                // The page is advanced before the request, and onFailure decrements it, so a
                // failed page is requested again on the next scroll.
                mPage++; // Load next page of results
                ThreadProxy threadProxy = new ThreadProxy(getActivity(), ThreadFragment.this, mPage);
                threadProxy.getRequest(true);

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // If the list is empty we display an animated screen and perform a new call
        if (mThreadAdapter.getCount() == 0) {
            mEmptyView.startAnimation();
            mListView.setVisibility(View.GONE);
            refresh();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the adapter's threads under EXTRA_THREAD, the same key onActivityCreated reads
        // back.
        outState.putParcelableArrayList(EXTRA_THREAD, mThreadAdapter.getItems());
    }

    /**
     * @param forceSetup <code>true</code> to set a white background on the list
     *                   while the background is shown
     */
    private void setupBackground(boolean forceSetup) {
        if (forceSetup && mIsBackgroundShown) {
            mListView.setBackgroundColor(0xffffffff);
        } else {
            if (!mIsBackgroundShown) {
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Retrieve the thread at the clicked position
        CommentThread commentThread = (CommentThread) mThreadAdapter.getItem(position);

        // If the thread contains unread items we refresh it
        if (commentThread.hasUnread()) {
            // Also requests that single thread again, which clears its unread state on the server
            // side before the message screen opens.
            refresh(commentThread.getId());
        }

        startActivity(new Intent(getActivity(), MessageActivity.class)
                .putExtra(EXTRA_THREAD, commentThread));
    }

    /**
     * Refresh threads sending a server requests
     */
    void refresh() {
        // Resetting the page makes arrayDataPrepared replace the list rather than append to it.
        mPage = 0;
        new ThreadProxy(getActivity(), this, mPage).getRequest(true);
    }

    /**
     * Refresh a single thread sending a server request
     */
    void refresh(long threadId) {
        new ThreadProxy(getActivity(), this, threadId).getRequest(true);
    }

    @Override
    public void arrayDataPrepared(AbstractProxy proxy, ArrayList<?> array) {
        // An empty response ends paging for good, and the footer is hidden so no "more" row
        // remains.
        if (array.size() == 0) {
            mNoMoreItemToLoad = true;
            mFooterView.setVisibility(View.GONE);
        }

        ArrayList<CommentThread> threads = (ArrayList<CommentThread>) array;
        if (mPage == 0) {
            loadingMore = false;
            mThreadAdapter.replace(threads);
            mEmptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            loadingMore = false;
            mThreadAdapter.addAll(threads);
        }
    }

    @Override
    public void objectDataPrepared(AbstractProxy proxy, Object object) {
    }

    @Override
    public void onFailure(AbstractProxy proxy, int statusCodeHttpResponse) {
        // A failed next-page request releases the loading guard and undoes the page increment; a
        // failure on the first page hides the empty view and shows the list, even if it is empty.
        if (loadingMore) {
            loadingMore = false;
            mPage--;
        } else if (mPage == 0) {
            mEmptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }
}
