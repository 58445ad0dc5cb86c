/*
 * Shows groups as rows, each with an icon and the group name, read straight from the list passed
 * in. The icon depends on the model's type field, and recycled rows keep their view lookups in a
 * ViewHolder stored as the tag.
 */
package com.quaralia.mobileim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.mobileim.model.IMGroupInfoModel;

import java.util.List;

public class GroupListAdapter extends BaseAdapter {
	
	/**
	 * The list is kept by reference, so getCount and getView see any later changes made to it.
	 */
	private List<IMGroupInfoModel> groups;
	private LayoutInflater inflater;

	public GroupListAdapter(Context context, List<IMGroupInfoModel> groups) {
		this.groups = groups;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return groups.size();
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
		ViewHolder holder = null;
		// A null convertView means there is no recycled row, so the row is inflated and its child
		// views are found once; a reused row gets them back from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.im_groups_item_view, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Calling equals on the literal means a null type does not throw. It gets the second icon,
		// like any value other than "1".
		if ("1".equals(groups.get(position).type)) {
			holder.icon.setImageResource(R.drawable.img_im_groups);
		}
		else {
			holder.icon.setImageResource(R.drawable.img_im_rooms);
		}
		holder.title.setText(groups.get(position).groupname);
		return convertView;
	}

	static class ViewHolder {
		public ImageView icon;
		public TextView title;
	}
}
