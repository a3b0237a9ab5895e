/*
 * Builds the five rows of the gate screen's challenge list: a title row, two challenges always
 * drawn as done, and the messages and likes challenges. Each of the last two is drawn as done once
 * its saved count reaches 2, or otherwise as unfinished with a "count / 2" counter. Rows are
 * inflated fresh on every getView call and read their counts from AccountUtils, so calling
 * notifyDataSetChanged after the counts are saved updates them. The activity calls makeViewBlink
 * to raise mBlink, and the next unfinished challenge row that is built flashes its container and
 * clears the flag.
 */
package com.torritra.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.utils.AccountUtils;

public class SpokesmanGateAdapter extends BaseAdapter implements SpokesmanGateAdapterListener{

	/**
	 * Counts at or above these thresholds show a challenge as done; below them the row shows a
	 * counter such as "1 / 2".
	 */
	public static final int MSGS_CHALLENG_TO_FINISH = 2;
	public static final int LIKES_CHALLENG_TO_FINISH = 2;

	/**
	 * Indexed by position - 1, so rows 1 to 4 use entries 0 to 3; the title row at position 0 uses
	 * neither array.
	 */
	private static final int[] challenge_titles = new int[] {
		R.string.challenge_title_1,
		R.string.challenge_title_2,
		R.string.challenge_title_3,
		R.string.challenge_title_4
	};
	
	private static final int[] challenge_details = new int[] {
		R.string.challenge_details_1,
		R.string.challenge_details_2,
		R.string.challenge_details_3,
		R.string.challenge_details_4
	};

	protected LayoutInflater mInflater=null;
	private SpokesmanGateActivity mActivity;
	private  Context mContext;
	/**
	 * Set by makeViewBlink and cleared by makeCelBlink after it schedules a flash, so one request
	 * flashes at most one row.
	 */
	private boolean mBlink;

	public SpokesmanGateAdapter(Context ctx, SpokesmanGateActivity activity) {
		mInflater=LayoutInflater.from(ctx);
		this.mContext = ctx;
		this.mActivity = activity;
		// Registers itself with the activity during construction, so the footer's blink request
		// reaches this adapter.
		mActivity.setListener(this);
	}

	@Override
	public int getCount() {
		// Fixed at five: the title row plus four challenges; getView builds a row only for
		// positions 0 to 4 and returns null for any other.
		return 5;
	}

	@Override
	public Object getItem(int position) {

		return null;

	}

