/*
 * Browses a network-disk folder tree one level at a time, loading each level through NetDiskAction
 * and showing it in a swipe-menu list. The backlogic list works as a stack of folder guids:
 * opening a folder pushes its guid, and back pops one guid and reloads the previous level. When
 * only the starting guid remains, back finishes the activity. Server replies arrive in refresh
 * with a numeric flag that chooses the handling: listing, delete, share, cancel-share, upload or
 * save. An upload takes two steps: CurrentFilePath and CurrentFileName keep the chosen file until
 * the flag-9 reply supplies the guids that saveFilesToDisk needs.
 */
package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.quaralia.actionsheet.ActionSheetDialog;
import com.quaralia.frame.R;
import com.quaralia.frame.app.ResultDispatcher;
import com.quaralia.frame.app.theme.ThemeHelper;
import com.quaralia.frame.core.controls.IconClickListener;
import com.quaralia.frame.core.controls.PullMenu2Popup;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.download.DownloadFile;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.mobileoa.adapter.NetDiskFileAdapter;
import com.quaralia.mobileoa.action.DownloadDao;
import com.quaralia.mobileoa.action.MOAPhotoPickerAction;
import com.quaralia.mobileoa.action.NetDiskAction;
import com.quaralia.mobileoa.action.RequestUtil;
import com.quaralia.mobileoa.model.MOANetDiskFileInfoModel;
import com.briralin.FileChooseActivity;
import com.google.gson.JsonObject;
import com.swipemenulistview.SwipeMenu;
import com.swipemenulistview.SwipeMenuCreator;
import com.swipemenulistview.SwipeMenuItem;
import com.swipemenulistview.SwipeMenuListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 网络硬盘文件夹页面
 * 
 */
