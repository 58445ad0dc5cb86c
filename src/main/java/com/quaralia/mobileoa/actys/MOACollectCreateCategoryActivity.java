/*
 * A form for creating or renaming a favourites folder; a "name" extra switches flog to "2" (edit).
 * Saving checks the name, then calls addCategory or editCategory, and the asynchronous reply
 * arrives in refresh. On success it sets result -1 (RESULT_OK) and finishes so the caller can
 * reload.
 */
package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.app.ResultDispatcher;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.mobileoa.action.FavoriteAction;
import com.google.gson.JsonObject;

/**
 * 创建收藏夹
 */
public class MOACollectCreateCategoryActivity extends MOABaseActivity implements
		DownloadCallbacks.DownloadListener {

	FavoriteAction moaCollectionAction;
	String ParentCategoryGuid = "";
	Intent mintent;
	@InjectView(R.id.et_folder_name)
	EditText etFolderName;
	@InjectView(R.id.et_folder_des)
	EditText etFolderDes;

	public String CategoryGuid = "";
	String FolderName = "";
	String FolderDes = "";
	/**
	 * "1" means create and "2" means edit; it is set only from the presence of the "name" extra.
	 */
	String flog = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.moa_collect_createcategory_layout);
		getNbBar().setNBTitle("创建收藏夹");
		moaCollectionAction = new FavoriteAction(this);
		mintent = getIntent();
		ParentCategoryGuid = mintent.getStringExtra("guid");
		if (mintent.hasExtra("name")) {// 重命名
			etFolderName.setText(mintent.getStringExtra("name"));
			flog = "2";
		}
		if (mintent.hasExtra("des")) {// 重命名
			etFolderDes.setText(mintent.getStringExtra("des"));
		}
		if (mintent.hasExtra("categoryguid")) {// 重命名
			CategoryGuid = mintent.getStringExtra("categoryguid");
		}

		getNbBar().nbRightText.setText("保存");
		getNbBar().nbRightText.setVisibility(View.VISIBLE);
	}

	@Override
	public void onNBRight() {
		super.onNBRight();

		// The name is not trimmed, so a name made only of spaces passes; anything over 50
		// characters is rejected before any request.
		if (etFolderName.getText().toString().equals("")) {
			ToastHelper.show(getActivity(), "文件夹名称不能为空");

		} else if (etFolderName.getText().toString().length() > 50) {
			ToastHelper.show(getActivity(), "文件夹名称不能过长");

		} else {
			if (flog.equals("1")) {// 创建文件夹
				moaCollectionAction.addCategory(etFolderName.getText().toString(), 
						etFolderDes.getText().toString(),ParentCategoryGuid);

			} else {// 编辑文件夹
				String ename = etFolderName.getText().toString();
				String edes = etFolderDes.getText().toString();
				moaCollectionAction.editCategory(CategoryGuid, ename,
						edes, ParentCategoryGuid);
			}
		}
	}

	@Override
	public void refresh(int taskId, Object obj) {
		// taskId 2 answers the create request and 3 answers the edit request; only a failed create
		// shows an error toast.
		switch (taskId) {
		case 2:
			new ResultDispatcher(this, (JsonObject) obj,
					new ResultDispatcher.BusinessSuccessCallback() {

						@Override
						public void deal() {
							setResult(-1);
							finish();
						}
					}, new ResultDispatcher.BusinessFailureCallback() {

						@Override
						public void deal(String result) {
							ToastHelper.show(getActivity(), "文件夹添加失败，请联系管理员");
						}
					}, null, null).dispatch();
			break;
		case 3:
			new ResultDispatcher(this, (JsonObject) obj,
					new ResultDispatcher.BusinessSuccessCallback() {

						@Override
						public void deal() {
							ToastHelper.show(getActivity(), "修改完成");
							setResult(-1);
							finish();
						}
					}, null, null, null).dispatch();
			break;
		}
	}
}
