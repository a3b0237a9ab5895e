package com.torritra.actionbar;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.ui.TorritraTabActivity;

/**
 * Custom bar view holding a logo or title and a horizontal list of action icons and buttons, built
 * from the actionbar layout.
 */
public class ActionBar extends RelativeLayout {
	
	private ImageView mLogoView;
	private TextView mTitleView;
	private ProgressBar mProgressAnimation;
	private ImageView mProgressBtn=null;
	private LinearLayout mActionsList;
	private RelativeLayout mBarView;
	private LayoutInflater mInflater;
	/**
	 * View id given to the refresh icon so setRefreshAction can find it again; no other view in
	 * the bar may use this id.
	 */
	public final static int REFRESH_BTN=40;
	
	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, then added as this layout's only child; all lookups below
		// search inside it.
		mBarView = (RelativeLayout) mInflater.inflate(R.layout.actionbar, null);
		addView(mBarView);
		mLogoView = (ImageView) mBarView.findViewById(R.id.actionbar_logo);
		mTitleView = (TextView) mBarView.findViewById(R.id.actionbar_title);
		mActionsList = (LinearLayout) mBarView.findViewById(R.id.actionbar_actions);
		mProgressAnimation = (ProgressBar) mBarView.findViewById(R.id.progress);
	}
	/**
	 * Set the icon to display in the 'home' section of the action bar.
	 * @param resId resource id of the image to show.
	 * @param action currently ignored.
	 */
	
	
	public void setHomeLogo(int resId, Action action) {
		// Leaves visibility untouched, so after setTitle the logo stays hidden.
		mLogoView.setImageResource(resId);
	}
	
	/**
	 * Set the text to display for this action bar.
	 * @param title the text to display
	 */
	public void setTitle(CharSequence title) {
		mTitleView.setText(title);
		// The title replaces the logo: when one shows, the other is hidden.
		mLogoView.setVisibility(View.GONE);
		mTitleView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Set the text to display for this action bar.
	 * @param resid resource id of the string resource to use.
	 */
	public void setTitle(int resid) {
		mTitleView.setText(resid);
		mLogoView.setVisibility(View.GONE);
		mTitleView.setVisibility(View.VISIBLE);
	}
	
	public void setTitleAction(final Action action){
		mTitleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	public int getProgressBarVisibility() {
		return View.VISIBLE;
	}
	
	public void setProgressBarVisibility(int visibility) {
	}
	
	/**
	 * Requires setRefreshAction to have run first; until then mProgressBtn is null and this
	 * throws. Swaps the refresh icon for the spinner.
	 */
	public void startProgressAnimation(){
		mProgressBtn.setVisibility(View.GONE);
		mProgressAnimation.setVisibility(View.VISIBLE);

	}
	/**
	 * Same precondition as startProgressAnimation; puts the refresh icon back in place of the
	 * spinner.
	 */
	public void stopProgressAnimation(){
		mProgressBtn.setVisibility(View.VISIBLE);
		mProgressAnimation.setVisibility(View.GONE);


	}
	public void setRefreshAction(Action action){
		// Overwrites whatever drawable the action held with the refresh icon.
		action.setDrawable(R.drawable.icon_refresh);
		// Index 0 places it last in the list; REFRESH_BTN becomes the id of its inner ImageView.
		addAction(action,0,REFRESH_BTN);
		// Finds the ImageView whose id was just set, not the item's root view.
		mProgressBtn=(ImageView) findViewById(REFRESH_BTN);
	}

	/**
	 * Adds an {@link Action} in front of the existing ones.
	 * @param action the action to add
	 */
	public void addAction(Action action) {
		// Passing the current count makes the insert position 0, the front of the list.
		final int index = mActionsList.getChildCount();
		addAction(action, index);
	}
	
	public void addAction(Action action, int index) {
		// index counts from the end: with 3 actions, index 0 appends at position 3 and index 1
		// inserts at position 2.
		mActionsList.addView(inflateAction(action), mActionsList.getChildCount()-index);
	}
	public void addAction(Action action, int index, int id) {
		View v=inflateAction(action);
		ImageView item=(ImageView)v.findViewById(R.id.actionbar_item);
		// The id goes on the inner ImageView, so findViewById returns the icon itself.
		item.setId(id);
		mActionsList.addView(v, mActionsList.getChildCount()-index);
	}

	/**
	 * Inflates a {@link View} with the given {@link Action}.
	 * @param action the action to inflate
	 * @return a view
	 */
	private View inflateAction(final Action action) {
		// Inflated against the list so its layout params apply, but not attached; the caller adds
		// it at the chosen position.
		View view = mInflater.inflate(R.layout.actionbar_item, mActionsList, false);

		ImageView labelView = (ImageView) view.findViewById(R.id.actionbar_item);
		labelView.setImageResource(action.getDrawable());
		
		// Keeps the action reachable from its view.
		view.setTag(action);
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The whole item view is passed on, not the inner icon.
				action.performAction(v);
			}
		});

		return view;
	}
	
	/**
	 * Unlike addAction, index here counts from the start of the list.
	 */
	public void addActionButton(String label, Action action, int index){
		Button button = (Button) inflateButton(label, action);
		mActionsList.addView(button, index);
	}
	
	public void addActionButton(String label, Action action, int index, int id){
		final Button button = (Button) inflateButton(label, action);
		if(id==30){
			button.setBackgroundResource(R.drawable.send_button_selector);
		}
		else if(id==30){
			button.setBackgroundResource(R.drawable.send_button_selector);
		}
		else if(id==30){
			button.setBackgroundResource(R.drawable.send_button_selector);
		}
		button.setId(id);
		mActionsList.addView(button, index);
	}

	public void setButtonBackground(int id, int src){
		// Searches the whole bar by id and does nothing when no view has it. A view with that id
		// must be a Button, or the cast throws.
		Button btn=(Button)findViewById(id);
		if (btn != null) {
			btn.setBackgroundResource(src);
		}
	}
	
	public void setButtonState(int id, boolean enabled) {
		// Same lookup rule as setButtonBackground.
		Button btn=(Button)findViewById(id);
		if (btn != null) {
			btn.setEnabled(enabled);
		}
	}
	/**
	 * Inflates a button with the given label and {@link Action}.
	 * @param label the text of the button
	 * @param action the action to perform on click
	 * @return a view
	 */
	private View inflateButton(final String label, final Action action) {
		Button button = (Button) mInflater.inflate(R.layout.actionbar_button_item, mActionsList, false);
		button.setText(label);		
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				action.performAction(v);
			}
		});

		return button;
	}

	/**
	 * Remove all action views from this action bar
	 */
	public void removeAllActions() {
		mActionsList.removeAllViews();
	}
	
	public void removeActionAt(int index){
		// index is a plain child position counted from the start, unlike addAction.
		mActionsList.removeViewAt(index);
	}
	
	public int getActionCount(){
		return mActionsList.getChildCount();
	}
	
	/**
	 * Interface for all action buttons for the ActionBar
	 */
	public static interface Action {
		
		/**
		 * Gets the drawable resource for the action icon
		 * @return a resource identifier
		 */
		public int getDrawable();
		
		
		
		public void setDrawable(int resId);
		
		/**
		 * Performs the action. This method is called when the user presses the
		 * action button
		 * @param view the view of the action
		 */
		public void performAction(View view);
	}
	
	/**
	 * A base action implementation. Extend this action or just use the
	 * {@link ActionBar.IntentAction} if you intend to start an {@link Activity}
	 */
	public static abstract class AbstractAction implements Action {
		
		private int mDrawable;
		
		/**
		 * Constructor
		 * @param drawable the resource id of the action drawable
		 */
		public AbstractAction(int drawable) {
			mDrawable = drawable;
		}
		
		@Override
		public int getDrawable() {
			return mDrawable;
		}
		
		@Override
		public void setDrawable(int resId){
			// setRefreshAction replaces this value, so an action shared by several bars changes
			// for all of them.
			mDrawable = resId;
		}
		
		
	}
	
	/**
	 * An action that starts an {@link Activity} or sends a broadcast.
	 */
	public static class IntentAction extends AbstractAction {

		private Intent mIntent;
		private Context mContext;
		private boolean mIsBroadcast = false;


		public IntentAction(Context context, Intent intent, int drawable, boolean type) {
			super(drawable);
			mContext = context;
			mIntent = intent;
			// true sends the intent as a broadcast; false starts an activity with it.
			mIsBroadcast = type;
		}
		public void setIsBroadcast(boolean type){
			mIsBroadcast = type;
		}
		
		@Override
		public void performAction(View view) {
			if(mIsBroadcast){
				if(TorritraTabActivity.DEBUG_LOG){
					Log.d("PerformAction", "intent" + mIntent.getAction());
				}
				mContext.sendBroadcast(mIntent);
			}
			else{
				// When mContext is not an Activity, Android requires FLAG_ACTIVITY_NEW_TASK on the
				// intent.
				mContext.startActivity(mIntent);

			}
		}

	}
}
