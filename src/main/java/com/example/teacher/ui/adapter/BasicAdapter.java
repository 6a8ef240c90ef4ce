/*
 * Base list adapter over an ArrayList held by reference. It answers count, item and id, so
 * subclasses only supply getView.
 */
package com.example.teacher.ui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 列表适配器基类,子类只需实现getView
 */
public abstract class BasicAdapter<T> extends BaseAdapter {
	protected Context context;
	protected ArrayList<T> list;

	public BasicAdapter(Context context, ArrayList<T> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not stay with an item when the list changes.
		return position;
	}
}
