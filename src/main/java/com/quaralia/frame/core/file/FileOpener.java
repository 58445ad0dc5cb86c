/*
 * Opens a file in whatever installed app handles its type, by sending an ACTION_VIEW intent with a
 * file Uri and showing a toast when no app can take it.
 */
package com.quaralia.frame.core.file;

import java.io.File;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.quaralia.frame.core.controls.ToastHelper;

/**
 * 用系统中能处理该类型的应用打开文件
 */
public class FileOpener {

	public static Uri getUri(File file) {
		return Uri.fromFile(file);
	}

	public static void openFile(Context context, File file) {
		String name = file.getName();
		String extension = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
		String mimeType = "apk".equals(extension) ? "application/vnd.android.package-archive"
				: MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(getUri(file), mimeType == null ? "*/*" : mimeType);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastHelper.show(context, "没有可以打开该文件的应用");
		}
	}
}
