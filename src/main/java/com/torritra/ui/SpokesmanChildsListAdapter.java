/*
 * Renders each invited child as a row with first name, email, photo and a status line, and
 * recycles rows through SpokesmanChildHolder. The child's status sets the status text and colour
 * and whether the amount and the reminder button show. Remind and delete taps pass the child's id
 * to the listener given to setListener. Taps do nothing until a listener is set.
 */
package com.torritra.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.model.SpokesmanChild;
import com.torritra.model.User;
import com.torritra.ui.views.RoundedImageView;
import com.torritra.utils.AccountUtils;
import com.torritra.utils.ImageUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class SpokesmanChildsListAdapter extends CustomListAdapter<SpokesmanChild>{

	/**
	 * Compared against SpokesmanChild.getStatus(). STATUS_NONE and STATUS_SIGNED_IN share the last
	 * branch of getView.
	 */
	public static final int STATUS_NONE = 0;
	public static final int STATUS_USED = 1;
	public static final int STATUS_SIGNED_IN = 2;
	public static final int STATUS_VALIDATED = 3;
	public static final int STATUS_PAID = 4;
	
	private Context mContext;
	private SimpleDateFormat mFormater;
	
	private SpokesmanUpdateInvitationsListener mListener;
	
	/**
	 * Holds a row's looked-up views. It is stored as the row's tag, so a recycled row skips
	 * findViewById.
	 */
	static class SpokesmanChildHolder {
		TextView childName;
		TextView childMail;
		TextView status;
		TextView unitAmountTv;
		View remindChildBtn;
		View deleteChildBtn;
		RoundedImageView icon; 	
	}
	
	/**
	 * The second parameter is never used; the listener comes only from setListener.
	 */
	public SpokesmanChildsListAdapter(Context context, SpokesmanInviteListActivity spokesmanInviteListActivity) {
		super(context);
		mInflater = LayoutInflater.from(context);
		// One formatter, in the device locale, serves every row's created date.
		mFormater = new SimpleDateFormat("dd MMMM y", Locale.getDefault());
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final SpokesmanChildHolder holder;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.spokesman_child_row, parent, false);
			
			holder = new SpokesmanChildHolder();
			
			
			holder.childName = (TextView) convertView.findViewById(R.id.firstname_textview);
			holder.childMail = (TextView) convertView.findViewById(R.id.email_textview);
			holder.icon = (RoundedImageView) convertView.findViewById(R.id.child_image);
			holder.status = (TextView) convertView.findViewById(R.id.status_textview);
			
			holder.remindChildBtn = convertView.findViewById(R.id.remind_btn);
			holder.deleteChildBtn = convertView.findViewById(R.id.cancel_btn);
			
			holder.unitAmountTv = (TextView) convertView.findViewById(R.id.unit_amount_textview);
			
			convertView.setTag(holder);
		} else {
			// The tag is set only where rows are inflated, so every recycled row carries a holder.
			holder = (SpokesmanChildHolder) convertView.getTag();
		}
	
		final SpokesmanChild child = getItem(position);
		// The user is dereferenced without a check, so each child must carry one.
		User user = child.getUser();
		
		holder.childName.setText(user.getFirstName());
		holder.childMail.setText(user.getEmail());
		// Requests a resized image URL with size 60 from ImageUtils.
		holder.icon.setImageUrl(ImageUtils.getResizedImageUrl(mContext, 60, user.getPhotoUrl()));
		
		// Rows are recycled, so each branch sets the visibility of both the amount view and the
		// reminder view. Any other status clears what the reused row showed before.
		if(child.getStatus() == STATUS_USED){
			holder.status.setTextColor(mContext.getResources().getColor(R.color.grey_medium));
			// Builds a sentence from the first name, two string resources and the formatted
			// created date.
			holder.status.setText(user.getFirstName() + " " + mContext.getResources().getString(R.string.used_your_code_on) + " " + mFormater.format(child.getCreatedDate()) + " " + mContext.getResources().getString(R.string.but_isnot_spekesman_yet));
			holder.unitAmountTv.setVisibility(View.GONE);
			holder.remindChildBtn.setVisibility(View.VISIBLE);
		}else if(child.getStatus() == STATUS_VALIDATED){
			holder.status.setText(user.getFirstName() + " est Porte-Parole ");
			holder.status.setTextColor(mContext.getResources().getColor(R.color.blue_text_7));
			holder.unitAmountTv.setVisibility(View.VISIBLE);
			// "%.0f" rounds half up in the default locale, so an amount of 12.5 shows as "13 €".
			holder.unitAmountTv.setText(String.format("%.0f", AccountUtils.getSpokesmanUnitFatherAmount(mContext))+ " €");
			holder.remindChildBtn.setVisibility(View.GONE);
			
		}else if(child.getStatus() == STATUS_PAID){
			holder.status.setText(user.getFirstName() + " est Porte-Parole ");
			holder.status.setTextColor(mContext.getResources().getColor(R.color.blue_text_7));
			holder.unitAmountTv.setVisibility(View.VISIBLE);
			holder.unitAmountTv.setText(String.format("%.0f", AccountUtils.getSpokesmanUnitFatherAmount(mContext))+ " €");
			holder.remindChildBtn.setVisibility(View.GONE);
		}else{
			holder.status.setText("");
			holder.status.setTextColor(mContext.getResources().getColor(R.color.grey_medium));
			holder.unitAmountTv.setText("");
			holder.unitAmountTv.setVisibility(View.GONE);
			holder.remindChildBtn.setVisibility(View.VISIBLE);
		}
		
		
		
		// Listeners are reattached on every bind, so a recycled row acts on its current child.
		// Taps made before setListener are dropped.
		holder.remindChildBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mListener != null)
					mListener.onChildRemindRequested(child.getId());
			}
		});
		
		// The delete button is never hidden, so it shows for every status.
		holder.deleteChildBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mListener != null)
					mListener.onChildDeleteRequested(child.getId());
			}
		});
		

		return convertView;
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	public void setListener(SpokesmanUpdateInvitationsListener listener) {
		mListener = listener;
	}

	public boolean isEmpty() {
		// Always false, so the list never counts as empty, even with no items.
		return false;
	}

}
