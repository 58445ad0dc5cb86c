/*
 * Downloads one URL to a local path on a background thread while a non-cancelable horizontal
 * progress dialog tracks the bytes written, then opens the file or shows a failure toast. start()
 * has to be the entry point: it creates and shows the dialog on the calling thread before the
 * worker begins. run() relies on that dialog for every progress update and for the final
 * dismissal, and it posts each of these through the activity's UI thread. A non-200 response or
 * any exception leaves the result unsuccessful and ends in the toast.
 */
package com.quaralia.frame.core.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.Activity;
import android.app.ProgressDialog;

import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.file.FileOpener;

/**
 * 带进度框的单文件下载（安装包等），完成后打开文件
 */
public class DownloadThread extends Thread {
	Activity activity;
	String url;
	String path;
	ProgressDialog dialog;

	public DownloadThread(Activity activity, String url, String path) {
		this.activity = activity;
		this.url = url;
		this.path = path;
	}

	@Override
	public synchronized void start() {
		dialog = new ProgressDialog(activity);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMessage("正在下载...");
		dialog.setCancelable(false);
		dialog.show();
		super.start();
	}

	@Override
	public void run() {
		final File file = new File(path);
		boolean ok = false;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(30 * 1000);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				final int total = conn.getContentLength();
				file.getParentFile().mkdirs();
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buf = new byte[8192];
				int n, done = 0;
				while ((n = is.read(buf)) != -1) {
					fos.write(buf, 0, n);
					done += n;
					final int progress = done;
					activity.runOnUiThread(new Runnable() {
						public void run() {
							// When the server reports no length, getContentLength returns -1 and
							// the maximum follows the bytes so far. For example, after 16384 bytes
							// both max and progress are 16384, so the bar reads full.
							dialog.setMax(total > 0 ? total : progress);
							dialog.setProgress(progress);
						}
					});
				}
				fos.close();
				is.close();
				ok = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A final copy is needed for the anonymous Runnable, which dismisses the dialog before
		// choosing between opening the file and the toast.
		final boolean success = ok;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				dialog.dismiss();
				if (success) {
					FileOpener.openFile(activity, file);
				} else {
					ToastHelper.show(activity, "下载失败");
				}
			}
		});
	}
}
