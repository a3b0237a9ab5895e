/*
 * Lists contacts sorted by name, with a fast-scroll index of first letters through SectionIndexer.
 * addAll keeps three structures in step: the sorted list, a map from each upper-case first letter
 * to the first position holding it, and the sorted array of those letters returned as sections.
 * Each row's invite view carries its Contact as tag and reports clicks to the hosting activity.
 */
package com.torritra.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.model.Contact;
import com.torritra.ui.views.RoundedImageView;
import com.torritra.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

class ContactsAdapter extends BaseAdapter implements SectionIndexer {
	protected ArrayList<Contact> mList = new ArrayList<Contact>();

	Context mContext;

	/**
	 * Maps an upper-case first letter to the lowest list index whose name starts with it.
	 */
	HashMap<String, Integer> mAlphaIndexer;

	/**
	 * Sorted section letters; getPositionForSection indexes this array.
	 */
	String[] mSections;

	public ContactsAdapter(Context context) {
		mContext = context;
		mAlphaIndexer = new HashMap<String, Integer>();
	}

	public void clear() {
		mList.clear();
	}

	public void add(Contact element) {
		// Appends without sorting or touching the section index; only addAll does those.
		mList.add(element);
	}

	public void addAll(Collection<? extends Contact> elements) {
		mList.addAll(elements);
		sortAsc();
		// Walks from the end, so the last put for each letter is its lowest index. For sorted
		// names Amy, Ann, Bob, the map ends as A→0, B→2. Names must be non-empty, since
		// substring(0, 1) takes the first character.
		for (int i = mList.size() - 1; i >= 0; i--) {
			Contact element = mList.get(i);
			mAlphaIndexer.put(element.getmName().substring(0, 1).toUpperCase(), i);
		}
		Set<String> sectionLetters = mAlphaIndexer.keySet();

		// create a list from the set to sort
		ArrayList<String> sectionList = new ArrayList<String>();
		for (Iterator<String> it = sectionLetters.iterator(); it.hasNext();) {
			String key = it.next();
			String keyUpperCase = key.toUpperCase();
			sectionList.add(keyUpperCase);
		}

		Collections.sort(sectionList, new Comparator<String>() {
			public int compare(String s1, String s2) {
				return s1.compareToIgnoreCase(s2);
			}
		});

		mSections = new String[sectionList.size()];
		sectionList.toArray(mSections);
	}

	public void sortAsc() {
		// The order comes from Contact.compareTo.
		Collections.sort(mList, new Comparator<Contact>() {
			@Override
			public int compare(Contact s1, Contact s2) {
				return s1.compareTo(s2);
			}
		});
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int pos) {
		return mList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.invite_row, parent, false);
			holder = new ContactHolder();

			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.user_profile);
			drawable.getIntrinsicHeight();

			holder.photo = (RoundedImageView) convertView
					.findViewById(R.id.photo_imageview);
			holder.name = (TextView) convertView
					.findViewById(R.id.name_textview);
			holder.inviteView = convertView
					.findViewById(R.id.invite_row_layout);
			convertView.setTag(holder);
		} else {
			holder = (ContactHolder) convertView.getTag();
		}

		Contact contact = mList.get(position);
		// Contacts without a photo URI fall back to the bundled user_profile drawable; a recycled
		// row needs this branch to drop the previous contact's image.
		if (contact.getmPhotoUri() != null) {
			holder.photo.setImageUrl(ImageUtils.getResizedImageUrl(mContext,
					50, contact.getmPhotoUri()));
		} else {
			holder.photo.setImageResource(R.drawable.user_profile);
		}
		holder.name.setText(contact.getmName());
		holder.inviteView.setTag(contact);
		// The context must be an InviteListActivity, because it is cast here to receive the row's
		// clicks; the Contact tag set just before lets it tell rows apart.
		holder.inviteView.setOnClickListener((InviteListActivity) mContext);
		return convertView;
	}

	@Override
	public int getPositionForSection(int section) {
		// section must be within mSections. The lookup returns the first position for that letter;
		// for example, section 1 of [A, B] with B→2 gives 2.
		String letter = mSections[section];

		return mAlphaIndexer.get(letter);
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return mSections;
	}

	static class ContactHolder {
		RoundedImageView photo;
		TextView name;
		View inviteView;
	}

}
