/*
 * Holds the activity an action works for, and offers a static log helper that writes off the
 * calling thread.
 */
package com.quaralia.mobileoa.action;

import com.quaralia.frame.core.app.EpointBaseActivity;
import com.quaralia.frame.core.controls.ToastHelper;

/**
 * Action的基类
 */
public class ActionBase {
	public EpointBaseActivity activity;

	/**
	 * Action的基类
	 * 
	 * @param activity
	 */
	public ActionBase(EpointBaseActivity activity) {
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
		// Only the thread start is locked, so log lines from separate calls may be written in any
		// order.
		new Thread(new Runnable() {

			@Override
			public void run() {
				ToastHelper.writeLog(title + text);
			}
		}).start();

	}
}
