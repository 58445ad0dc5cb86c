/*
 * Shows the net disk's folder list and opens a child-files screen for the tapped folder. onCreate
 * shows progress and asks NetDiskAction for the folder list with an empty id. The reply comes back
 * through refresh with flag 1. There ResultDispatcher runs the success callback, which parses the
 * reply into folderLst and sets a new adapter. Taps read folderLst by position, so this list and
 * the adapter's list must stay the same.
 */
package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.app.ResultDispatcher;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.mobileoa.adapter.NetDiskFolderAdapter;
import com.quaralia.mobileoa.action.NetDiskAction;
import com.quaralia.mobileoa.model.MOANetDiskFolderInfoModel;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络硬盘主页面
 * 
 */
public class MOANetdiskActivity extends MOABaseActivity implements AdapterView.OnItemClickListener,
		DownloadCallbacks.DownloadListener
{
	@InjectView(R.id.lvNetDisk)
	ListView listView;

	NetDiskAction moaNetDiskAction;

	List<MOANetDiskFolderInfoModel> folderLst = new ArrayList<MOANetDiskFolderInfoModel>();

	NetDiskFolderAdapter rootAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setLayout(R.layout.moa_netdisk_layout);

		moaNetDiskAction = new NetDiskAction(this);
		showProgress();
		moaNetDiskAction.requestFolderList("");

		listView.setOnItemClickListener(this);

	}

	@Override
	public void refresh(int flag, Object object)
	{
		// Only flag 1 is handled. Progress is hidden before dispatch, so it goes away whether or
		// not the business result is a success.
		if (flag == 1)
		{

			hideProgress();
			// 显示对于文件夹
			new ResultDispatcher(this, (JsonObject) object, new ResultDispatcher.BusinessSuccessCallback()
			{

				@Override
				public void deal()
				{
					// folderLst is replaced rather than appended to, and the adapter is built from
					// this same list, so rows and tap lookups stay aligned.
					folderLst = moaNetDiskAction.parseFolderList((JsonObject) object);
					rootAdapter = new NetDiskFolderAdapter(getActivity(), folderLst);
					listView.setAdapter(rootAdapter);
				}
			}, null, null, null).dispatch();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// position indexes folderLst directly. The folder's FolderID then goes to the child screen
		// as the "folderid" extra.
		MOANetDiskFolderInfoModel data = folderLst.get(position);
		Intent intent = new Intent(MOANetdiskActivity.this.getActivity(), MOANetDiskChildFilesActivity.class);
		intent.putExtra("folderid", data.FolderID);
		MOANetdiskActivity.this.startActivity(intent);

	}
}
