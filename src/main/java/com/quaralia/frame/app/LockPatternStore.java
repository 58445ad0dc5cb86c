package com.quaralia.frame.app;

import com.quaralia.frame.core.config.store.ConfigStore;

public class LockPatternStore {
	
	public static void saveLockPattern(char[] lockPattern) {
		ConfigStore.setConfigValue(getLockPatternKey(), new String(lockPattern));
	}
	
	public static boolean hasLockPattern() {
		String lockPattern = loadLockPattern();
		return lockPattern.length() > 0;
	}

	public static String loadLockPattern() {
		return ConfigStore.getConfigValue(getLockPatternKey());
	}
	
	public static void clearLockPattern() {
		ConfigStore.setConfigValue(getLockPatternKey(), "");
	}
	
	public static String getLockPatternKey() {
		return "FrmConfigKeys_LockPattern";
	}
}
