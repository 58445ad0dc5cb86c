/*
 * Runs each download on its own thread, records its state in the Frame_DownLoad table and reports
 * progress to the registered listeners. save assigns an id, derives localPath and registers the
 * thread in running, then posts its start to the main looper. download streams the body, writing
 * status 0 at start, 4 on completion and 1 on failure; cancel removes the thread from running,
 * interrupts it and writes 1. isDownloading only checks membership of running, so a finished,
 * failed or cancelled id can be started again through refresh. Listener callbacks run on whichever
 * thread triggers them and iterate over a snapshot copy.
 */
package com.quaralia.frame.core.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quaralia.frame.core.db.DatabaseHelper;

/**
 * 文件下载：每个任务一个线程，进度回调给监听者（在下载线程中调用），完成后更新Frame_DownLoad
 */
public class FileTransferManager {
	private static FileTransferManager instance;
	/**
	 * The last id handed out. newId keeps ids strictly increasing even when two calls fall in the
	 * same millisecond.
	 */
	private static long lastId;
	List<FileTransferListener> listeners = new ArrayList<FileTransferListener>();
	Map<Long, Thread> running = new HashMap<Long, Thread>();

	public static synchronized FileTransferManager getInstance(Context context) {
		if (instance == null) {
			instance = new FileTransferManager();
		}
		return instance;
	}

	public synchronized void addListener(FileTransferListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void removeListener(FileTransferListener listener) {
		listeners.remove(listener);
	}

	synchronized List<FileTransferListener> getListeners() {
		// Returns a copy, so a callback can add or remove listeners while the caller is still
		// iterating.
		return new ArrayList<FileTransferListener>(listeners);
	}

	static synchronized long newId() {
		// For example, if lastId is 1000 and the clock reads 1000, the id becomes 1001; if the
		// clock reads 5000, the id becomes 5000.
		lastId = Math.max(lastId + 1, System.currentTimeMillis());
		return lastId;
	}

	/**
	 * 开始下载，delete为true时先删除已有文件
	 */
	public void save(final DownloadFile df, boolean delete) {
		// Ids of 0 or below count as unassigned. A positive id is kept, so running.put replaces
		// any earlier thread stored under the same id.
		if (df.id <= 0) {
			df.id = newId();
		}
		df.localPath = df.fileDir + "/" + df.name;
		if (delete) {
			new File(df.localPath).delete();
		}
		final Thread thread = new Thread(new Runnable() {
			public void run() {
				download(df);
			}
		});
		synchronized (this) {
			running.put(df.id, thread);
		}
		// 调用方在save之后才写入下载记录，线程放到主线程下一轮再启动
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				thread.start();
			}
		});
	}

	public void refresh(DownloadFile df) {
		if (!isDownloading(df.id)) {
			save(df, true);
		}
	}

	public synchronized boolean isDownloading(long id) {
		return running.containsKey(id);
	}

	public void cancel(long id) {
		Thread thread;
		synchronized (this) {
			thread = running.remove(id);
		}
		if (thread != null) {
			thread.interrupt();
			updateStatus(id, 1, null, null);
			for (FileTransferListener l : getListeners()) {
				l.onPanse(id);
			}
		}
	}

	void download(DownloadFile df) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(df.url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(30 * 1000);
			// A non-200 response goes to the catch block, which removes the entry, writes status 1
			// and calls onError.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			int total = conn.getContentLength();
			updateStatus(df.id, 0, null, null);
			for (FileTransferListener l : getListeners()) {
				l.onStart(df.id, total);
			}
			new File(df.fileDir).mkdirs();
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(df.localPath);
			byte[] buf = new byte[8192];
			int n, done = 0;
			while ((n = is.read(buf)) != -1) {
				// This is checked once per chunk. By then cancel has already removed the entry,
				// written status 1 and called onPanse, so this path only closes the streams and
				// returns, leaving a partial file.
				if (Thread.currentThread().isInterrupted()) {
					fos.close();
					is.close();
					return;
				}
				fos.write(buf, 0, n);
				done += n;
				for (FileTransferListener l : getListeners()) {
					l.onPercent(df.id, done, total);
				}
			}
			fos.close();
			is.close();
			df.status = 4;
			// This is the byte count actually received, stored as text, for example "8192", rather
			// than the Content-Length.
			df.fileSize = String.valueOf(done);
			updateStatus(df.id, 4, df.fileSize, df.localPath);
			synchronized (this) {
				running.remove(df.id);
			}
			for (FileTransferListener l : getListeners()) {
				l.onFinish(df.id, df.localPath);
			}
		} catch (Exception e) {
			e.printStackTrace();
			synchronized (this) {
				running.remove(df.id);
			}
			updateStatus(df.id, 1, null, null);
			for (FileTransferListener l : getListeners()) {
				l.onError(df.id, "下载失败");
			}
		}
	}

	void updateStatus(long id, int status, String fileSize, String localPath) {
		ContentValues values = new ContentValues();
		values.put("Status", status);
		// FileSize and LocalPath are written together and only on completion; every other call
		// changes Status alone.
		if (fileSize != null) {
			values.put("FileSize", fileSize);
			values.put("LocalPath", localPath);
		}
		DatabaseHelper.getInstance().getWritableDatabase()
				.update("Frame_DownLoad", values, "DownLoadId = ?", new String[] { String.valueOf(id) });
	}
}
