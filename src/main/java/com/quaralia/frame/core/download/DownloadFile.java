/*
 * A public-field record for one download, plus fixed lists of lowercase file extensions grouped by
 * kind.
 */
package com.quaralia.frame.core.download;

import java.util.Arrays;
import java.util.List;

/**
 * 下载任务（对应Frame_DownLoad表）
 */
public class DownloadFile {
	/**
	 * Arrays.asList gives fixed-size lists, so add or remove throws. Entries have no leading dot,
	 * so a lookup must pass a lowercase extension without it.
	 */
	public static final List<String> officeExtensions = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "wps", "aip");
	public static final List<String> photoExtensions = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp");
	public static final List<String> musicExtensions = Arrays.asList("mp3", "amr", "wav", "aac", "m4a");
	public static final List<String> videoExtensions = Arrays.asList("mp4", "3gp", "avi", "rmvb", "mkv");

	public long id;
	/** 0 下载中，1 等待/暂停，4 完成 */
	public int status;
	public String type;
	public String fileSize;
	public String localPath;
	public String name;
	public String url;
	public String fileDir;
	public String fileType;
}
