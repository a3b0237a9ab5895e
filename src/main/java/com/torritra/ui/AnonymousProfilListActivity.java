/*
 * Shows one of a user's lists (remarks, comments or encouragements) for a visitor session, with
 * the type and the user read from the launching intent. While the adapter is empty, onResume shows
 * the loading view and requests the list through AnonymousProfileListContentProxy. The proxy
 * answers in arrayDataPrepared, which appends the rows and reveals the list, or in onFailure.
 * Tapping a row opens RemarkDetailsActivity for the related News.
 */
package com.torritra.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.torritra.R;
import com.torritra.model.Comment;
import com.torritra.model.Like;
import com.torritra.model.News;
import com.torritra.model.User;
import com.torritra.proxy.AbstractProxy;
import com.torritra.proxy.AnonymousProfileListContentProxy;
import com.torritra.proxy.ProxyListener;
import com.torritra.ui.views.LoadingEmptyView;

import java.util.ArrayList;

/**
 * Main activity for displaying specific lists (messages, comments and encourage) of a user's profile
 * during a visitor navigation session
 */
public class AnonymousProfilListActivity extends BaseActivity implements AdapterView.OnItemClickListener, ProxyListener {

	public static final String NEWS_EXTRA = "news_extra";

	private LoadingEmptyView mEmptyView;

	private ProfileListAdapter mProfileListAdapter;

	private ListView mListView;

	/**
	 * Defaults to 1 when "extra_type" is missing; a value outside 1 to 3 leaves the title unset.
	 */
	public int mType=-1;

	private User mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.anonymous_list_layout);

		mListView=(ListView) findViewById(R.id.listview);
		mEmptyView= (LoadingEmptyView)findViewById(R.id.empty_view);
		mType= getIntent().getIntExtra("extra_type", 1);
		// "extra_user" must be present, because the first name is read right away.
		mUser = (User) getIntent().getParcelableExtra("extra_user");
		String userName= mUser.getFirstName();
		// 1: messages, 2: comments, 3: encouragements
		if(mType==1){
			homeButtonEnabled("Remarques envoyées");
		}
		else if(mType==2){
			homeButtonEnabled("Commentaires");
		}
		else if(mType==3){
			homeButtonEnabled("Encouragements");
		}
		mProfileListAdapter= new ProfileListAdapter(this, mType, userName);
		mListView.setAdapter(mProfileListAdapter);
		mListView.setOnItemClickListener(this);


	}



	@Override
	public void onResume(){
		super.onResume();
		// Loading only while the adapter is empty stops a return from the details screen from
		// appending the same rows again.
		if(mProfileListAdapter.getCount()==0){
			mEmptyView.setVisibility(View.VISIBLE);
			mEmptyView.startAnimation();
			mListView.setVisibility(View.GONE);
			refreshList();
		}
	}


	@Override
	public void refresh(){}

	void refreshList(){
		User user = mUser;
		// Fetches the list for mType and the user's id; the result arrives in arrayDataPrepared or
		// onFailure.
		new AnonymousProfileListContentProxy(this,this,mType,user.getId()).getRequest(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Type 1 rows are News. Type 2 rows are Comments and type 3 rows Likes, whose News is
		// opened. Any other type passes null.
		News news = null;
		if(mType==1){
			news= (News)mProfileListAdapter.getItem(position);
		}
		else if(mType==2){
			Comment comment = (Comment) mProfileListAdapter.getItem(position);
			news= comment.getNews();

		}
		else if(mType==3){
			Like like = (Like) mProfileListAdapter.getItem(position);
			news= like.getNews();
		}
		Intent intent= new Intent(this, RemarkDetailsActivity.class);
		intent.putExtra("extra_news", news);
		startActivity(intent);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			onButonHomePressed();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;

	}
	


	@Override
	public void arrayDataPrepared(AbstractProxy proxy, ArrayList<?> array) {
		// Every branch appends the rows the same way; for any other type nothing is added, but the
		// list is still shown in place of the loading view.
		if(mType==1){
			mProfileListAdapter.addAll(array);
		}
		else if(mType==3){
			mProfileListAdapter.addAll(array);
		}
		else if(mType==2){
			mProfileListAdapter.addAll(array);
		}
		mEmptyView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);

	}



	@Override
	public void objectDataPrepared(AbstractProxy proxy, Object object) {
		
	}



	/**
	 * A failure hides the loading view and shows a message; the list is requested again on resume
	 * while it is empty.
	 */
	@Override
	public void onFailure(AbstractProxy proxy, int statusCodeHttpResponse) {
		mEmptyView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		Toast.makeText(this, "Erreur de chargement", Toast.LENGTH_LONG).show();
	}

}
