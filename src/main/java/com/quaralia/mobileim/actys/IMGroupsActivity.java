/*
 * Shows two locally stored group lists, type "1" and type "2", in switchable list views under a
 * segmented action bar. The selected segment sets the shared type field, which decides which list
 * a tap reads from and re-queries. The right nav button runs a sync task whose callback reloads
 * both lists in place from IMStorage, so each adapter keeps the same list object. A tapped entry
 * is first checked against local storage and, if present, IMChattingActivity opens with its id and
 * name.
 */
package com.quaralia.mobileim.actys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.controls.ActionBarSeg;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.controls.SegmentListener;
import com.quaralia.frame.core.async.DataCallback;
import com.quaralia.mobileim.adapter.GroupListAdapter;
import com.quaralia.mobileim.database2.IMStorage;
import com.quaralia.mobileim.model.IMGroupInfoModel;
import com.quaralia.mobileim.task.SyncGroupListTask;
import com.quaralia.mobileoa.action.RequestUtil;
import com.quaralia.mobileoa.actys.MOABaseActivity;

import java.util.List;

// 我的群/讨论组列表，同步之后从本地刷新群组信息
public class IMGroupsActivity extends MOABaseActivity implements
		AdapterView.OnItemClickListener, SegmentListener {

	/**
	 * Mirrors the visible segment: "1" for lv_groups and "2" for lv_rooms; it starts at "1"
	 * because lv_rooms is hidden at start.
	 */
	String type = "1";
	GroupListAdapter groupAdapter, roomAdapter;
	List<IMGroupInfoModel> groupList, roomList;
	@InjectView(R.id.im_group_lv)
	ListView lv_groups;
	@InjectView(R.id.im_room_lv)
	ListView lv_rooms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setLayout(R.layout.im_groups_activity);
		initViews();
		InitData();

	}

	/**
	 * Runs after initViews; the adapters wrap the same list objects that are later cleared and
	 * refilled, so these lists must not be reassigned elsewhere.
	 */
	private void InitData() {

		groupList = IMStorage.getGroupsByType("1");

		groupAdapter = new GroupListAdapter(this, groupList);
		lv_groups.setAdapter(groupAdapter);

		roomList = IMStorage.getGroupsByType("2");
		roomAdapter = new GroupListAdapter(this, roomList);
		lv_rooms.setAdapter(roomAdapter);
	}

	private void initViews() {

		String[] titles = { "我的群", "讨论组" };

		ActionBarSeg segView = new ActionBarSeg(getActivity(), this, titles,
				R.drawable.frm_nav_tab_bg, 0);
		getNbBar().addNBCustomView(segView.build());
		// Only the first segment's list is visible at start, matching type's default of "1".
		lv_rooms.setVisibility(View.GONE);
		lv_groups.setOnItemClickListener(this);
		lv_rooms.setOnItemClickListener(this);

		getNbBar().nbRight.setImageResource(R.drawable.img_refresh_icon);
		getNbBar().nbRight.setVisibility(View.VISIBLE);

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {

		// The position is looked up in the list chosen by type, not by arg0; this agrees because a
		// GONE list receives no taps and segAction keeps type in step with visibility.
		if (!IMStorage.isGroupPresent("1".equals(type) ? groupList
				.get(position).groupid : roomList.get(position).groupid, type)) {
			ToastHelper.show(this, "该群组已被解散!");
			if ("1".equals(type)) {
				groupList.clear();
				groupList.addAll(IMStorage.getGroupsByType(type));
				groupAdapter.notifyDataSetChanged();

			} else if ("2".equals(type)) {
				roomList.clear();
				roomList.addAll(IMStorage.getGroupsByType(type));
				roomAdapter.notifyDataSetChanged();

			}
			// Returns early so a group missing from storage is never opened in chat.
			return;

		}

		Intent intent = new Intent(this, IMChattingActivity.class);
		intent.putExtra("type", type);
		if (arg0 == lv_groups) {
			intent.putExtra("fromSequenceId", groupList.get(position).groupid);
			intent.putExtra("fromName", groupList.get(position).groupname);
		} else if (arg0 == lv_rooms) {
			intent.putExtra("fromSequenceId", roomList.get(position).groupid);
			intent.putExtra("fromName", roomList.get(position).groupname);
		}
		startActivity(intent);
	}

	@Override
	public void onNBRight() {
		super.onNBRight();
		showLoading();
		SyncGroupListTask task = new SyncGroupListTask();
		task.callback = new DataCallback.DataRefreshCallback() {

			@Override
			public void refresh(Object result) {
				hideLoading();
				if (!RequestUtil.checkResponse(result, true,
						IMGroupsActivity.this.getActivity()))
					return;
				else {
					groupList.clear();
					groupList.addAll(IMStorage.getGroupsByType("1"));
					groupAdapter.notifyDataSetChanged();

					roomList.clear();
					roomList.addAll(IMStorage.getGroupsByType("2"));
					roomAdapter.notifyDataSetChanged();
				}
			}
		};
		task.start();
	}

	@Override
	public void segAction(int index) {
		if (index == 0) {
			type = "1";
			// 0 is View.VISIBLE.
			lv_groups.setVisibility(0);
			lv_rooms.setVisibility(View.GONE);
		} else {
			type = "2";
			lv_groups.setVisibility(View.GONE);
			lv_rooms.setVisibility(0);
		}
	}


}
