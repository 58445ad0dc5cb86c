/*
 * A lazily created singleton that forwards initialization with default EMOptions, and logout,
 * straight to EMClient.
 */
package com.quaralia.easeim;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;

/**
 * 环信即时通讯：初始化与注销
 */
public class EaseImHelper {

	private static EaseImHelper instance;

	/**
	 * synchronized so that concurrent first calls cannot create two instances.
	 */
	public static synchronized EaseImHelper getInstance() {
		if (instance == null) {
			instance = new EaseImHelper();
		}
		return instance;
	}

	/**
	 * 初始化环信SDK
	 */
	public void init(Context context) {
		// A fresh EMOptions is passed, so every SDK option keeps its default.
		EMClient.getInstance().init(context, new EMOptions());
	}

	/**
	 * 注销环信账号
	 *
	 * @param unbindDeviceToken 是否解绑推送
	 * @param callback          注销结果回调，可为空
	 */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		EMClient.getInstance().logout(unbindDeviceToken, callback);
	}
}