public class MOANetDiskChildFilesActivity extends MOABaseActivity implements AdapterView.OnItemClickListener,
		DownloadCallbacks.DownloadListener, MOAChooseAttachListActivity.CheckFileCallBack
{
	SwipeMenuListView listView;
	NetDiskAction moaNetDiskAction;

	/**
	 * Stack of folder guids from the starting folder to the one shown, so its last element equals
	 * CurrentParentGuid; backLogic never pops the bottom entry.
	 */
	public List<String> backlogic = new ArrayList<String>();

	/**
	 * Shared with the adapter, which is built over this same list, so it is changed in place
	 * (clear/addAll/remove) and never reassigned.
	 */
	public List<MOANetDiskFileInfoModel> netDiskFilesLst = new ArrayList<MOANetDiskFileInfoModel>();

	NetDiskFileAdapter adapter;

	/**
	 * Folder currently on screen; it is the target for reloads, folder creation and uploads.
	 */
	public String CurrentParentGuid = "";

	/**
	 * Holds the "folderid" extra, which serves both as the root folder guid and as the mode:
	 * "user" and "myshare" enable the swipe menu and decide the share options.
	 */
	public String FileType = "";

	PullMenu2Popup popupWindow;

	/**
	 * Marks attachment-chooser callbacks as belonging to this screen, because the chooser's
	 * callback and tag are handed over through static fields.
	 */
	private final String CHOOSE_FILE_TAG_NetDisk = "CHOOSE_FILE_TAG_NetDisk";

	/**
	 * Keep the file being uploaded between the uploadFile call and the flag-9 reply that triggers
	 * saveFilesToDisk.
	 */
	public String CurrentFilePath = "", CurrentFileName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.getActivity().setTheme(R.style.ActionSheetStyleIOS7);
		setLayout(R.layout.moa_netdisk_layout);

		moaNetDiskAction = new NetDiskAction(this);

		listView = (SwipeMenuListView) this.findViewById(R.id.lvNetDisk);

		// The starting intent must carry "folderid", because the equals calls below dereference
		// it.
		FileType = this.getIntent().getStringExtra("folderid");
		CurrentParentGuid = FileType;
		getNbBar().setNBTitle("网络硬盘");

		if (FileType.equals("user") || FileType.equals("myshare"))
		{

			// Adds two swipe buttons, share first and delete second; onMenuItemClick relies on
			// this order through index 0 and index 1.
			SwipeMenuCreator creator = new SwipeMenuCreator()
			{

				@Override
				public void create(SwipeMenu menu)
				{
					SwipeMenuItem openItem = new SwipeMenuItem(getActivity().getApplicationContext());

					openItem.setBackground(new ColorDrawable(Color.rgb(201, 201, 206)));
					openItem.setWidth(NetDiskAction.dpToPx(90, MOANetDiskChildFilesActivity.this.getActivity()));
					openItem.setTitle("共享");
					openItem.setTitleSize(18);
					// -1 is the ARGB int 0xFFFFFFFF, which is white.
					openItem.setTitleColor(-1);
					menu.addMenuItem(openItem);

					SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity().getApplicationContext());
					deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
					deleteItem.setWidth(NetDiskAction.dpToPx(90, MOANetDiskChildFilesActivity.this.getActivity()));
					deleteItem.setIcon(R.drawable.ic_delete);

					menu.addMenuItem(deleteItem);
				}
			};

			listView.setMenuCreator(creator);

			listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener()
			{

				@Override
				public void onMenuItemClick(int position, SwipeMenu menu, int index)
				{
					// The position indexes netDiskFilesLst directly, since the adapter shows that
					// list in the same order.
					final MOANetDiskFileInfoModel fileModel = netDiskFilesLst.get(position);

					switch (index)
					{
						case 0:

							setShare(fileModel);
							break;
						case 1:
							delete(fileModel);
							break;
					}
				}
			});

			listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener()
			{

				@Override
				public void onSwipeStart(int position)
				{
				}

				@Override
				public void onSwipeEnd(int position)
				{
				}
			});
		}

		// Only the "user" root shows the right nav button that opens the create/upload menu.
		if (FileType.equals("user"))
		{
			// 右侧导航栏
			getNbBar().nbRight.setImageResource(R.drawable.frm_nav_bulb);
			getNbBar().nbRight.setVisibility(View.VISIBLE);
		}

		adapter = new NetDiskFileAdapter(netDiskFilesLst, this.getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// Loads the root first and pushes its guid so that it forms the bottom of the back stack.
		showProgress();
		getFilesTask(CurrentParentGuid);
		backlogic.add(CurrentParentGuid);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		MOANetDiskFileInfoModel file = netDiskFilesLst.get(position);
		// 文件夹
		if (file.IsFolder.equals("1"))
		{
			// Pushes the guid before loading so that back can return here. For example, from root
			// "user", opening A and then B leaves backlogic as [user, A, B].
			CurrentParentGuid = file.Guid;
			backlogic.add(CurrentParentGuid);
			showLoading();
			getFilesTask(CurrentParentGuid);
		}
		else
		{
			// 下载
			DownloadDao downloadDao = new DownloadDao(this);
			String url = file.DownLoadUrl;
			// 需要特殊处理downloadurl
			if (url == null
					|| (!url.startsWith("http://")))
			{
				if (url == null)
				{
					return;
				}
				url = RequestUtil.buildOaApiUrl("") + File.separator + url;
			}
			downloadDao.startDownload(url, file.Name, "网络硬盘", false);
		}
	}

	@Override
	public void onNBBack()
	{
		backLogic();
	}

	/**
	 * 返回键逻辑
	 */
	private void backLogic()
	{
		// Size 1 means the root is shown. Tracing [user, A, B]: back loads A and leaves [user, A],
		// back again loads user and leaves [user], and a third back finishes the activity.
		if (backlogic.size() == 1)
		{
			this.finish();
		}
		else
		{
			int size = backlogic.size();
			String previousGuid = backlogic.get(size - 2);
			backlogic.remove(size - 1);
			CurrentParentGuid = previousGuid;
			showLoading();
			getFilesTask(previousGuid);
		}
	}

	/**
	 * 调用获取用户文件夹的api
	 */
	private void getFilesTask(String parentFolderID)
	{
		// Asynchronous: the list on screen changes only when a flag-2 reply reaches refresh.
		moaNetDiskAction.listFiles(parentFolderID);
	}

	/**
	 * 右键菜单
	 */
	@Override
	public void onNBRight()
	{
		// 弹出"创建文件夹"、"上传文件"对话框
		if (popupWindow == null)
		{
			// add icons and titles to the list
			String[] titles = new String[] { "创建文件夹", "上传文件" };
			int[] icons = new int[] { R.drawable.moa_netdisk_createfile,
					R.drawable.moa_netdisk_uploadfile };

			popupWindow = new PullMenu2Popup(
					getActivity(), getNbBar().nbRight, titles, icons,
					new IconClickListener()
					{

						@Override
						public void iconClick(int index)
						{
							switch (index)
							{
								case 0: // 创建文件夹
									moaNetDiskAction.createFolder(CurrentParentGuid);
									break;
								case 1: // 上传文件
									UploadFileAlter(CurrentParentGuid);
									break;
							}
						}
					});
			popupWindow.setColumnCount(2);
		}
		popupWindow.show();
	}

	@Override
	public void checkedCallBack(String tag, ArrayList<DownloadFile> filelist, HashMap<Integer, DownloadFile> map)
	{
		// Ignores chooser callbacks with other tags. Each chosen attachment gets a fresh random
		// attachGuid and is saved straight into the current folder, skipping the uploadFile step.
		if (CHOOSE_FILE_TAG_NetDisk.equals(tag))
		{
			for (DownloadFile item : filelist)
			{
				String path = item.localPath;

				String fileName = new File(path).getName();
				String attachGuid = UUID.randomUUID().toString();
				HashMap<String, Object> attachObj = new HashMap<String, Object>();
				attachObj.put("name", fileName);
				attachObj.put("path", path);
				attachObj.put("attachGuid", attachGuid);

				moaNetDiskAction.saveFilesToDisk(CurrentParentGuid, attachObj);
			}
		}
	}

	/**
	 * 删除文件
	 * 
	 * @param file
	 */
	public void delete(final MOANetDiskFileInfoModel file)
	{
		String guid = file.Guid;
		// The item is removed from the list at once, without waiting for the server; the flag-5
		// reply only shows a toast.
		moaNetDiskAction.deleteFile(guid);
		netDiskFilesLst.remove(file);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 文件共享
	 * 
	 * @param fileModel
	 */
	public void setShare(final MOANetDiskFileInfoModel fileModel)
	{
		// The options depend on FileType. The click handler matches on label text rather than on
		// index, so these labels must stay identical to the strings compared below.
		String[] items = null;
		if (FileType.equals("user"))
		{
			items = new String[] { "仅对本部门", "完全公开" };
		}
		else if (FileType.equals("myshare"))
		{
			items = new String[] { "取消共享" };
		}
		final String[] itemscp = items;
		ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
		dialog.setCancelText("取消");
		dialog.setItems(items);
		dialog.setItemClickListener(new ActionSheetDialog.ActionSheetItemListener()
		{
			@Override
			public void onItemClick(int which)
			{
				String item = itemscp[which];
				if (item.equals("仅对本部门"))
				{
					moaNetDiskAction.shareFile(fileModel.Guid, false);
				}
				else if (item.equals("完全公开"))
				{
					moaNetDiskAction.shareFile(fileModel.Guid, true);
				}
				else if (item.equals("取消共享"))
				{
					moaNetDiskAction.cancelShare(fileModel.Guid);
				}
			}
		});
		dialog.setCancelable(true);
		dialog.show();
	}

	@Override
	public void refresh(int flag, Object object)
	{
		// Both indicators are hidden for every reply, whatever its flag.
		hideLoading();
		hideProgress();
		if (flag == 2)
		{
			// deal is the success callback handed to ResultDispatcher. Here it replaces the list
			// contents in place so that the adapter's reference stays valid.
			new ResultDispatcher(this, (JsonObject) object, new ResultDispatcher.BusinessSuccessCallback()
			{

				@Override
				public void deal()
				{
					netDiskFilesLst.clear();
					netDiskFilesLst.addAll(moaNetDiskAction.parseFileList((JsonObject) object));
					adapter.notifyDataSetChanged();
				}
			}, null, null, null).dispatch();
		}

		else if (flag == 5)
		{
			new ResultDispatcher(this, (JsonObject) object, new ResultDispatcher.BusinessSuccessCallback()
			{

				@Override
				public void deal()
				{
					ToastHelper.show(getActivity(), "删除成功!");
				}
			}, null, null, null).dispatch();
		}
		else if (flag == 6)
		{
			new ResultDispatcher(this, (JsonObject) object, new ResultDispatcher.BusinessSuccessCallback()
			{

				@Override
				public void deal()
				{
					ToastHelper.show(getActivity(), "共享成功!");
				}
			}, null, null, null).dispatch();
		}
		else if (flag == 7)
		{
			new ResultDispatcher(this, (JsonObject) object, new ResultDispatcher.BusinessSuccessCallback()
			{

				@Override
				public void deal()
				{
					ToastHelper.show(getActivity(), "取消共享成功!");
					// After the share is cancelled, the screen is closed.
					finish();
				}
			}, null, null, null).dispatch();
		}
		else if (flag == 8)
		{
			// This branch does not go through ResultDispatcher and ignores object; it reloads the
			// current folder to show the new file.
			ToastHelper.show(getActivity(), "上传成功!");
			showLoading();
			getFilesTask(CurrentParentGuid);
		}
		else if (flag == 9)
		{
			new ResultDispatcher(this, (JsonObject) object, new ResultDispatcher.BusinessSuccessCallback()
			{
				@Override
				public void deal()
				{
					// Reads UserArea.ClientGuid and UserArea.AttachGuid. ClientGuid, not
					// CurrentParentGuid, becomes the target passed to saveFilesToDisk, together
					// with the stored name and path.
					JsonObject content = ((JsonObject) object).get("UserArea").getAsJsonObject();
					String clientGuid = content.get("ClientGuid").getAsString();

					String attachGuid = content.get("AttachGuid").getAsString();

					HashMap<String, Object> attachObj = new HashMap<String, Object>();

					attachObj.put("name", CurrentFileName);
					attachObj.put("path", CurrentFilePath);
					attachObj.put("attachGuid", attachGuid);
					showLoading();

					moaNetDiskAction.saveFilesToDisk(clientGuid, attachObj);
				}
			}, null, null, null).dispatch();
		}
	}

	private void UploadFileAlter(final String guid)
	{
		String cancel = "取消";
		String[] items = new String[] { "拍照", "相册", "附件库", "本地文件" };
		ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
		dialog.setCancelText(cancel);
		dialog.setItems(items);
		dialog.setItemClickListener(new ActionSheetDialog.ActionSheetItemListener()
		{
			@Override
			public void onItemClick(int which)
			{
				// The photo choices finish in onActivityResult. The local-file choice passes 2,
				// which is the code handled by the requestCode 2 branch.
				switch (which)
				{
					case 0:
						// getTempImagePath must return the same path here and in onActivityResult,
						// because the result handler reads the photo back from that path.
						String tempPath = moaNetDiskAction.getTempImagePath();
						File saveFile = new File(tempPath);
						MOAPhotoPickerAction.takePhoto(MOANetDiskChildFilesActivity.this.getActivity(), saveFile);
						break;
					case 1:
						MOAPhotoPickerAction.pickPhoto(MOANetDiskChildFilesActivity.this.getActivity());
						break;
					case 2:
						// 选择附件
						Intent intent = new Intent(getActivity(), MOAChooseAttachManagerActivity.class);
						// The static fields must be set before startActivity so that the chooser
						// can report back to this instance under this tag.
						MOAChooseAttachListActivity.checkFileCallBack = MOANetDiskChildFilesActivity.this;
						MOAChooseAttachListActivity.tag = CHOOSE_FILE_TAG_NetDisk;
						startActivity(intent);
						break;
					case 3:
						FileChooseActivity.start(getActivity(), 2, ThemeHelper.getCurrentTheme().navBarImage,
								ThemeHelper.getCurrentTheme().textColor);
						break;

				}
			}
		});
		dialog.setCancelable(true);
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		File file;
		long length;
		// 拍照
		if (requestCode == 0)
		{
			if (resultCode == RESULT_OK)
			{
				// Re-derives the camera file from the temp path; the intent data is not used.
				CurrentFilePath = moaNetDiskAction.getTempImagePath();
				CurrentFileName = new File(CurrentFilePath).getName();
				file = new File(CurrentFilePath);
				length = file.length();
				moaNetDiskAction.uploadFile(CurrentFileName, length, CurrentParentGuid);
			}
		}

		// 相册
		else if (requestCode == 1)
		{
			if (resultCode == RESULT_OK)
			{
				Uri imageFileUri = data.getData();
				// Resolves the picked content URI to a file path through the DATA column; a null
				// cursor ends the method without uploading anything.
				Cursor cursor = managedQuery(imageFileUri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				if (cursor == null)
				{
					return;
				}
				int indexOfData = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

				// Only the first row is used.
				if (cursor.getCount() > 0 && cursor.moveToFirst())
				{
					CurrentFilePath = cursor.getString(indexOfData);
					CurrentFileName = new File(CurrentFilePath).getName();
					file = new File(CurrentFilePath);
					length = file.length();
					moaNetDiskAction.uploadFile(CurrentFileName, length, CurrentParentGuid);
				}
			}
		}
		// 本地文件
		else if (requestCode == 2)
		{
			if (resultCode == RESULT_OK && data != null)
			{
				CurrentFilePath = data.getStringExtra("path");
				CurrentFileName = new File(CurrentFilePath).getName();
				long size = 0;
				size = new File(CurrentFilePath).length();
				// Files larger than 8,405,000 bytes are rejected here; the camera and album
				// branches do not check size.
				if (size > 8405000L)
				{
					ToastHelper.show(this, "文件过大,无法上传!");
					return;
				}
				moaNetDiskAction.uploadFile(CurrentFileName, size, CurrentParentGuid);
			}
		}
		else if (requestCode == 14)
		{
			if (resultCode == RESULT_OK)
			{
				// On RESULT_OK the current folder is reloaded, without calling showLoading.
				getFilesTask(CurrentParentGuid);
			}
		}
	}
}
