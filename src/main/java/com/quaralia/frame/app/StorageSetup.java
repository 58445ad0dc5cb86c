/*
 * Creates the app's working subdirectories under the storage path, then prunes old log files each
 * time directories are created. Log files are expected to be named by day, in yyyy-MM-dd form
 * followed by an extension.
 */
package com.quaralia.frame.app;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.datetime.DateUtil;

import java.io.File;
import java.util.Date;

/**
 * 存储目录管理
 */
public class StorageSetup {
	
	/**
	 * 初始化存储目录
	 */
	public static void createStorageDirs() {
		String[] strDirs = new String[] { "attach", "update", "upload", "im", "apps", "cache", "log" };
		createDirs(strDirs);
	}
	
	/**
	 * 迭代创建目录，并清理过期log文件
	 */
	public static void createDirs(String[] strDirs) {
		for (String strDir : strDirs) {
			File dirFile = new File(AppUtil.getStoragePath() + "/" + strDir);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
		}
		
		deleteExpiredLogs();
	}
	
	/**
	 * 删除过期log文件（5天及以上）
	 */
	static void deleteExpiredLogs() {
		File pathDirectory = new File(AppUtil.getStoragePath() + "/" + "log");
		
		File[] todayLogFiles = pathDirectory.listFiles();
		
		if (todayLogFiles != null && todayLogFiles.length > 0) {
			for (File todayLogFile : todayLogFiles) {
				if (todayLogFile.exists()) {
					if (todayLogFile.isFile()) {
						// Only the part of the name before the first dot is parsed as a date. The
						// null check below keeps any file whose name yields no date.
						String logFileName = todayLogFile.getName().substring(0, todayLogFile.getName().indexOf("."));
						
						String todayString = DateUtil.formatDate(new Date(), "yyyy-MM-dd");
						
						Date logDate = DateUtil.parseDate(logFileName, "yyyy-MM-dd");
						// Today is formatted and parsed again so that it is cut to the day, which
						// matches the day-only dates parsed from the log names.
						Date todayDate = DateUtil.parseDate(todayString, "yyyy-MM-dd");
						
						if (logDate != null && todayDate != null) {
							// 86400000 ms is one day, so the limit is 432000000 ms. A log five
							// days older than today meets it and is deleted, while one four days
							// old is kept.
							if (todayDate.getTime() - logDate.getTime() >= 86400000 * 5) {
								todayLogFile.delete();
							}
						}
					}
				}
			}
		}
	}
	
	public static final String PACKAGE_NAME = "com.quaralia.frame.a.a";
}
