/*
 * Lists a directory's entries sorted by File's natural path order, returning an empty list when
 * the path is missing or is not a directory.
 */
package com.quaralia.frame.core.files;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 文件工具
 */
public class FileHelper {

	/**
	 * 列出目录下的文件及文件夹(按名称排序)，目录不存在时为空
	 */
	public static List<File> listFiles(String path) {
		List<File> result = new ArrayList<File>();
		File[] files = new File(path).listFiles();
		if (files != null) {
			Arrays.sort(files);
			result.addAll(Arrays.asList(files));
		}
		return result;
	}
}
