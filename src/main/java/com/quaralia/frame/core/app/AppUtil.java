/*
 * Static helpers built on the shared application instance: the storage folder path, a readable
 * device summary and clearing notifications.
 */
package com.quaralia.frame.core.app;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.quaralia.frame.core.utils.MessageReadHelper;

public class AppUtil
{
	/**
	 * 获取当前的Context
	 */
	public static Application getApplicationContext()
	{
		// Throws IllegalStateException if called before EpointBaseApplication.onCreate has
		// registered the instance.
		return EpointBaseApplication.getInstance();
	}

	/**
	 * 获取应用的根目录的路径
	 */
	public static String getStoragePath()
	{
		// Appends a fixed folder to the external storage root, so root "/storage/emulated/0" gives
		// "/storage/emulated/0/epointapp". The folder is not created here.
		return Environment.getExternalStorageDirectory().getPath() + "/epointapp";
	}

	/**
	 * 设备信息：设备码、型号、厂商、系统版本、应用版本
	 */
	public static String getDeviceInfo(Application application)
	{
		// Builds five lines joined by "\n"; for release "9" and SDK level 28 the system line reads
		// "Android 9(28)".
		return "设备码：" + MessageReadHelper.getDeviceId(application) + "\n型号：" + Build.MODEL + "\n厂商：" + Build.MANUFACTURER
				+ "\n系统版本：Android " + Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")\n应用版本："
				+ MessageReadHelper.getVersionName(application);
	}

	/**
	 * 清除未读提醒（通知栏）
	 */
	public static void clearUnread(Context context)
	{
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}
}
