/*
 * Starts the camera or the gallery for a photo and resolves the chosen file's path. cameraIntent
 * creates savePath, stores a timestamped path in photoPath and passes it as the capture output. As
 * a result, getPhotoPath is only meaningful after takePhoto and refers to the most recent call.
 * Gallery picks are resolved separately through getPickedPath.
 */
package com.quaralia.frame.core.utils;

import java.io.File;
import java.util.Date;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.datetime.DateUtil;
import com.quaralia.frame.core.file.FileOpener;

/**
 * 拍照（照片存到savePath下，文件名为时间）与从相册选图
 */
public class PhotoSelector {
	/**
	 * This default sits under the app storage path. setSavePath only affects captures started
	 * after it is called.
	 */
	String savePath = AppUtil.getStoragePath() + "/cache/";
	String photoPath;

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	Intent cameraIntent() {
		new File(savePath).mkdirs();
		// Names have second precision, so two captures within the same second share one path.
		photoPath = new File(savePath, DateUtil.formatDate(new Date(), "yyyyMMddHHmmss") + ".jpg").getPath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileOpener.getUri(new File(photoPath)));
		return intent;
	}

	public void takePhoto(Activity activity, int requestCode) {
		activity.startActivityForResult(cameraIntent(), requestCode);
	}

	public void takePhoto(Fragment fragment, int requestCode) {
		fragment.startActivityForResult(cameraIntent(), requestCode);
	}

	public void pickPhoto(Fragment fragment, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		fragment.startActivityForResult(intent, requestCode);
	}

	/**
	 * 相册返回的图片路径
	 */
	public String getPickedPath(Activity activity, Intent data) {
		Uri uri = data == null ? null : data.getData();
		if (uri == null) {
			return null;
		}
		// A file: Uri already carries a path. Other Uris are resolved through the MediaStore DATA
		// column, and a null cursor or an empty result yields null.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		String path = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return path;
	}
}
