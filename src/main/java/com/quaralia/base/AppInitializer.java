/*
 * Holds no state; initialize() simply delegates to StorageSetup.createStorageDirs.
 */
package com.quaralia.base;

import com.quaralia.frame.app.StorageSetup;

/**
 * 应用初始化：登录前创建本地存储目录
 */
public class AppInitializer {

	public static void initialize() {
		StorageSetup.createStorageDirs();
	}
}
