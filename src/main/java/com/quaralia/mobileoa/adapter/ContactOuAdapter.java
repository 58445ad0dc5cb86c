/*
 * Shows one level of the department tree, mixing department rows and person rows from a single
 * list of maps. The "type" key picks the row form: "ou" rows show the department name and an
 * arrow, and any other value is drawn as a person with name, title, avatar and an optional
 * checkbox. setData and hideChecks both call notifyDataSetChanged, and noAvatar lets a redraw skip
 * avatar loading.
 */
package com.quaralia.mobileoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.app.WebServiceConfig;
import com.quaralia.mobileoa.action.RequestUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 部门/人员列表适配器（type为ou显示部门，user显示人员；含check键时显示勾选框）
 */
public class ContactOuAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, Object>> data;
	private Context context;
	/**
	 * Starts true; hideChecks turns it off, and nothing here sets it back.
	 */
	private boolean showChecks = true;
	/**
	 * 为true时不重新加载头像（仅勾选状态变化）
	 */
	public boolean noAvatar;

	public ContactOuAdapter(ArrayList<HashMap<String, Object>> data, Context context) {
		this.data = data;
		this.context = context;
	}

	/**
	 * Replaces the whole list and redraws at once.
	 */
	public void setData(ArrayList<HashMap<String, Object>> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public void hideChecks() {
		showChecks = false;
		notifyDataSetChanged();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.moa_contactou_adapter, null);
			holder.ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvSubTitle = (TextView) convertView.findViewById(R.id.tvSubTitle);
			holder.cbCheck = (CheckBox) convertView.findViewById(R.id.cbCheck);
			holder.ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, Object> item = data.get(position);
		// Every view hidden or shown in one branch is also set in the other, because a recycled
		// row may come from the other kind.
		if ("ou".equals(item.get("type"))) {
			holder.tvName.setText((String) item.get("OUName"));
			holder.tvSubTitle.setVisibility(View.GONE);
			holder.ivHead.setVisibility(View.GONE);
			holder.cbCheck.setVisibility(View.GONE);
			holder.ivArrow.setVisibility(View.VISIBLE);
		} else {
			holder.tvName.setText((String) item.get("DisplayName"));
			holder.tvSubTitle.setText((String) item.get("Title"));
			holder.tvSubTitle.setVisibility(View.VISIBLE);
			holder.ivHead.setVisibility(View.VISIBLE);
			holder.ivArrow.setVisibility(View.GONE);
			// With noAvatar true, the avatar view keeps its current image, so the flag suits
			// redraws where only checkbox state changed.
			if (!noAvatar) {
				ImageLoader.getInstance().displayImage(RequestUtil.buildPhotoUrl((String) item.get("UserGuid")), holder.ivHead,
						WebServiceConfig.createImageOptions(0, R.drawable.img_man_head_bg, true, true));
			}
			// A checkbox appears only when checks are on and the map has a "check" key; that value
			// is cast to Boolean.
			if (showChecks && item.get("check") != null) {
				holder.cbCheck.setVisibility(View.VISIBLE);
				holder.cbCheck.setChecked((Boolean) item.get("check"));
			} else {
				holder.cbCheck.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView ivHead;
		TextView tvName;
		TextView tvSubTitle;
		CheckBox cbCheck;
		ImageView ivArrow;
	}
}
