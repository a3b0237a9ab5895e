/*
 * Shows one kind of the current user's items (messages, likes, comments or favorite places) in a
 * list. The type is set by the host activity through setmNewsType before the fragment is attached,
 * or read back from saved state, and it decides the adapter: a PlacesAdapter for favorite places,
 * otherwise a ProfileListAdapter given the user's full name. On a fresh start a MyStuffProxy
 * request runs with this fragment as listener, and its answer arrives in arrayDataPrepared or
 * onFailure. onSaveInstanceState stores the type, a loaded flag and the items, so recreation can
 * refill the list without a new request.
 */
package com.torritra.ui;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.torritra.R;
import com.torritra.model.Comment;
import com.torritra.model.Like;
import com.torritra.model.News;
import com.torritra.model.Place;
import com.torritra.model.Remark;
import com.torritra.proxy.AbstractProxy;
import com.torritra.proxy.MyStuffProxy;
import com.torritra.proxy.ProxyListener;
import com.torritra.ui.views.EmptyView;
import com.torritra.ui.views.LoadingEmptyView;

import java.util.ArrayList;

public class MyNewsFragment extends Fragment implements AdapterView.OnItemClickListener,
		ProxyListener {

	private SharedPreferences mSharedPrefs = null;
	private ListView mListView = null;
	private ProfileListAdapter mProfileListAdapter;
	private PlacesAdapter mFavoriteAdapter;
	private LoadingEmptyView mEmptyView;
	/**
	 * Stays -1 until setmNewsType or saved state sets it; -1 selects a ProfileListAdapter and no
	 * items are saved or restored for it.
	 */
	private int mNewsType = -1;
	public static final String EXTRA_MESSAGES = "extra_messages";
	public static final String EXTRA_LIKES = "extra_likes";
	public static final String EXTRA_COMMENTS = "extra_comments";
	public static final String MY_NEWS_TYPE = "news_type";
	public static final String MY_NEWS_LOADED = "news_loaded";
	public static final int MYMESSAGES = 4;
	public static final int MYLIKES = 3;
	public static final int MYFAVORITEPLACES = 6;
	public static final int MYCOMMENTS = 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.my_news_layout, container, false);
	}

	/**
	 * (non-Javadoc)
	 *
	 * @see android.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Init empty view
		mEmptyView = (LoadingEmptyView) getActivity().findViewById(
				R.id.empty_view);

		// Init listview
		mListView = (ListView) getView().findViewById(R.id.listview);
		mListView.setItemsCanFocus(false);
		mListView.setOnItemClickListener(this);

		mSharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		// Missing preferences give empty parts, so with neither name stored the result is a single
		// space.
		String name = mSharedPrefs.getString("firstname_prefs", "") + " "
				+ mSharedPrefs.getString("lastname_prefs", "");

		// The ListView shows this view when its adapter is empty; it is separate from mEmptyView,
		// the loading view that is shown and hidden by hand.
		EmptyView empty_view = new EmptyView(getActivity(),
				R.string.empty_agora, R.string.error_agora,
				R.drawable.empty_agora_icon, null, null, null);
		mListView.setEmptyView(empty_view);

		// if it's for creating adapter after flipping
		if (savedInstanceState != null)
			mNewsType = savedInstanceState.getInt(MY_NEWS_TYPE);

		// The type must be restored before this point, because it fixes which adapter is created
		// and which one the later branches fill.
		if (mNewsType == MYFAVORITEPLACES) {
			mFavoriteAdapter = new PlacesAdapter(getActivity(), null);
			mListView.setAdapter(mFavoriteAdapter);
		} else {
			mProfileListAdapter = new ProfileListAdapter(getActivity(),
					mNewsType, name);
			mListView.setAdapter(mProfileListAdapter);
		}

		mListView.setVerticalFadingEdgeEnabled(false);

		// Restore the saved items, once they had loaded; a list saved while loading loads again
		if (savedInstanceState != null && savedInstanceState.getBoolean(MY_NEWS_LOADED)) {
			// Each type reads the same key it was saved under; if the array or adapter is missing,
			// the views are left unchanged and no request is made.
			if (mNewsType == MyNewsFragment.MYFAVORITEPLACES) {
				ArrayList<Place> placeArray = savedInstanceState
						.getParcelableArrayList("extra_places");
				if (placeArray != null && mFavoriteAdapter != null) {
					mFavoriteAdapter.clear();
					mFavoriteAdapter.addAll(placeArray);
					mEmptyView.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				}
			} else {
				if (mNewsType == MyNewsFragment.MYMESSAGES) {
					ArrayList<Remark> newsArray = savedInstanceState
							.getParcelableArrayList(EXTRA_MESSAGES);
					if (newsArray != null && mProfileListAdapter != null) {
						mProfileListAdapter.clear();
						mProfileListAdapter.addAll(newsArray);
						mEmptyView.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					}
				} else if (mNewsType == MyNewsFragment.MYLIKES) {

					ArrayList<Like> newsArray = savedInstanceState
							.getParcelableArrayList(EXTRA_LIKES);
					if (newsArray != null && mProfileListAdapter != null) {
						mProfileListAdapter.clear();
						mProfileListAdapter.addAll(newsArray);
						mEmptyView.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					}
				} else if (mNewsType == MyNewsFragment.MYCOMMENTS) {
					ArrayList<Comment> newsArray = savedInstanceState
							.getParcelableArrayList(EXTRA_COMMENTS);
					if (newsArray != null && mProfileListAdapter != null) {
						mProfileListAdapter.clear();
						mProfileListAdapter.addAll(newsArray);
						mEmptyView.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					}
				}
			}
		} else {
			// Set loading view and hide listview
			mEmptyView.setVisibility(View.VISIBLE);
			// The loading view stays on until arrayDataPrepared or onFailure hides it and shows
			// the list.
			mEmptyView.startAnimation();
			mListView.setVisibility(View.GONE);

			// Load the user's items
			refresh();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Each call builds a proxy for the current type, so the type must be set first; its results
	 * are appended to the adapter by arrayDataPrepared.
	 */
	void refresh() {
		// Request the items of the current type
		MyStuffProxy proxy = new MyStuffProxy(
				getActivity(), MyNewsFragment.this, mNewsType);
		proxy.getRequest(true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(MY_NEWS_TYPE, mNewsType);
		// The list is hidden only while a load is pending, so a save during loading stores false
		// and the restored fragment requests the data again.
		outState.putBoolean(MY_NEWS_LOADED, mListView.getVisibility() == View.VISIBLE);
		// Only the four known types save items; any other type saves just the type and the flag.
		if (mNewsType == MYFAVORITEPLACES)
			outState.putParcelableArrayList("extra_places",
					mFavoriteAdapter.getItems());
		else if (mNewsType == MYMESSAGES)
			outState.putParcelableArrayList(EXTRA_MESSAGES,
					(ArrayList<Remark>) mProfileListAdapter.getItems());
		else if (mNewsType == MYLIKES)
			outState.putParcelableArrayList(EXTRA_LIKES,
					(ArrayList<Like>) mProfileListAdapter.getItems());
		else if (mNewsType == MYCOMMENTS)
			outState.putParcelableArrayList(EXTRA_COMMENTS,
					(ArrayList<Comment>) mProfileListAdapter.getItems());
	}

	public int getmNewsType() {
		return mNewsType;
	}

	/**
	 * On a fresh fragment this must be called before onActivityCreated, which picks the adapter
	 * from this value.
	 */
	public void setmNewsType(int mNewsType) {
		this.mNewsType = mNewsType;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Message rows open nothing. A like row holds a Like and a comment row a Comment; both carry
		// their news.
		if (mNewsType == MYFAVORITEPLACES) {
			Intent intent = new Intent(getActivity(), NewsOfPlaceActivity.class);

			// The place goes into the intent extra "extra_places", a different store from the
			// saved-state key of the same name.
			intent.putExtra("extra_places",
					(Place) mFavoriteAdapter.getItem(position));
			startActivity(intent);
		} else if (mNewsType != MYMESSAGES) {

			Object item = mProfileListAdapter.getItem(position);
			// Any item that is not a Like is cast to Comment; message rows never reach here
			// because of the check above.
			News newsTmp = item instanceof Like ? ((Like) item).getNews() : ((Comment) item).getNews();
			Intent intent = new Intent(getActivity(), RemarkDetailsActivity.class);
			intent.putExtra("extra_news", newsTmp);
			startActivity(intent);
		}
	}

	/*
	 *
	 * @see
	 * com.torritra.proxy.ProxyListener#arrayDataPrepared(com.torritra.proxy.AbstractProxy
	 * , java.util.ArrayList)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void arrayDataPrepared(AbstractProxy proxy, ArrayList<?> array) {
		// The array is cast to places only for the favorite type; the profile adapter takes it as
		// it comes, and the views switch whatever the type.
		if (mNewsType == MYFAVORITEPLACES)
			mFavoriteAdapter.addAll((ArrayList<Place>) array);
		else if (mNewsType == MYMESSAGES)
			mProfileListAdapter.addAll(array);
		else if (mNewsType == MYLIKES)
			mProfileListAdapter.addAll(array);
		else if (mNewsType == MYCOMMENTS)
			mProfileListAdapter.addAll(array);

		// Hide loading view and show listview
		mEmptyView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
	}

	/*
	 *
	 * @see
	 * com.torritra.proxy.ProxyListener#objectDataPrepared(com.torritra.proxy.AbstractProxy
	 * , java.lang.Object)
	 */
	@Override
	public void objectDataPrepared(AbstractProxy proxy, Object object) {
		// Do nothing
	}

	/*
	 *
	 * @see com.torritra.proxy.ProxyListener#onFailure(com.torritra.proxy.AbstractProxy,
	 * int)
	 */
	@Override
	public void onFailure(AbstractProxy proxy, int statusCodeHttpResponse) {
		// Showing the list lets its EmptyView appear when nothing has loaded; the status code is
		// not used, and a long toast reports the error.
		mEmptyView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		Toast.makeText(getActivity(), "Erreur de chargement", Toast.LENGTH_LONG).show();
	}

}
