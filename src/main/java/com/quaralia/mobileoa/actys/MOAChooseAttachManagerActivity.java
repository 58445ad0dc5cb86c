/*
 * Shows a menu of attachment sources and opens MOAChooseAttachListActivity for the one tapped.
 * initData picks the titles and icons, adding a fifth entry when MOABaseInfo.isWxxEnable() returns
 * 1, and the inner adapter renders titles[i] with iconRes[i]. A tap sends the source name as the
 * "type" and "viewtitle" extras and starts the list screen for request 1000. When that screen
 * returns result 1000 this one finishes too, so both close after a confirmed pick.
 */
package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.os.Bundle;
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

import com.quaralia.frame.R;
import com.quaralia.mobileoa.utils.MOABaseInfo;

/**
 * 选择附件</br>
 * 
 */
public class MOAChooseAttachManagerActivity extends MOABaseActivity implements
		AdapterView.OnItemClickListener {

	@InjectView(R.id.moa_attach_manager_listview)
	ListView listView;

	@InjectView(R.id.moa_attach_manager_tab_layout)
	LinearLayout tabLayout;

	@InjectView(R.id.moa_attach_manager_tab_layout_line)
	LinearLayout tabLayoutLine;

	AttacthAdapter adapter;

	/**
	 * titles and iconRes are parallel arrays indexed by row position and must keep the same
	 * length, since getView reads both at one index.
	 */
	String[] titles = new String[] { "待办", "邮件", "分类信息", "网络硬盘" };
	int[] iconRes = new int[] { R.drawable.moa_attacth_icon_todo,
			R.drawable.moa_attacth_icon_mail,
			R.drawable.moa_attacth_icon_classify,
			R.drawable.moa_attacth_icon_netdisk };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.moa_attach_manager);

		getNbBar().setNBTitle("附件库");

		listView.setOnItemClickListener(this);

		// The shared layout's tab strip is hidden here; this menu uses only the list.
		tabLayout.setVisibility(View.GONE);
		tabLayoutLine.setVisibility(View.GONE);

		initData();
	}

	private void initData() {

		if (MOABaseInfo.isWxxEnable() == 1) {
			//若无消息模块，则不展示消息tab
			titles = new String[] { "待办", "邮件", "分类信息", "网络硬盘", "微消息" };
			iconRes = new int[] { R.drawable.moa_attacth_icon_todo,
					R.drawable.moa_attacth_icon_mail,
					R.drawable.moa_attacth_icon_classify,
					R.drawable.moa_attacth_icon_netdisk,
					R.drawable.moa_attacth_icon_other };
		}

		adapter = new AttacthAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1000 && resultCode == 1000) {
			//当子activity中，点确定按钮，将值传回给第一个界面之后，直接finish掉
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, MOAChooseAttachListActivity.class);
		String type;

		// Each case sends the same string as the matching titles entry, so the row order in titles
		// must match these case numbers. Case 4 is reachable only when the fifth entry was added,
		// and any other position starts the list screen with no extras.
		switch (position) {
		case 0:
			type = "待办";
			intent.putExtra("viewtitle", type);
			intent.putExtra("type", type);
			break;
		case 1:
			type = "邮件";
			intent.putExtra("viewtitle", type);
			intent.putExtra("type", type);
			break;
		case 2:
			type = "分类信息";
			intent.putExtra("viewtitle", type);
			intent.putExtra("type", type);
			break;
		case 3:
			type = "网络硬盘";
			intent.putExtra("viewtitle", type);
			intent.putExtra("type", type);
			break;
		case 4:
			type = "微消息";
			intent.putExtra("viewtitle", type);
			intent.putExtra("type", type);
			break;

		default:
			break;
		}
		startActivityForResult(intent, 1000);
	}

	public class AttacthAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count follows titles, so replacing the array in initData before setAdapter
			// decides whether the fifth row appears.
			return titles.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler hodler;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.moa_netdisk_rootfolder_adapter, null);
				hodler = new ViewHodler();
				hodler.iv = (ImageView) convertView.findViewById(R.id.iv);
				hodler.tv = (TextView) convertView.findViewById(R.id.tvName);
				convertView.setTag(hodler);
			} else {
				hodler = (ViewHodler) convertView.getTag();
			}

			String title = titles[position];
			hodler.tv.setText(title);
			hodler.iv.setImageResource(iconRes[position]);

			return convertView;
		}

		class ViewHodler {
			TextView tv;
			ImageView iv;
		}
	}

}
