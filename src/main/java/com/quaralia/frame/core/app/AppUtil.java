package com.quaralia.frame.core.app;

import android.app.Application;
import android.os.Environment;

public class AppUtil
{
	/**
	 * 获取当前的Context
	 */
	public static Application getApplicationContext()
	{
		return EpointBaseApplication.getInstance();
	}

	/**
	 * 获取应用的根目录的路径
	 */
	public static String getStoragePath()
	{
		return Environment.getExternalStorageDirectory().getPath() + "/epointapp";
	}
}
