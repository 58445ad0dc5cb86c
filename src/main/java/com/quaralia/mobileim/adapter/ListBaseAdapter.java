/*
 * Base for list adapters that keep a data list and a LayoutInflater; count, item and id all come
 * from that list, so subclasses only have to build rows in getView.
 */
package com.quaralia.mobileim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：持有数据与LayoutInflater，子类只需实现getView
 */
public abstract class ListBaseAdapter extends BaseAdapter {

	protected LayoutInflater inflater;
	protected List<?> data;

	public ListBaseAdapter(Context context, List<?> data) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids shift whenever the list changes.
		return position;
	}
}
