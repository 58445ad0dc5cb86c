package com.quaralia.mobileoa.action;

import com.quaralia.frame.core.app.BaseActivity;
import com.quaralia.frame.core.log.ToastUtil;

/**
 * Action的基类
 */
public class ActionBase {
	public BaseActivity activity;

	/**
	 * Action的基类
	 * 
	 * @param activity
	 */
	public ActionBase(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * 打印日志
	 * 
	 * @param title
	 * @param text
	 */
	public static synchronized void logAsync(final String title,
			final String text) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				ToastUtil.writeLog(title + text);
			}
		}).start();

	}
}
