/*
 * Static device and app queries: version name, a stable device id, Wi-Fi MAC, screen size and
 * tablet detection, plus cancelling the notification for a conversation.
 */
package com.quaralia.frame.core.utils;

import java.util.UUID;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.quaralia.frame.core.config.store.ConfigStore;

/**
 * 设备与应用信息
 */
public class MessageReadHelper {

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns an empty string if the package cannot be found.
			return "";
		}
	}

	/**
	 * 设备标识：ANDROID_ID，取不到时使用首次生成并保存的UUID
	 */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null || id.length() == 0) {
			id = ConfigStore.getValue("FrmConfigKeys_DeviceId");
			// The stored value is tested with length(), so ConfigStore.getValue has to return an
			// empty string rather than null for an unset key.
			if (id.length() == 0) {
				// Generated once and saved, so later calls return the same 32 hex characters.
				id = UUID.randomUUID().toString().replace("-", "");
				ConfigStore.setValue("FrmConfigKeys_DeviceId", id);
			}
		}
		return id;
	}

	public static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 屏幕为large及以上视为平板
	 */
	public static boolean isTablet(Context context) {
		// Masks out the size bits, so LARGE and XLARGE count as tablets while NORMAL and SMALL do
		// not.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * 消息已读：取消该会话的通知（通知号为会话ID与会话类型之和）
	 */
	public static void markAsRead(String id, String type, Context context) {
		try {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// The notification id is the numeric sum; for example, id "100" with type "1" gives
			// 101. Non-numeric input is logged, and nothing is cancelled.
			manager.cancel(Integer.parseInt(id) + Integer.parseInt(type));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
}
