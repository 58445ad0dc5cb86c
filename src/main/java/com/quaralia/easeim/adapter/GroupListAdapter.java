/*
 * ArrayAdapter that renders each EMGroup as a row with the same fixed group icon and the group's
 * name, reusing recycled rows and rebinding both on every call.
 */
package com.quaralia.easeim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMGroup;
import com.quaralia.frame.R;

import java.util.List;

/**
 * 环信群组列表
 */
public class GroupListAdapter extends ArrayAdapter<EMGroup> {

	private LayoutInflater inflater;

	public GroupListAdapter(Context context, int res, List<EMGroup> groups) {
		super(context, res, groups);
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the layout_* attributes on the item layout's root are
			// not applied.
			convertView = inflater.inflate(R.layout.im_groups_item_view, null);
		}
		((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(R.drawable.img_im_groups);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(getItem(position).getGroupName());
		// Returns the recycled or newly inflated row after the icon and the name for this position
		// have been bound.
		return convertView;
	}
}
