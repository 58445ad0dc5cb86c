/*
 * Handles the net-disk screens: it lists folders and files, creates, uploads, shares and deletes
 * entries, and converts replies into folder and file models. Each request method builds a task
 * with a fixed integer code and the host activity as listener, so that activity must implement
 * DownloadListener. The listener tells replies apart by these codes: 1 folders, 2 files, 3 new
 * folder, 5 delete, 6 share, 7 cancel share, 8 upload, 9 new file. The parse methods read
 * "UserArea" from those replies. Also supplies helpers for sizes, pixel conversion and file-type
 * icons.
 */
package com.quaralia.mobileoa.action;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.TypedValue;

import com.quaralia.frame.R;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.file.FileSizeFormatter;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.async.DownloadCallbacks.DownloadListener;
import com.quaralia.frame.core.util2.JsonUtil;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.actys.MOANetDiskCreateFolderActivity;
import com.quaralia.mobileoa.model.MOANetDiskFileInfoModel;
import com.quaralia.mobileoa.model.MOANetDiskFolderInfoModel;
import com.quaralia.mobileoa.request.CreateNetDiskFileTask;
import com.quaralia.mobileoa.request.CreateNetDiskFolderTask;
import com.quaralia.mobileoa.request.DeleteNetDiskFileTask;
import com.quaralia.mobileoa.request.NetDiskFileListTask;
import com.quaralia.mobileoa.request.NetDiskFolderListTask;
import com.quaralia.mobileoa.request.ShareNetDiskFileTask;
import com.quaralia.mobileoa.request.UploadAttachmentsTask;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NetDiskAction extends ActionBase {
	/**
	 * Holds the same activity passed to the constructor; used for resources and assets.
	 */
	public Context context;

	public NetDiskAction(MOABaseActivity activity) {
		super(activity);
		context = activity;
	}

	/**
	 * Converts using display density and truncates the float result; 10 dp at density 1.5 gives
	 * 15.
	 */
	public static int dpToPx(int dp, Context context) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/**
	 * Hands the byte count to the formatter as a decimal string.
	 */
	public static String formatFileSize(long bytes) {
		return FileSizeFormatter.formatSize("" + bytes);
	}

	/**
	 * Always the same path, so each new temporary image overwrites the previous one.
	 */
	public String getTempImagePath() {
		return AppUtil.getStoragePath() + "/upload/temp.png";
	}

	/**
	 * Any failure, such as a missing "UserArea" or "FolderList", shows a toast and returns an
	 * empty list.
	 */
	public List<MOANetDiskFolderInfoModel> parseFolderList(JsonObject jsonObj) {
		List<MOANetDiskFolderInfoModel> uploadAtts = new ArrayList<>();
		try {
			JsonObject attachInfoArray = jsonObj.get("UserArea").getAsJsonObject();
			uploadAtts = JsonUtil.fromJsonArray(attachInfoArray.getAsJsonArray("FolderList"), MOANetDiskFolderInfoModel.class, "FolderInfo");

		} catch (Exception _ex) {
			ToastHelper.show("netdiskLst is Null");
		}
		return uploadAtts;
	}


	public List<MOANetDiskFileInfoModel> parseFileList(JsonObject jsonObj) {
		List<MOANetDiskFileInfoModel> uploadAtts = new ArrayList<>();
		// Read outside the try block, so a reply without "UserArea" throws to the caller rather
		// than giving an empty list.
		JsonObject attachInfoArray = jsonObj.get("UserArea").getAsJsonObject();
		try {
			// A missing or non-array "ChildFilesList" is caught and yields an empty list, meaning
			// the folder has no files.
			uploadAtts = JsonUtil.fromJsonArray(attachInfoArray.get("ChildFilesList").getAsJsonArray(), MOANetDiskFileInfoModel.class, "ChildFilesInfo");
		} catch (Exception ex) {
			//暂无文件
		}

		return uploadAtts;
	}

	// 获取文件夹列表
	public void requestFolderList(String parentGuid) {
		NetDiskFolderListTask folderListTask = new NetDiskFolderListTask(1,
				(DownloadListener) activity);
		folderListTask.parentFolderGuid = parentGuid;
		folderListTask.start();
	}

	//新建文件
	public void uploadFile(String fileName, long fileLength, String parentGuid) {
		CreateNetDiskFileTask task = new CreateNetDiskFileTask(9, (DownloadListener) activity);
		task.fileName = fileName;
		task.fileContentLength = fileLength;
		task.parentFolderGuid = parentGuid;
		task.start();
	}


	//上传文件到硬盘
	public void saveFilesToDisk(String fileID, HashMap<String, Object> hashMap) {
		List<HashMap<String, Object>> attachsList = new ArrayList<>();
		attachsList.add(hashMap);
		UploadAttachmentsTask getFilesUrlTask = new UploadAttachmentsTask(
				8, (DownloadListener) activity);
		getFilesUrlTask.attachments = attachsList;
		getFilesUrlTask.clientGuid = fileID;
		getFilesUrlTask.type = "NetHardDisk";
		getFilesUrlTask.start();
	}

	//分享文件
	public void shareFile(String fileGuid, boolean isShareAll) {
		ShareNetDiskFileTask shareNetDiskFileTask = new ShareNetDiskFileTask(6, (DownloadListener) activity);
		shareNetDiskFileTask.fileGuid = fileGuid;
		// Only one of the two target fields is set: "ALL" for roles, or else the organisation unit
		// guid kept in ConfigStore.
		if (isShareAll) {
			shareNetDiskFileTask.roleGuidList = "ALL";
		} else {
			shareNetDiskFileTask.ouGuidList = ConfigStore.getValue("MOA_KEY_OUGuid");
		}
		shareNetDiskFileTask.start();
	}

	//获取文件列表
	public void listFiles(String parentGuid) {
		NetDiskFileListTask netDiskFileListTask = new NetDiskFileListTask(2, (DownloadListener) activity);
		netDiskFileListTask.parentFolderGuid = parentGuid;
		netDiskFileListTask.start();
	}

	public void saveFolder(String folderName, String parentGuid) {
		CreateNetDiskFolderTask createNetDiskFolderTask = new CreateNetDiskFolderTask(3, (DownloadListener) activity);
		createNetDiskFolderTask.folderName = folderName;
		createNetDiskFolderTask.parentFolderGuid = parentGuid;
		createNetDiskFolderTask.start();
	}

	public Bitmap getFileIcon(String fileName) {
		String type = "article";
		if (!TextUtils.isEmpty(fileName) && fileName.contains(".")) {
			type = fileName.substring(fileName.lastIndexOf(".") + 1);
		}
		try {
			Bitmap bmp = BitmapFactory.decodeStream(context
					.getResources().getAssets()
					.open("imgRes/attachicon/ico_" + type + "_large@2x.png"));
			// If the asset exists but cannot be decoded, the generic article asset is used
			// instead.
			if (bmp == null) {
				bmp = BitmapFactory.decodeStream(context
						.getResources().getAssets()
						.open("imgRes/attachicon/ico_article_large@2x.png"));
			}
			return bmp;
		} catch (IOException e) {
			return BitmapFactory.decodeResource(context.getResources(),
					R.drawable.img_netdisk_article);

		}
	}

	/**
	 * The new folder is made in the launched screen. Its result returns to the activity's
	 * onActivityResult with request code 14.
	 */
	public void createFolder(String parentGuid) {

		final Intent intent = new Intent(activity, MOANetDiskCreateFolderActivity.class);
		intent.putExtra("parentguid", parentGuid);
		activity.startActivityForResult(intent, 14);

	}

	public void deleteFile(String fileGuid) {
		DeleteNetDiskFileTask deleteNetDiskFileTask = new DeleteNetDiskFileTask(5, (DownloadListener) activity);
		deleteNetDiskFileTask.fileGuid = fileGuid;
		deleteNetDiskFileTask.start();
	}

	/**
	 * Reuses the delete task class, but with code 7 so the reply can be told apart from a real
	 * delete (code 5).
	 */
	public void cancelShare(String fileGuid) {
		DeleteNetDiskFileTask deleteNetDiskFileTask = new DeleteNetDiskFileTask(7, (DownloadListener) activity);
		deleteNetDiskFileTask.fileGuid = fileGuid;
		deleteNetDiskFileTask.start();
	}

}
