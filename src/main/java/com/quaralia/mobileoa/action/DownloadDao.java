/*
 * Keeps a local record of file downloads in the Frame_DownLoad table and links it to the shared
 * FileTransferManager and to opening files on disk. A download starts in startDownload or
 * startDownloadForced: unless the hidden flag is set, openIfDownloaded first tries to open a
 * finished file for the URL, and doDownload runs only when that fails. doDownload picks a storage
 * folder by type, reuses or replaces any row with the same URL, hands the task to the downloader
 * and inserts a row. Every database method first reassigns the shared database field from the
 * helper, so no call needs to open it first. The context passed in must be an Activity.
 */
package com.quaralia.mobileoa.action;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.db.DatabaseHelper;
import com.quaralia.frame.core.download.DownloadFile;
import com.quaralia.frame.core.download.FileTransferManager;
import com.quaralia.frame.core.file.FileOpener;
import com.quaralia.frame.core.file.FileSizeFormatter;
import com.quaralia.mobileoa.actys.MOADownloadAttachManagerActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class DownloadDao {
	Context context;
	/**
	 * The same object as context, cast in the constructor; FileOpener needs it to open finished
	 * files.
	 */
	Activity activity;
	/**
	 * Not kept open between calls; each method reloads it from dbHelper before use.
	 */
	private SQLiteDatabase database;
	FileTransferManager downloader;
	Class downloadActivityClass;
	DatabaseHelper dbHelper;
	/**
	 * Two decimal places for progress percentages built in formatPercent.
	 */
	DecimalFormat percentFormat = new DecimalFormat("0.00");

	public DownloadDao(Context context) {
		this.context = context;
		// Throws ClassCastException for a non-Activity context such as an application context.
		activity = (Activity) context;
		downloader = FileTransferManager.getInstance(context);
		dbHelper = DatabaseHelper.getInstance();
		downloadActivityClass = MOADownloadAttachManagerActivity.class;
	}

	/**
	 * A hidden download skips the finished-file check and passes true as the delete flag to
	 * doDownload. Returns -1 when an existing finished file was opened instead of downloading.
	 */
	public long startDownload(String url, String filename, String type,boolean ishidden) {
		
		long task_id=-1;
		if(ishidden){
			task_id = doDownload(url, filename, type,false,ishidden);
		}else if(!openIfDownloaded(url)){
			//if not downloaded, start download
			task_id = doDownload(url, filename, type,false,ishidden);
		}
		
		return task_id;
	}

	/**
	 * slient stops the attachment manager screen from being launched, and delete is passed on to
	 * downloader.save. Returns the id of the new or reused task.
	 */
	long doDownload(String url, String filename, String type,boolean slient,boolean delete) {
		if(!slient){
		Intent intent = new Intent(context, downloadActivityClass);
		intent.putExtra("Download", true);

		context.startActivity(intent);
		}

		// Only the first row with this URL is used.
		DownloadFile tmpTask = queryTaskByUrl(url);
		DownloadFile df = new DownloadFile();

		// A null or empty type becomes "其他", which is also used as the folder name below.
		if (TextUtils.isEmpty(type)) {
			type = "其他";
		}

		// For example, type "其他" gives the storage path followed by "/attach/其他".
		String path = AppUtil.getStoragePath() + "/attach/" + type;
		FileSizeFormatter.ensureDirectory(path);
		// New task with status 1; if save leaves the id at zero or less, insertTask assigns one
		// before it is returned.
		if (tmpTask == null) {
			df.name = filename;
			df.url = url;
			df.type = type;
			df.status = 1;
			df.fileDir = path;

			downloader.save(df,delete);
      insertTask(df);
			return df.id;
		}else{
			// An existing row is downloaded again when delete is set or its local file is gone;
			// for type "待办" the old file and row are removed first and delete is forced to true.
			if (delete || tmpTask.localPath == null || (!new File(tmpTask.localPath).exists())){
				if("待办".equals(type)){
					if (tmpTask.localPath != null) new File(tmpTask.localPath).delete();
					deleteTaskById(tmpTask.id);
					delete=true;
				}
			}else{
				// The file is still on disk and no delete was asked for, so the old task is kept
				// and no download starts.
				return tmpTask.id;
			}
			tmpTask.fileDir = path;
			downloader.save(tmpTask,delete);
      insertTask(tmpTask);
			return tmpTask.id;
		}
	}

	/**
	 * For example, len 512 and total 2048 give 0.25 × 100, formatted as "25.00"; a total of 0
	 * returns "0" so the float division never yields Infinity or NaN.
	 */
	public String formatPercent(int len, int total) {
		if (total == 0) {
			return "0";
		}
		return percentFormat.format((len * 1.0f / total * 1.0f) * 100);
	}

	/**
	 * Returns every task whose status is not 4, so finished ones are left out, and checks each
	 * one's file before adding it.
	 */
	public ArrayList<DownloadFile> queryAllTasks() {
		ArrayList<DownloadFile> arrayList = new ArrayList<DownloadFile>();
		database = (SQLiteDatabase) dbHelper.getWritableDatabase();
		String sql = "select * from Frame_DownLoad where Status!=4";
		Cursor cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			DownloadFile df = new DownloadFile();
			df.id = cursor.getLong(cursor.getColumnIndex("DownLoadId"));
			df.status = cursor.getInt(cursor.getColumnIndex("Status"));
			df.type = cursor.getString(cursor.getColumnIndex("Type"));
			df.fileSize = cursor.getString(cursor.getColumnIndex("FileSize"));
			df.localPath = cursor.getString(cursor.getColumnIndex("LocalPath"));
			df.name = cursor.getString(cursor.getColumnIndex("Name"));
			df.url = cursor.getString(cursor.getColumnIndex("Url"));
			df.fileDir = cursor.getString(cursor.getColumnIndex("FileDir"));
			df.fileType = cursor.getString(cursor.getColumnIndex("FileType"));
			checkFileIntegrity(df);
			arrayList.add(df);
		}
		cursor.close();

		return arrayList;
	}
	
	/**
	 * Only finished tasks (status 4) that match both the type and the file-type category.
	 */
	public ArrayList<DownloadFile> queryTasksByTypeAndFileType(String type, String fileType) {
		ArrayList<DownloadFile> arrayList = new ArrayList<DownloadFile>();
		database = (SQLiteDatabase) dbHelper.getWritableDatabase();
		//通过文件类型分组
		String sql = "select * from Frame_DownLoad where Type = ? and FileType = ? and Status=4";
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(type), String.valueOf(fileType) });
		while (cursor.moveToNext()) {
			DownloadFile df = new DownloadFile();
			df.id = cursor.getLong(cursor.getColumnIndex("DownLoadId"));
			df.status = cursor.getInt(cursor.getColumnIndex("Status"));
			df.type = cursor.getString(cursor.getColumnIndex("Type"));
			df.fileSize = cursor.getString(cursor.getColumnIndex("FileSize"));
			df.localPath = cursor.getString(cursor.getColumnIndex("LocalPath"));
			df.name = cursor.getString(cursor.getColumnIndex("Name"));
			df.url = cursor.getString(cursor.getColumnIndex("Url"));
			df.fileDir = cursor.getString(cursor.getColumnIndex("FileDir"));
			df.fileType = cursor.getString(cursor.getColumnIndex("FileType"));
			arrayList.add(df);
		}
		cursor.close();

		return arrayList;
	}

	/**
	 * Only cancels the transfer; the table row stays.
	 */
	public void removeTask(long id) {
		downloader.cancel(id);
	}

	/**
	 * When the stored size is not empty, the file length differs from it and the downloader has no
	 * active transfer for the id, the status is set back to 1 in both the object and the table.
	 * For example, size "2048" with 1024 bytes on disk resets it. A missing file has length 0, and
	 * fileSize must parse as an int.
	 */
	void checkFileIntegrity(DownloadFile df) {
		if (df.localPath != null) {
			File file = new File(df.localPath);
			if ((!"".equals(df.fileSize)) && file.length() != Integer.parseInt(df.fileSize) && !FileTransferManager.getInstance(context).isDownloading(df.id)) {
				// incomplete file that is not being downloaded
				df.status = 1;
				database = (SQLiteDatabase) dbHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("Status", df.status);
				database.update("Frame_DownLoad", values, "DownloadId = ?", new String[] { String.valueOf(df.id) });
			}
		}
	}

	/**
	 * Also writes df.localPath; FileType is not recomputed from the new name.
	 */
	public void updateTaskName(String filename, DownloadFile df) {
		database = (SQLiteDatabase) dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("Name", filename);
		values.put("LocalPath", df.localPath);
		database.update("Frame_DownLoad", values, "DownloadId = ?", new String[] { String.valueOf(df.id) });
	}
	
	/**
	 * Opens the file and returns true only when a row for the URL exists, has status 4, and its
	 * file exists with a nonzero length. With no row, localPath stays null and the result is
	 * false.
	 */
	public boolean openIfDownloaded(String url){
		database = (SQLiteDatabase) dbHelper.getWritableDatabase();
		String sql = "select * from Frame_DownLoad where Url = ?";
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(url) });
		DownloadFile df = new DownloadFile();
		if (cursor.moveToNext()) {

			df.id = cursor.getLong(cursor.getColumnIndex("DownLoadId"));
			df.status = cursor.getInt(cursor.getColumnIndex("Status"));
			df.type = cursor.getString(cursor.getColumnIndex("Type"));
			df.fileSize = cursor.getString(cursor.getColumnIndex("FileSize"));
			df.localPath = cursor.getString(cursor.getColumnIndex("LocalPath"));
			df.name = cursor.getString(cursor.getColumnIndex("Name"));
			df.url = cursor.getString(cursor.getColumnIndex("Url"));
			df.fileDir = cursor.getString(cursor.getColumnIndex("FileDir"));
			df.fileType = cursor.getString(cursor.getColumnIndex("FileType"));
		}
		cursor.close();

		if (df.localPath != null && !"".equals(df.localPath)) {
			File file = new File(df.localPath);
			// status 4: download finished
			if(file.exists() && file.length()!=0 && df.status == 4){
				FileOpener.openFile(activity, file);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Same flow as startDownload, but doDownload runs with slient set, so the manager screen is
	 * never launched.
	 */
	public long startDownloadForced(String url, String filename, String type, boolean ishidden) {
		long task_id=-1;
		if(ishidden){
			task_id = doDownload(url, filename, type,true,ishidden);
		}else if(!openIfDownloaded(url)){
			// 如果没下过则，开始下载
			task_id = doDownload(url, filename, type,true,ishidden);
		}
		
		return task_id;
	}

	/**
	 * Finished tasks (status 4) of one type, across all file-type categories.
	 */
	public ArrayList<DownloadFile> queryCompletedTasksByType(String type) {
		ArrayList<DownloadFile> arrayList = new ArrayList<DownloadFile>();
		database = (SQLiteDatabase) dbHelper.getWritableDatabase();
		String sql = "select * from Frame_DownLoad where Type = ? and Status=4";
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(type) });
		while (cursor.moveToNext()) {
			DownloadFile df = new DownloadFile();
			df.id = cursor.getLong(cursor.getColumnIndex("DownLoadId"));
			df.status = cursor.getInt(cursor.getColumnIndex("Status"));
			df.type = cursor.getString(cursor.getColumnIndex("Type"));
			df.fileSize = cursor.getString(cursor.getColumnIndex("FileSize"));
			df.localPath = cursor.getString(cursor.getColumnIndex("LocalPath"));
			df.name = cursor.getString(cursor.getColumnIndex("Name"));
			df.url = cursor.getString(cursor.getColumnIndex("Url"));
			df.fileDir = cursor.getString(cursor.getColumnIndex("FileDir"));
			df.fileType = cursor.getString(cursor.getColumnIndex("FileType"));
			arrayList.add(df);
		}
		cursor.close();

		return arrayList;
	}

	/**
	 * When no row has this id, the downloader gets an empty DownloadFile rather than null.
	 */
	public void refreshTask(long id) {
		DownloadFile df = queryTaskById(id);
		downloader.refresh(df);
	}

	/**
	 * Sets df.fileType as a side effect, and df.id too when it is zero or less.
	 */
	public void insertTask(DownloadFile df) {
		database = (SQLiteDatabase) dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		if (df.id <= 0)
			df.id = (new Thread()).getId();
		values.put("DownLoadId", df.id);
		// Null name and size are stored as ""; an empty size makes checkFileIntegrity skip the
		// length check.
		values.put("Name", (df.name == null ? "" : df.name));
		values.put("Type", df.type);
		values.put("FileSize", (df.fileSize == null ? "" : df.fileSize));
		values.put("Status", df.status);
		values.put("LocalPath", df.localPath);
		values.put("Url", df.url);
		values.put("FileDir", df.fileDir);
		// Needs a non-null name, since getFileType calls substring on it.
		df.fileType = getFileType(df.name);
		values.put("FileType", df.fileType);
		database.insert("Frame_DownLoad", null, values);
	}

	public DownloadFile queryTaskById(long id) {
		DownloadFile df = new DownloadFile();
		database = (SQLiteDatabase) dbHelper.getWritableDatabase();
		// The id is a long, so it is joined in directly without quotes.
		String sql = "select * from Frame_DownLoad where DownloadId = " + id;
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor.moveToNext()) {
			df.id = cursor.getLong(cursor.getColumnIndex("DownLoadId"));
			df.status = cursor.getInt(cursor.getColumnIndex("Status"));
			df.type = cursor.getString(cursor.getColumnIndex("Type"));
			df.fileSize = cursor.getString(cursor.getColumnIndex("FileSize"));
			df.localPath = cursor.getString(cursor.getColumnIndex("LocalPath"));
			df.name = cursor.getString(cursor.getColumnIndex("Name"));
			df.url = cursor.getString(cursor.getColumnIndex("Url"));
			df.fileDir = cursor.getString(cursor.getColumnIndex("FileDir"));
			df.fileType = cursor.getString(cursor.getColumnIndex("FileType"));
		}
		cursor.close();

		return df;
	}

	/**
	 * Returns null when no row matches, unlike queryTaskById, which returns an empty object.
	 */
	public DownloadFile queryTaskByUrl(String url) {
		DownloadFile df = null;
		database = (SQLiteDatabase) dbHelper.getWritableDatabase();
		String sql = "select * from Frame_DownLoad where Url = ?";
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(url) });
		if (cursor.moveToNext()) {
			df = new DownloadFile();
			df.id = cursor.getLong(cursor.getColumnIndex("DownLoadId"));
			df.status = cursor.getInt(cursor.getColumnIndex("Status"));
			df.type = cursor.getString(cursor.getColumnIndex("Type"));
			df.fileSize = cursor.getString(cursor.getColumnIndex("FileSize"));
			df.localPath = cursor.getString(cursor.getColumnIndex("LocalPath"));
			df.name = cursor.getString(cursor.getColumnIndex("Name"));
			df.url = cursor.getString(cursor.getColumnIndex("Url"));
			df.fileDir = cursor.getString(cursor.getColumnIndex("FileDir"));
			df.fileType = cursor.getString(cursor.getColumnIndex("FileType"));
		}
		cursor.close();
		return df;
	}

	public String getFileType(String fileName) {
		// Takes the text after the last dot, so "report.docx" gives "docx"; a name with no dot
		// gives lastIndexOf -1 and so the whole name.
		String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
		String type = "FILE_TYPE_OTHER";
		if (DownloadFile.officeExtensions.contains(extension)) {
			type = "FILE_TYPE_OFFICE";
		} else if (DownloadFile.photoExtensions.contains(extension)) {
			type = "FILE_TYPE_PHOTO";
		} else if (DownloadFile.musicExtensions.contains(extension)) {
			type = "FILE_TYPE_MUSIC";
		} else if (DownloadFile.videoExtensions.contains(extension)) {
			type = "FILE_TYPE_VIDEO";
		} else {
			type = "FILE_TYPE_OTHER";
		}
		return type;
	}
	
	/**
	 * Removes only the row; any downloaded file stays on disk.
	 */
	void deleteTaskById(long id) {
		database = (SQLiteDatabase) dbHelper.getWritableDatabase();

		String where = "DownloadId = ?";

		database.delete("Frame_DownLoad", where, new String[] { String.valueOf(id) });

	}

	public void delete(long id) {
		this.deleteTaskById(id);
	}
}
