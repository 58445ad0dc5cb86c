/*
 * Lets the user build the attachment list for a mail being written, then returns that list to the
 * caller. The list arrives in the intent extra "selectedAttach" and goes back under the same key
 * when the user leaves. An action sheet offers four sources: camera, gallery, attachment library
 * and local file chooser. Camera, gallery and file-chooser paths arrive through onActivityResult,
 * and library picks arrive through checkedCallBack. Each path goes through addAttachFile, which
 * checks that the file exists and is under 8 MB. The shared mData list backs the adapter, the
 * swipe-to-delete menu and the returned result.
 */
package com.quaralia.mobileoa.actys;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnItemClick;

import com.quaralia.actionsheet.ActionSheetDialog;
import com.quaralia.frame.R;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.utils.PhotoSelector;
import com.quaralia.frame.core.datetime.DateUtil;
import com.quaralia.frame.core.file.FileOpener;
import com.quaralia.frame.core.download.DownloadFile;
import com.quaralia.frame.app.theme.ThemeHelper;
import com.quaralia.mobileoa.action.MOAPhotoPickerAction;
import com.quaralia.mobileoa.action.NetDiskAction;
import com.briralin.FileChooseActivity;
import com.swipemenulistview.SwipeMenu;
import com.swipemenulistview.SwipeMenuCreator;
import com.swipemenulistview.SwipeMenuItem;
import com.swipemenulistview.SwipeMenuListView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 邮箱--添加附件
 */
public class MOAAttachUploadActivity extends MOABaseActivity implements ActionSheetDialog.ActionSheetItemListener, MOAChooseAttachListActivity.CheckFileCallBack{
	@InjectView(R.id.lv)
	SwipeMenuListView lv;

