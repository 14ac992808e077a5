/*
 * Base for list adapters backed by an ArrayList: it holds the Activity and the list, counts items
 * and indexes into them, while subclasses supply getView. setList swaps the list and refreshes the
 * view, and a null list gives zero rows.
 */
package com.lorlatix.skin.adapter.base;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 以 ArrayList 为数据的适配器基类
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

	protected Activity mContext;
	protected ArrayList<T> mList;

	public ArrayListAdapter(Activity context) {
		this.mContext = context;
	}

	public void setList(ArrayList<T> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	public ArrayList<T> getList() {
		return mList;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, not stable keys.
		return position;
	}
}
