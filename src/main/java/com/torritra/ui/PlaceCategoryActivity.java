/*
 * Lets the user pick one category from a tree by walking it one level per screen. The root level
 * has no EXTRA_CATEGORY and is fetched through FoursquareCategoryProxy, which answers through the
 * ProxyListener callbacks. A deeper level receives its parent Category and lists that parent's
 * children at once. Tapping a category that has children starts another instance of this activity
 * for a result. Tapping a leaf returns it, and each level above relays that leaf upward and
 * finishes, so the first caller receives a single leaf under EXTRA_CATEGORY.
 */
package com.torritra.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.torritra.R;
import com.torritra.model.Category;
import com.torritra.proxy.AbstractProxy;
import com.torritra.proxy.FoursquareCategoryProxy;
import com.torritra.proxy.ProxyListener;
import com.torritra.ui.views.LoadingEmptyView;

import java.util.ArrayList;

public class PlaceCategoryActivity extends BaseActivity implements OnItemClickListener, ProxyListener{
	
	public static final String EXTRA_CATEGORY = "extra_category";
	
	
	/**
	 * Lets onActivityResult tell a nested level's answer apart from other results.
	 */
	public static final int REQUEST_CODE_CATEGORY = 15;
	
	private LoadingEmptyView mEmptyView;
	private ListView mListView = null;
	private PlaceCategoryAdapter mPlaceCategoryAdapter;
	
	/**
	 * Null marks the root level; otherwise it holds the node whose children are listed.
	 */
	Category parentCategory = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.place_category_layout);
		
		getActionBar().setTitle(R.string.categories);
		
		// get category
		parentCategory = (Category) getIntent().getParcelableExtra(EXTRA_CATEGORY);
		
		mEmptyView = (LoadingEmptyView) findViewById(R.id.empty_view);
		mListView = (ListView) findViewById(R.id.listview);
		
		// The adapter starts empty and is filled either right away from the parent's children or
		// later in arrayDataPrepared.
		mPlaceCategoryAdapter = new PlaceCategoryAdapter (this, null );
		
		// The children are already in hand here, so the loading view is hidden at once; on the
		// root path it stays visible until a proxy callback arrives.
		if (parentCategory != null){
			mEmptyView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mPlaceCategoryAdapter.replace(parentCategory.getCategories());
		}else{
			FoursquareCategoryProxy proxy = new FoursquareCategoryProxy(this, this);
			proxy.getRequest(false);
		}
		
		mListView.setItemsCanFocus(false);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(mPlaceCategoryAdapter);
		
		homeButtonEnabled("CHOISISSEZ UNE CATEGORIE");
		
		setTitleColor(getResources().getColor(R.color.white));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public boolean onOptionsItemSelected (MenuItem item){
		boolean consumed = true;
		switch(item.getItemId()){
			case android.R.id.home:
				finish();
			break;
			default:
				consumed = super.onOptionsItemSelected(item);
		}
		return consumed;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		Category cat = mPlaceCategoryAdapter.getItem(position);
		
		// A non-null children list makes the category a branch, even if that list is empty; only
		// null makes it a selectable leaf.
		if (cat.getCategories() != null){
		
			Intent myIntent = new Intent(this, PlaceCategoryActivity.class);
			// The cast picks the Parcelable overload of putExtra, which matches the
			// getParcelableExtra reads in onCreate and onActivityResult.
			myIntent.putExtra(PlaceCategoryActivity.EXTRA_CATEGORY, (Parcelable)cat);
			startActivityForResult(myIntent, REQUEST_CODE_CATEGORY);
			if (TorritraTabActivity.DEBUG_LOG)Log.d("Torritra", "start activity from category");
			
		}else{
			
			Intent intent = new Intent(); // Create a new Intent to send data
			intent.putExtra(EXTRA_CATEGORY, (Parcelable)cat); 
			setResult(RESULT_OK, intent); // Set result code and bundle data for response
			finish(); // Closes the current activity
		}
	}

	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if (requestCode == REQUEST_CODE_CATEGORY){
			// RESULT_CANCELED is 0, so any other code, such as RESULT_OK (-1), forwards the
			// child's pick. Backing out of the child leaves this level open so the user can choose
			// again.
			if (resultCode != 0){
				Category cat = (Category) data.getParcelableExtra(EXTRA_CATEGORY);
				
				Intent intent = new Intent(); // Create a new Intent to send data
				intent.putExtra(EXTRA_CATEGORY, (Parcelable)cat); 
				setResult(RESULT_OK, intent); // Set result code and bundle data for response
				finish(); // Closes the current activity
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void arrayDataPrepared(AbstractProxy proxy, ArrayList<?> array) {
		
		// The cast is unchecked and assumes the proxy delivers Category elements; a wrong element
		// type would only fail later, when an item is read.
		ArrayList<Category> categories = (ArrayList<Category>)array;
		
		mPlaceCategoryAdapter.replace( categories );
		
		mEmptyView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
	}

	/**
	 * This screen uses only list results, so single-object results are ignored.
	 */
	@Override
	public void objectDataPrepared(AbstractProxy proxy, Object object) {
		
	}

	@Override
	public void onFailure(AbstractProxy proxy, int statusCodeHttpResponse) {
		// On failure the loading view is removed and the list is shown with whatever it holds,
		// which is empty at the root level; the status code is not used.
		mEmptyView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
	}

	@Override
	public void refresh() {
	}
}
