/*
 * Static error hooks: logError stores a throwable's stack trace as text under the ERR log tag, and
 * resetSession starts an ErrorLogUploadTask.
 */
package com.quaralia.frame.app;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.file.FileSizeFormatter;
import com.quaralia.frame.task.ErrorLogUploadTask;

/**
 * 错误收集
 */
public class ErrorReporter {
	
	/**
	 * 重置会话信息
	 */
	public static void resetSession() {
		ErrorLogUploadTask action = new ErrorLogUploadTask();
		action.start();
	}
	
	/**
	 * 收集错误
	 */
	public static void logError(Throwable t) {
		ConfigStore.saveLog("ERR", FileSizeFormatter.getStackTrace(t));
	}
}
