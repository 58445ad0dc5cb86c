/*
 * Lists the members of one group, identified by the groupId and type intent extras, first from
 * IMStorage and then again after a background sync. The sync task reports back through refresh
 * with its task id; on success memberList is refilled in place from storage and the inner adapter,
 * which reads memberList directly, is notified. Tapping a member maps its memberid to a user guid
 * and opens the contact detail screen with the address-book record.
 */
package com.quaralia.mobileim.actys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnItemClick;

import com.quaralia.frame.R;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.mobileim.database2.IMStorage;
import com.quaralia.mobileim.model.IMGroupMemberModel;
import com.quaralia.mobileim.task.SyncGroupMembersTask;
import com.quaralia.mobileoa.action.AddressBookSyncer;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.actys.MOAContactsDetailActivity;

import java.util.HashMap;
import java.util.List;

public class IMGroupsMemberActivity extends MOABaseActivity implements
		DownloadCallbacks.DownloadListener {

	/**
	 * Passed to the sync task and matched in refresh to route its result.
	 */
	public final int GetGroupMembers_TaskId = 0;

	@InjectView(R.id.im_lv)
	ListView lv;
	private MyAdapter adapter;
	private String groupId, type;

	private List<IMGroupMemberModel> memberList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.im_currentfriends_activity);
		initData();
	}

	private void initData() {
		type = getIntent().getStringExtra("type");
		groupId = getIntent().getStringExtra("groupId");
		memberList = IMStorage.getGroupMembers(groupId,
				type);

		adapter = new MyAdapter(this);
		lv.setAdapter(adapter);

		// Any other type value leaves the title unset.
		if ("1".equals(type)) {
			getNbBar().setNBTitle("群成员");
		} else if ("2".equals(type)) {
			getNbBar().setNBTitle("讨论组成员");
		}

		getGroupMembers();
	}

	private void getGroupMembers() {

		SyncGroupMembersTask task = new SyncGroupMembersTask(
				GetGroupMembers_TaskId, this);
		task.groupId = groupId;
		task.groupType = type;
		task.start();

	}

	@Override
	public void refresh(int taskId, Object result) {
		switch (taskId) {

		case GetGroupMembers_TaskId:
			// For this task id the result is treated as a Boolean success flag.
			boolean res = (Boolean) result;
			if (res) {
				// Clearing and refilling the same list, rather than reassigning it, keeps the
				// adapter's getCount and getView in step with it.
				memberList.clear();
				memberList.addAll(IMStorage.getGroupMembers(
						groupId, type));
				adapter.notifyDataSetChanged();

			} else {
				ToastHelper.show(getContext(),
						"成员信息刷新失败!");
			}
			break;

		default:
			break;
		}
	}

	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		/**
		 * Holds whichever row was bound last; it is reassigned on every getView call.
		 */
		ViewHolder holder = null;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return memberList.size();
		}

		@Override
		public Object getItem(int position) {
			return memberList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows carry the ViewHolder set as their tag when first inflated, so
			// findViewById runs only once per row view.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.im_groups_item_view,
						null);
				holder.img = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.title = (TextView) convertView
						.findViewById(R.id.tv_title);
				convertView.setTag(holder);
			}
			holder.img.setBackgroundResource(R.drawable.img_im_person);
			String memberName = memberList.get(position).name;
			// An ismanager value of "1" appends the administrator suffix to the displayed name.
			if("1".equals(memberList.get(position).ismanager)){
				memberName += "(管理员)";
			}
			holder.title.setText(memberName);
			return convertView;
		}

	}

	@OnItemClick(R.id.im_lv)
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		String guid = IMStorage
				.getUserGuid(memberList.get(position).memberid);
		HashMap<String, Object> map = new AddressBookSyncer(this)
				.getUserByGuid(guid);
		// If the address book returns an empty map, a prompt to sync data is shown instead of the
		// detail screen.
		if (!map.isEmpty()) {
			Intent intent = new Intent(getActivity(),
					MOAContactsDetailActivity.class);
			intent.putExtra("userMap", map);
			startActivity(intent);
		} else {
			ToastHelper.show(getContext(),
					"个人信息异常,请先同步数据!");
		}
	}

	public final class ViewHolder {
		public ImageView img;
		public TextView title;
	}

}