	@Override
	public long getItemId(int position) {

		return 0;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so every call inflates a new row that reflects the current
		// counts and the blink flag.
		View view = null;

		if (position == 0) {
			view = mInflater.inflate(R.layout.spokesman_gate_list_title, parent, false);
		} else if (position == 1) {
			view = mInflater.inflate(R.layout.spokesman_item_challenge_ok, parent, false);		

			TextView mChallengeTitle= (TextView) view.findViewById(R.id.challenge_title);
			TextView mChallengeDetails= (TextView) view.findViewById(R.id.challenge_details);
			
			mChallengeTitle.setText(challenge_titles[position - 1]);
			mChallengeDetails.setText(challenge_details[position - 1]);
			// OR-ing in the strike-through flag keeps the title's other paint flags while crossing
			// it out to mark the challenge done.
			mChallengeTitle.setPaintFlags(mChallengeTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);


		} else if (position == 2) {
			view = mInflater.inflate(R.layout.spokesman_item_challenge_ok, parent, false);
			
			TextView mChallengeTitle= (TextView) view.findViewById(R.id.challenge_title);
			TextView mChallengeDetails= (TextView) view.findViewById(R.id.challenge_details);
			
			mChallengeTitle.setText(challenge_titles[position - 1]);
			mChallengeDetails.setText(challenge_details[position - 1]);
			mChallengeTitle.setPaintFlags(mChallengeTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		} else if (position == 3) {
			// With a saved count of 2 or more the done layout is used; with a count of 1 the
			// unfinished layout shows "1 / 2" and may flash.
			if (AccountUtils.getSpokesmanMessagesCount(mContext) >= MSGS_CHALLENG_TO_FINISH) {
				view = mInflater.inflate(R.layout.spokesman_item_challenge_ok, parent, false);			

				TextView mChallengeTitle= (TextView) view.findViewById(R.id.challenge_title);
				TextView mChallengeDetails= (TextView) view.findViewById(R.id.challenge_details);
				
				mChallengeTitle.setText(challenge_titles[position - 1]);
				mChallengeDetails.setText(challenge_details[position - 1]);
				mChallengeTitle.setPaintFlags(mChallengeTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

				
			} else {
				view = mInflater.inflate(R.layout.spokesman_item_challenge_notok, parent, false);

				View msgContainer = view.findViewById(R.id.container);
				TextView mChallengeTitle = (TextView) view.findViewById(R.id.challenge_title);
				TextView mChallengeDetails = (TextView) view.findViewById(R.id.challenge_details);
				TextView stepCounter = (TextView) view.findViewById(R.id.steps_counter);
				stepCounter.setText(AccountUtils.getSpokesmanMessagesCount(mContext) + " / " + MSGS_CHALLENG_TO_FINISH);
				mChallengeTitle.setText(challenge_titles[position - 1]);
				mChallengeDetails.setText(challenge_details[position - 1]);
				// Flashes only after a footer tap has set mBlink; makeCelBlink then clears it.
				if (mBlink) {
					makeCelBlink(msgContainer);
				}
			}

		}
		else if (position == 4) {
			if (AccountUtils.getSpokesmanLikesCount(mContext) >= LIKES_CHALLENG_TO_FINISH) {
				view = mInflater.inflate(R.layout.spokesman_item_challenge_ok, parent, false);
				
				TextView challengeTitle = (TextView) view.findViewById(R.id.challenge_title);
				TextView challengeDetails = (TextView) view.findViewById(R.id.challenge_details);
				challengeTitle.setText(challenge_titles[position - 1]);
				challengeDetails.setText(challenge_details[position - 1]);
				challengeTitle.setPaintFlags(challengeTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			
			} else {
				view = mInflater.inflate(R.layout.spokesman_item_challenge_notok, parent, false);
				
				View likeContainer = view.findViewById(R.id.container);
				TextView challengeTitle = (TextView) view.findViewById(R.id.challenge_title);
				TextView challengeDetails = (TextView) view.findViewById(R.id.challenge_details);
				TextView stepCounter = (TextView) view.findViewById(R.id.steps_counter);
				stepCounter.setText(AccountUtils.getSpokesmanLikesCount(mContext) + " / " + LIKES_CHALLENG_TO_FINISH);
				challengeTitle.setText(challenge_titles[position - 1]);
				challengeDetails.setText(challenge_details[position - 1]);
				// The likes row flashes only once messages are done, because with fewer messages
				// the messages row takes the flash; for example, 2 messages and 0 likes flashes
				// this row.
				if (AccountUtils.getSpokesmanMessagesCount(mContext) >= MSGS_CHALLENG_TO_FINISH && mBlink) {
					makeCelBlink(likeContainer);
				}
			}

		}

		return view;
	}
	
	public void makeCelBlink(final View view) {
		// The Handler is created on the calling thread, which is the UI thread during getView, so
		// its messages change the view's background there.
		Handler blinkHandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            switch(msg.what) {
	            case 0:
	            	view.setBackgroundColor(mContext.getResources().getColor(R.color.bg_blue_blik_3));
	            	break;
	            case 1:
	            	view.setBackgroundColor(Color.TRANSPARENT);
	            	break;
	            }
	            super.handleMessage(msg);
	        }
	    };
		
		// Schedules four messages at 0, 300, 600 and 900 ms: even steps (what 0) set the highlight
		// colour and odd steps (what 1) clear it, so the cell flashes twice and ends transparent.
		for (int i=0 ; i < 4 ; i++){
        	Message msg = new Message();
        	if (i%2 == 0) {
        		msg.what = 0;
        	} else {
        		msg.what = 1;
        	}         	
        	blinkHandler.sendMessageDelayed(msg, i * 300 );
        }
		
		// Cleared right after scheduling, so later rebuilds of the list do not flash again until
		// the next makeViewBlink.
		mBlink = false;
	}

	@Override
	public void makeViewBlink() {
		// Only raises the flag; the flash happens when getView next builds an unfinished challenge
		// row.
		mBlink = true;
	}
}
