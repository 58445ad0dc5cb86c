/*
 * Reads a folder name and asks NetDiskAction to create it under the "parentguid" intent extra.
 * When a flag-3 reply passes through ResultDispatcher, the activity returns RESULT_OK and closes.
 */
package com.quaralia.mobileoa.actys;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.app.ResultDispatcher;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.mobileoa.action.NetDiskAction;
import com.google.gson.JsonObject;

/**
 * 创建文件夹页面
 * 
 */
public class MOANetDiskCreateFolderActivity extends MOABaseActivity implements DownloadCallbacks.DownloadListener
{

	@InjectView(R.id.etFolderName)
	EditText etFolderName;

	NetDiskAction moaNetDiskAction;

	String parentGuid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setLayout(R.layout.moa_netdisk_creatfolder_activity);

		parentGuid = getIntent().getStringExtra("parentguid");

		moaNetDiskAction = new NetDiskAction(this);
		getNbBar().nbRightText.setText("保存");
		getNbBar().nbRightText.setVisibility(View.VISIBLE);

	}

	@Override
	public void onNBRight()
	{
		super.onNBRight();
		// The name is trimmed, then newlines become spaces, so "  a\nb " becomes "a b".
		String foldername = etFolderName.getText().toString().trim().replace("\n", " ");
		// Blank input also clears the field, removing any whitespace-only text.
		if (foldername.equals(""))
		{
			etFolderName.setText("");
			ToastHelper.show(getActivity(), "请输入文件夹名称");
		}
		else if (foldername.length() > 50)
		{
			ToastHelper.show(getActivity(), "文件夹名称过长");
		}
		else
		{
			moaNetDiskAction.saveFolder(foldername.trim(), parentGuid);
		}
	}

	@Override
	public void refresh(int flag, Object object)
	{
		if (flag == 3)
		{
			new ResultDispatcher(this, (JsonObject) object, new ResultDispatcher.BusinessSuccessCallback()
			{
				@Override
				public void deal()
				{
					// The caller receives RESULT_OK only after a successful reply.
					setResult(RESULT_OK);
					finish();
				}
			}, null, null, null).dispatch();
		}
	}
}
