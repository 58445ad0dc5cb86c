/*
 * Keeps a fragment's group list in step with the server and opens group chats from it. The
 * constructor wires the swipe-refresh gesture to a SyncGroupListTask whose callback, on a good
 * response, refills the caller's list with locally stored type "1" then type "2" groups and tells
 * the adapter. openGroupChat reads that same list by position, so the list and adapter passed in
 * must be the ones the list view shows. refreshGroups runs the same sync without touching any
 * list.
 */
package com.quaralia.mobileim.action;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.widget.BaseAdapter;

import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.async.DataCallback.DataRefreshCallback;
import com.quaralia.mobileim.actys.IMChattingActivity;
import com.quaralia.mobileim.database2.IMStorage;
import com.quaralia.mobileim.model.IMGroupInfoModel;
import com.quaralia.mobileim.task.SyncGroupListTask;
import com.quaralia.mobileoa.action.RequestUtil;
import com.quaralia.mobileoa.actys.MOABaseFragment;

import java.util.List;

/**
 * 群组列表辅助类
 */
public class IMGroupListHelper {
	/**
	 * The caller's list object, which its adapter renders; this helper changes it in place (clear,
	 * addAll, remove) and never swaps it for a new list.
	 */
	private List<IMGroupInfoModel> groupList;
	private BaseAdapter adapter;
	private Context context;

	public IMGroupListHelper(
					 final MOABaseFragment fragment,
			 		 final SwipeRefreshLayout refreshLayout, 		 
					 final List groups, final BaseAdapter adapter) {
		this.context = fragment.getActivity();
		this.groupList = groups;
		this.adapter = adapter;
		
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 去服务器拉取群组
				SyncGroupListTask syncGroupListTask = new SyncGroupListTask();
				syncGroupListTask.callback = new DataRefreshCallback() {
					@Override
					public void refresh(Object data) {
						// The spinner is stopped before the response check, so it also stops when
						// the sync fails and the list is left unchanged.
						refreshLayout.setRefreshing(false);
						if (!RequestUtil.checkResponse(data, true, fragment.getActivity())) {
							return;
						} else {
							// 刷新界面上的群列表
							groups.clear();
							// Groups (type "1") are added before rooms (type "2"), so the
							// positions openGroupChat receives follow that order.
							groups.addAll(IMStorage.getGroupsByType("1"));
							groups.addAll(IMStorage.getGroupsByType("2"));
							adapter.notifyDataSetChanged();
						}
					}
				};
				syncGroupListTask.start();
			}
		});
	}

	/**
	 * Runs the group sync with no list to update; the callback only lets checkResponse react to
	 * the result using the given context.
	 */
	public static void refreshGroups(final Context context) {
		SyncGroupListTask syncGroupListTask = new SyncGroupListTask();
		syncGroupListTask.callback = new DataRefreshCallback() {
			@Override
			public void refresh(Object data) {
				RequestUtil.checkResponse(data, true, context);
			}
		};
		syncGroupListTask.start();
	}
	
	/**
	 * 打开群聊
	 * @param position
	 */
	public void openGroupChat(int position){		
		IMGroupInfoModel group = groupList.get(position);
		String chattype = group.type;
		// A group the local store no longer holds is treated as dissolved: a toast is shown, the
		// row at that position is dropped from the list and the adapter is refreshed, instead of
		// opening a chat.
		boolean isGroupPresent = IMStorage.isGroupPresent(group.groupid, chattype);
		
		if (isGroupPresent) {
			Intent intent = new Intent(context, IMChattingActivity.class);

			intent.putExtra("type", chattype);
			intent.putExtra("fromSequenceId", group.groupid);
			intent.putExtra("fromName", group.groupname);

			context.startActivity(intent);
		} else {
			ToastHelper.show(context, "该群组已被解散");

			groupList.remove(position);
			adapter.notifyDataSetChanged();
		}
	}
}