	private AttachAdapter mAdapter;
	/**
	 * Each entry holds "name", "path" and "length" (a formatted size string). The list stays null
	 * until initView runs.
	 */
	private List<HashMap<String, Object>> mData;
	/**
	 * The camera writes its photo to this file. It is saved and restored across recreation so the
	 * result for request 0 can still find the photo.
	 */
	private File attachFile;
	private NetDiskAction netDiskAction;
	private PhotoSelector photoSelector;
	/**
	 * This tag is put on MOAChooseAttachListActivity before it opens, and checkedCallBack ignores
	 * callbacks that carry any other tag.
	 */
	private final String CHOOSE_FILE_TAG_MAIL = "CHOOSE_FILE_TAG_MAIL";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each case either returns early, for a cancel or missing data, or sets path. Only a set
		// path reaches addAttachFile.
		String path = "";
		switch (requestCode) {
		case 0:// 拍照
			if (resultCode == Activity.RESULT_OK) {
				// The camera result carries no path, so the path comes from attachFile, chosen in
				// onItemClick before launch.
				path = attachFile.getAbsolutePath();
			} else {
				return;
			}
			break;
		case 1:// 系统相册
			if (resultCode == Activity.RESULT_OK) {
				Uri originalUri = data.getData();
				// Every column of the picked row is copied into a map keyed by column name, and
				// then the DATA column supplies the file path.
				Cursor c = getContentResolver().query(originalUri, null, null, null, null);
				if (c != null) {
					HashMap<String, String> map = new HashMap<String, String>();
					try {
						if (c.moveToFirst()) {
							for (int i = 0; i < c.getColumnCount(); i++) {
								String propName = c.getColumnName(i);
								String propValue = c.getString(i);
								map.put(propName, propValue);
							}
						}
					} finally {
						// The cursor is closed in finally, so it is released even if reading a
						// column throws.
						c.close();
					}
					path = map.get(MediaStore.Images.Media.DATA);
					// A missing DATA column or a file no longer on disk shows a toast and adds
					// nothing.
					if (path == null || !new File(path).exists()) {
						ToastHelper.show(getContext(), "您选择的图片不存在");
						return;
					}
				} else {
					return;
				}

			} else {
				return;
			}
			break;
		case 2:// 选择本地文件
			if (resultCode == Activity.RESULT_OK && data != null) {
				// Request code 2 matches the code passed to FileChooseActivity.start in
				// onItemClick, and the chosen path comes in the "path" extra.
				path = data.getStringExtra("path");
			} else {
				return;
			}
			break;
		default:
			return;
		}
		addAttachFile(path);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (attachFile != null) {
			outState.putString("attachFile", attachFile.getAbsolutePath());
		}
	}

	@Override
	public void onBackPressed() {
		onNBBack();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This restores the camera target before any result for request 0 is delivered.
		if (savedInstanceState != null && savedInstanceState.getString("attachFile") != null) {
			attachFile = new File(savedInstanceState.getString("attachFile"));
		}

		setLayout(R.layout.moa_email_addattach_layout);

		getNbBar().nbRightText.setText("增加");
		getNbBar().nbRightText.setVisibility(View.VISIBLE);

		getActivity().setTheme(R.style.ActionSheetStyleIOS7);
		netDiskAction = new NetDiskAction(this);
		photoSelector = new PhotoSelector();
		photoSelector.setSavePath(AppUtil.getStoragePath() + "/upload/");
		initView();
	}

	@Override
	public void onItemClick(int index) {
		switch (index) {
		case 0:
			// The name is the current time as 14 digits (yyyyMMddHHmmss) followed by ".jpg",
			// inside the upload folder.
			attachFile = new File(AppUtil.getStoragePath() + "/upload",
					DateUtil.formatDate(new Date(), "yyyyMMddHHmmss") + ".jpg");
			MOAPhotoPickerAction.takePhoto(MOAAttachUploadActivity.this.getActivity(), attachFile);
			break;
		case 1:
			MOAPhotoPickerAction.pickPhoto(MOAAttachUploadActivity.this.getActivity());
			break;
		case 2:
			Intent intent = new Intent(this, MOAChooseAttachManagerActivity.class);
			// These static fields are set before launch, so the selection returns through
			// checkedCallBack rather than onActivityResult.
			MOAChooseAttachListActivity.checkFileCallBack = this;
			MOAChooseAttachListActivity.tag = CHOOSE_FILE_TAG_MAIL;
			this.startActivity(intent);
			break;
		case 3:
			FileChooseActivity.start(getActivity(), 2, ThemeHelper.getCurrentTheme().navBarImage, ThemeHelper.getCurrentTheme().textColor);
			break;
		}
	}

	@OnItemClick(R.id.lv)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes mData directly, because the adapter shows mData in order.
		HashMap<String, Object> map = mData.get(position);
		FileOpener.openFile(getActivity(), new File(map.get("path").toString()));
	}

	@Override
	public void onNBBack() {
		// 把附件列表传给写邮件界面
		Intent intent = new Intent(getActivity(), MOAMailEditActivity.class);
		// The full current list is returned with RESULT_OK, even if unchanged, under the same key
		// that initView reads.
		intent.putExtra("selectedAttach", (Serializable) mData);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onNBRight() {
		super.onNBRight();
		// Tapping the right-hand "增加" text opens the source picker, and a tap outside the sheet
		// cancels it.
		ActionSheetDialog actionSheet = new ActionSheetDialog(this.getActivity());
		actionSheet.setCancelText("取消");
		actionSheet.setItems("拍照", "相册", "附件库", "本地文件");
		actionSheet.setItemClickListener(this);
		actionSheet.setCanceledOnTouchOutside(true);
		actionSheet.show();
	}

	/**
	 * 初始化列表
	 */
	private void initView() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {// 侧滑删除

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(MOAAttachUploadActivity.this.getActivity().getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));// 背景颜色
				deleteItem.setWidth(NetDiskAction.dpToPx(90, MOAAttachUploadActivity.this.getContext()));
				deleteItem.setIcon(R.drawable.ic_delete);
				// Only one menu item is added, so index 0 in the click listener below is delete.
				menu.addMenuItem(deleteItem);
			}
		};
		lv.setMenuCreator(creator);

		lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					// Removing from mData and then notifying keeps the list view in step with the
					// data that will be returned.
					mData.remove(position);
					mAdapter.notifyDataSetChanged();
					break;
				}
			}
		});

		// The caller's serialized list is edited in place. Without an extra, editing starts from
		// an empty list.
		mData = (List<HashMap<String, Object>>) getIntent().getSerializableExtra("selectedAttach");
		if (mData == null)
			mData = new ArrayList<HashMap<String, Object>>();
		mAdapter = new AttachAdapter();
		lv.setAdapter(mAdapter);
	}

	/**
	 * 增加附件
	 */
	private void addAttachFile(String fileName) {
		attachFile = new File(fileName);
		if (attachFile.exists()) {
			long fileLength = MOAPhotoPickerAction.getFileSize(attachFile);
			// The limit is 8 × 1024 × 1024 = 8,388,608 bytes, so a 9 MB file is rejected with a
			// toast and not added.
			if (fileLength > 8 * 1024 * 1024) {
				ToastHelper.show(getContext(), "请选择小于8M的文件!");
			} else {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("name", attachFile.getName());
				map.put("path", fileName);
				map.put("length", NetDiskAction.formatFileSize(fileLength));
				mData.add(map);
				mAdapter.notifyDataSetChanged();
			}

		} else {
			ToastHelper.show(getContext(), "您选择的文件不存在!");
		}
		// attachFile is replaced after every attempt, whether the file was added or rejected.
		attachFile = new File("");
	}


	/**
	 * 附件列表适配器
	 *
	 */
	class AttachAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public HashMap<String, Object> getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when no recycled view is given. The ViewHolder constructor
			// stores itself as the tag, so getTag works for new and recycled rows alike.
			if (convertView == null) {
				convertView = View.inflate(MOAAttachUploadActivity.this.getActivity().getApplicationContext(), R.layout.moa_email_addattach_adapter, null);
				holder = new ViewHolder(convertView);
			}
			holder = (ViewHolder) convertView.getTag();
			HashMap<String, Object> map = getItem(position);
			// The icon is chosen from the file name alone.
			holder.iv_icon.setImageBitmap(netDiskAction.getFileIcon(map.get("name").toString()));

			holder.tv_name.setText(map.get("name").toString());
			holder.tv_length.setText(map.get("length").toString());
			return convertView;
		}

		class ViewHolder {
			ImageView iv_icon;
			TextView tv_name;
			TextView tv_length;

			public ViewHolder(View convertView) {
				iv_icon = (ImageView) convertView.findViewById(R.id.ivAttachIcon);
				tv_name = (TextView) convertView.findViewById(R.id.tvFileName);
				tv_length = (TextView) convertView.findViewById(R.id.tvFileLength);
				convertView.setTag(this);
			}
		}
	}

	@Override
	public void checkedCallBack(String tag, ArrayList<DownloadFile> fileList, HashMap<Integer, DownloadFile> fileMap) {
		if (CHOOSE_FILE_TAG_MAIL.equals(tag)) {
			// Each chosen file goes through the same existence and size checks, so every failing
			// file shows its own toast.
			for(DownloadFile file: fileList){
				addAttachFile(file.localPath);
			}
		}
	}
}
