/*
 * Static helpers for short, long and custom centered toasts, a debug overload that only logs, and
 * an append-only daily log file under the app storage path.
 */
package com.quaralia.frame.core.controls;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.quaralia.frame.core.app.AppUtil;

/**
 * 提示与日志
 */
public class ToastHelper {

	public static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void show(String msg) {
		show(AppUtil.getApplicationContext(), msg);
	}

	public static void showLong(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 自定义样式的提示（居中、带背景）
	 */
	public static void showCustom(Context context, String msg) {
		TextView tv = new TextView(context);
		tv.setText(msg);
		tv.setTextColor(0xffffffff);
		tv.setBackgroundColor(0xcc000000);
		// Padding is in raw pixels, not dp.
		tv.setPadding(40, 24, 40, 24);
		Toast toast = new Toast(context);
		toast.setView(tv);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * 调试日志
	 */
	public static void show(Class<?> cls, String msg) {
		// Despite the method name, this overload only writes to logcat under the class's simple
		// name; no toast appears.
		Log.i(cls.getSimpleName(), msg);
	}

	/**
	 * 写入日志文件 log/yyyy-MM-dd.log
	 */
	public static synchronized void writeLog(String text) {
		Log.i("ToastHelper", text);
		try {
			File dir = new File(AppUtil.getStoragePath() + "/log");
			dir.mkdirs();
			// One Date feeds both the file name and the time stamp, so a line written around
			// midnight lands in the file of its own date.
			Date now = new Date();
			FileWriter writer = new FileWriter(new File(dir, new SimpleDateFormat("yyyy-MM-dd").format(now) + ".log"), true);
			writer.write(new SimpleDateFormat("HH:mm:ss").format(now) + " " + text + "\n");
			writer.close();
		} catch (Exception e) {
			// Write failures are printed and swallowed; the logcat line above has already been
			// emitted.
			e.printStackTrace();
		}
	}
}
