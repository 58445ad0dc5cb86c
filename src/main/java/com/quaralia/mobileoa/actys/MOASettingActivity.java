/*
 * Shows the settings list built by SettingItemFactory, with each row running its item's listener,
 * and animates an address-book resync on a circular progress bar. synDataAndShowWaitUI starts the
 * resync and seeds the handler loop. A broadcast receiver stores the reported progress in
 * synPercent, and the handler reposts itself every 30 ms, moving the bar one percent per tick
 * toward that value. The loop ends at 100, or when synPercent is 0 or below. On success the row at
 * index 3 gets the stored sync time, while updateCache puts the image cache size into the row at
 * index 4.
 */
package com.quaralia.mobileoa.actys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.circleprogressbar.CircleProgressbar;
import com.quaralia.frame.R;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.file.FileSizeFormatter;
import com.quaralia.frame.core.util2.DialogHelper;
import com.quaralia.mobileoa.action.AddressBookSyncer;
import com.quaralia.mobileoa.action.NetDiskAction;
import com.quaralia.mobileoa.action.RequestUtil;
import com.quaralia.mobileoa.action.SettingItemFactory;
import com.quaralia.mobileoa.model.SetItem;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 配置界面
 */
public class MOASettingActivity extends MOABaseActivity implements AdapterView.OnItemClickListener {

	@InjectView(R.id.setListView)
	ListView setListView;
	@InjectView(R.id.quitButton)
	TextView quitButton;

	@InjectView(R.id.circleProgressbar)
	CircleProgressbar circleProgressbar;
	@InjectView(R.id.circleProgressbarLayout)
	LinearLayout circleProgressbarLayout;

	/**
	 * Starting at 1 keeps the handler from ending the loop before the first broadcast; a value of
	 * 0 or below both stops the loop and skips the completion dialog.
	 */
	private int synPercent = 1;
	AddressBookSyncer synAction;
	List<SetItem> itemList;

	BroadcastReceiver synPercentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 在这里可以使用接收到的信息
			float percent = intent.getFloatExtra("Percent", 0);
			// The broadcast carries a fraction that is truncated to a percent, e.g. 0.375 becomes
			// 37; a missing extra gives 0, which ends the loop without the completion dialog.
			synPercent = (int) (percent * 100);
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int percent = (Integer) msg.obj;
			// msg.obj is the percent carried from the previous tick; reaching 100, or synPercent
			// falling to 0 or below, hides both progress views.
			if (percent >= 100 || synPercent <= 0) {
				// 通讯录同步完成，隐藏同步等待界面
				circleProgressbar.setVisibility(View.GONE);
				circleProgressbarLayout.setVisibility(View.GONE);
				// Only a positive synPercent counts as a finished sync that shows the dialog and
				// refreshes the time row.
				if (synPercent > 0) {
					// 刷新上次同步时间项
					DialogHelper.show(getActivity(), "通讯录同步完成");
					if (setListView != null && setListView.getAdapter() != null) {
						// Relies on the row at index 3 from SettingItemFactory showing the sync
						// time; its tips change in place and the adapter is told to redraw.
						SetItem item = (SetItem) setListView.getAdapter().getItem(3);
						item.tips = ConfigStore.getValue("Key_Syn_Time");
						((SetListAdapter) setListView.getAdapter()).notifyDataSetChanged();
					}
				}
			} else {
				Message mess = new Message();
				mess.what = 0;
				mess.obj = percent;
				// The value moves one step per tick only while it is behind synPercent, and the
				// bar shows one less. With synPercent 40 and percent 10, the bar reaches 39 after
				// 30 ticks, about 0.9 s. Otherwise the same value is reposted to wait for the next
				// broadcast.
				if (synPercent > percent) {
					percent++;
					circleProgressbar.setPercent(percent - 1);
					mess.obj = percent;
				}
				handler.sendMessageDelayed(mess, 30);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getNbBar().setNBTitle("");
		setLayout(R.layout.moa_setting);
		setListView.setOnItemClickListener(this);
		// itemList must exist before the adapter is set and before updateCache, which writes into
		// index 4 and notifies the adapter already on the list.
		itemList = new SettingItemFactory(this).buildSettingItems();

		setListView.setAdapter(new SetListAdapter());
		updateCache();
		// 显示当前登录账号
		quitButton.setText("退出当前账号(" + MOABaseInfo.getUserLoginId() + ")");

		circleProgressbar.setNormalBorderColor(Color.LTGRAY);
		circleProgressbar.setFinishedBorderColor(Color.WHITE);

		// 同步百分比广播接口
		IntentFilter it = new IntentFilter("BroadCast_SynPercent_Action");
		// Registered here and unregistered in onDestroy, so progress broadcasts reach this screen
		// only while it exists.
		registerReceiver(synPercentReceiver, it);

		synAction = new AddressBookSyncer(this);
	}

	@Override
	protected void onDestroy() {
		// Removing every pending message stops the 30 ms loop from touching views of a destroyed
		// activity.
		super.onDestroy();

		// 关闭广播事件
		unregisterReceiver(synPercentReceiver);
		// 停止同步进度的刷新
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each SetItem carries its own listener, so what a row does is decided when the items are
		// built, not here.
		itemList.get(position).listener.click();
	}

	@OnClick(R.id.rl_quitButton)
	public void quitLogin() {
		RequestUtil.logout2(getActivity());
	}

	/**
	 * The wait views are shown before the resync starts, and the handler is seeded with 0 so the
	 * bar animates up from the bottom.
	 */
	public void synDataAndShowWaitUI() {
		circleProgressbar.setVisibility(View.VISIBLE);
		circleProgressbarLayout.setVisibility(View.VISIBLE);
		// 重新同步通信录
		synAction.clearAndResync();

		// 更新进度条
		Message mess = new Message();
		mess.what = 0;
		mess.obj = 0;
		handler.sendMessage(mess);
	}

	public void updateCache() {
		// The directory size in KB is cast to long and multiplied by 1024 to get bytes, e.g. 2048
		// KB gives 2097152 bytes before formatting.
		long fs = (long) FileSizeFormatter.getDirSizeKb(ImageLoader.getInstance().getDiskCache().getDirectory()) * 1024;
		itemList.get(4).tips = NetDiskAction.formatFileSize(fs);
		((SetListAdapter) setListView.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * 适配器
	 */
	class SetListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; clicks rely on the position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// A row is inflated once and its views are cached in a ViewHolder tag, so a
				// recycled row only gets new text; ivArrow is looked up but never changed here.
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.moa_setlist_adapter, null);

				holder.titleItem = (TextView) convertView.findViewById(R.id.titleItem);
				holder.ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
				holder.tipsItem = (TextView) convertView.findViewById(R.id.tipsItem);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			SetItem item = itemList.get(position);

			holder.titleItem.setText(item.title);
			holder.tipsItem.setText(item.tips);

			return convertView;
		}

	}

	/**
	 * Holds the views found once per inflated row so getView can skip findViewById on reuse.
	 */
	public class ViewHolder {

		public TextView titleItem;
		public TextView tipsItem;
		public ImageView ivArrow;

	}

}
