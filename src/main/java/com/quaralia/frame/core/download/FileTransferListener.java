/*
 * Callbacks that FileTransferManager delivers for each download, identified by the id it assigned.
 */
package com.quaralia.frame.core.download;

public interface FileTransferListener {
	void onStart(long id, int fileSize);

	void onPercent(long id, int finishSize, int fileSize);

	void onFinish(long id, String path);

	void onError(long id, String errorMsg);

	void onPanse(long id);
}
