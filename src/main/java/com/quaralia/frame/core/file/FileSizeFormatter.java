/*
 * Static file helpers: byte-count formatting, stack-trace capture, recursive directory size,
 * directory creation, byte writing, media scanning and URL decoding. The methods are independent
 * and share no state.
 */
package com.quaralia.frame.core.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLDecoder;
import java.text.DecimalFormat;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * 文件工具：大小格式化、目录、写文件、媒体扫描
 */
public class FileSizeFormatter {

	/**
	 * 字节数格式化为B/KB/MB/GB
	 */
	public static String formatSize(String size) {
		// Null or non-numeric input returns an empty string, because the NullPointerException from
		// trim is caught here as well.
		long bytes;
		try {
			bytes = Long.parseLong(size.trim());
		} catch (Exception e) {
			return "";
		}
		DecimalFormat df = new DecimalFormat("0.00");
		// The thresholds are binary. For example, 512 gives "512B" with no decimals, 1536 gives
		// "1.50KB" and 1048576 gives "1.00MB".
		if (bytes < 1024) {
			return bytes + "B";
		} else if (bytes < 1024 * 1024) {
			return df.format(bytes / 1024.0) + "KB";
		} else if (bytes < 1024 * 1024 * 1024) {
			return df.format(bytes / 1024.0 / 1024.0) + "MB";
		}
		return df.format(bytes / 1024.0 / 1024.0 / 1024.0) + "GB";
	}

	public static String getStackTrace(Throwable t) {
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	/**
	 * 目录大小（KB）
	 */
	public static double getDirSizeKb(File dir) {
		double size = 0;
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File f : files) {
				// Recurses into subdirectories. Each file adds its length divided by 1024, so a
				// 512-byte file adds 0.5.
				size += f.isDirectory() ? getDirSizeKb(f) : f.length() / 1024.0;
			}
		}
		return size;
	}

	public static void ensureDirectory(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	public static void writeBytes(byte[] bytes, String path) throws IOException {
		// Creates any missing parent directories first, so that FileOutputStream can open the
		// path.
		new File(path).getParentFile().mkdirs();
		FileOutputStream fos = new FileOutputStream(path);
		fos.write(bytes);
		fos.close();
	}

	public static void scanFile(Context context, String path, MediaScannerConnection.OnScanCompletedListener listener) {
		MediaScannerConnection.scanFile(context, new String[] { path }, null, listener);
	}

	public static String decode(String str) {
		try {
			return URLDecoder.decode(str, "UTF-8");
		} catch (Exception e) {
			// A malformed escape sequence makes decode throw, and the input is then returned
			// unchanged.
			return str;
		}
	}
}
