/*
 * Checks in the background for a different app version and offers to download it. VersionCheckTask
 * delivers a MobileVersionInfo to the refresh callback. If its version differs from the installed
 * version name, a dialog shows the update notes, and its download button starts a DownloadThread
 * that saves the APK in the update directory. The optional UpdateCallback runs only when no dialog
 * is shown, that is, when no info arrived or the versions are equal.
 */
package com.quaralia.frame.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.download.DownloadThread;
import com.quaralia.frame.core.utils.MessageReadHelper;
import com.quaralia.frame.core.async.DataCallback.DataRefreshCallback;
import com.quaralia.frame.task.VersionCheckTask;
import com.quaralia.frame.bean.MobileVersionInfo;
import com.quaralia.mobileoa.utils.MOABaseInfo;

public class UpdateChecker {
	
	/**
	 * 检查更新，有新版本时提示下载
	 */
	public static void checkForUpdate(final Activity context, final UpdateCallback updateCallback) {
		
		VersionCheckTask updateChecker = new VersionCheckTask();
		updateChecker.callback = new DataRefreshCallback() {

			@Override
			public void refresh(Object data) {
				if (data != null) {
					final MobileVersionInfo updateInfo = (MobileVersionInfo) data;

					String versionName = getVersionName();
					// This is plain string equality, so any difference counts as an update,
					// including a lower server version.
					if (!versionName.equals(updateInfo.version)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);

						builder.setMessage(updateInfo.updateInfo);
						builder.setTitle("新版本V" + updateInfo.version);

						builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								DownloadThread downloader = new DownloadThread(context, getApkDownloadUrl(),
										getUpdateApkPath(updateInfo.version));
								downloader.start();
							}
						});

						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						});

						builder.create().show();
						// Returning here skips updateCallback, so the caller is not notified while
						// the update dialog is displayed.
						return;
					}
					else {
						if (updateCallback == null) {
							return;
						}
					}
				}
				else {
					if (updateCallback == null) {
						return;
					}
				}
				
				// This is reached only when the data is null or the versions match, and only with
				// a non-null callback.
				updateCallback.deal();

			}
		};
		
		updateChecker.start();
	}
	
	public interface UpdateCallback {
		public void deal();
	};
	
	/**
	 * 获取下载地址
	 */
	public static String getApkDownloadUrl() {
		// Both URLs are built from the platform base URL and the app GUID, inside the same
		// updateclient folder.
		String url = String.format("%s/mobileconfig/updateclient/%s/android_phone.apk", MOABaseInfo.getPlatformURL(),
				MOABaseInfo.getAppGuid());
		return url;
	}
	
	/**
	 * 获取更新URL
	 */
	public static String getUpdateCheckUrl() {
		String url = String.format("%s/mobileconfig/updateclient/%s/update_androidphone.xml", MOABaseInfo.getPlatformURL(),
				MOABaseInfo.getAppGuid());
		return url;
	}
	
	/**
	 * 获取更新路径
	 */
	public static String getUpdateApkPath(String version) {
		// The version string goes between updateV and .apk, inside the update directory that
		// StorageSetup creates.
		return AppUtil.getStoragePath() + "/update/updateV" + version + ".apk";
	}
	
	/**
	 * 获取当前版本名称
	 */
	public static String getVersionName() {
		return MessageReadHelper.getVersionName(AppUtil.getApplicationContext());
	}
	
}
