/*
 * Persists the lock pattern as a string in ConfigStore under one fixed key. Clearing writes an
 * empty string instead of removing the key.
 */
package com.quaralia.frame.app;

import com.quaralia.frame.core.config.store.ConfigStore;

public class LockPatternStore {
	
	public static void saveLockPattern(char[] lockPattern) {
		ConfigStore.setValue(getLockPatternKey(), new String(lockPattern));
	}
	
	public static boolean hasLockPattern() {
		String lockPattern = loadLockPattern();
		// An empty stored value counts as no pattern, so after clearLockPattern this returns
		// false.
		return lockPattern.length() > 0;
	}

	public static String loadLockPattern() {
		return ConfigStore.getValue(getLockPatternKey());
	}
	
	public static void clearLockPattern() {
		ConfigStore.setValue(getLockPatternKey(), "");
	}
	
	public static String getLockPatternKey() {
		return "FrmConfigKeys_LockPattern";
	}
}
