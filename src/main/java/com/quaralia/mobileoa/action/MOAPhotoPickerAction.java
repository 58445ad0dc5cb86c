/*
 * Starts camera capture and gallery picking for a result, and offers a file-size call and a plain
 * GET helper. The caller's onActivityResult tells the two pickers apart by request code: 0 for the
 * camera, 1 for the gallery.
 */
package com.quaralia.mobileoa.action;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.quaralia.frame.core.file.FileOpener;
import com.quaralia.frame.core.net.HttpUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 拍照、相册选图及附件相关的请求
 */
public class MOAPhotoPickerAction {

	/**
	 * 拍照，照片保存到file，回调requestCode为0
	 */
	public static void takePhoto(Activity activity, File file) {
		// Creates the target folder first so the camera app has somewhere to write the photo.
		file.getParentFile().mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileOpener.getUri(file));
		activity.startActivityForResult(intent, 0);
	}

	/**
	 * 从系统相册选图，回调requestCode为1，data.getData()为图片Uri
	 */
	public static void pickPhoto(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, 1);
	}

	/**
	 * 文件大小(字节)
	 */
	public static long getFileSize(File file) {
		return file.length();
	}

	/**
	 * GET请求，返回内容
	 */
	public static String requestUrl(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Reads the whole response body and decodes it as UTF-8; the disconnect in finally
			// runs whether reading succeeds or throws.
			return new String(HttpUtil.readAll(conn.getInputStream()), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
