/*
 * Generic base adapter that keeps its items in an ArrayList, where each mutating method calls
 * notifyDataSetChanged so that attached views redraw. Subclasses supply getView and getItemId.
 */
package com.torritra.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class CustomListAdapter<T> extends BaseAdapter {

	protected Context context;
	protected LayoutInflater mInflater = null;
	protected ArrayList<T> mList = null;

	public CustomListAdapter(Context ctx) {
		context=ctx;
		mList = new ArrayList<T>();
		mInflater = LayoutInflater.from(ctx);
	}

	public void addAll(ArrayList<T> items) {
		mList.addAll(items);
		notifyDataSetChanged();
	}
	
	public ArrayList<T> getItems() {
		// Returns the live backing list; changes made through it do not call notifyDataSetChanged.
		return mList;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public abstract long getItemId(int position);

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	public void replace(ArrayList<T> items) {
		// Clears and then adds, so observers are notified twice.
		clear();
		addAll(items);
	}

	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

}
