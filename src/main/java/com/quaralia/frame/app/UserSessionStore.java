/*
 * Stores and clears the logged-in user's identity and credentials as ConfigStore values under four
 * keys. It can also start a login task that carries custom parameters.
 */
package com.quaralia.frame.app;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.async.MessageHandler;
import com.quaralia.frame.task.LoginTask;
import com.quaralia.frame.task.model.LoginResult;

/**
 * 用户会话信息管理
 */
public class UserSessionStore {
	/**
	 * 保存用户信息
	 */
	public static void saveUserInfo(LoginResult loginResult) {
		ConfigStore.setValue("UserGuid", loginResult.userGuid);
		ConfigStore.setValue("DisplayName", loginResult.displayName);
		ConfigStore.setValue("LoginId", loginResult.loginId);
		ConfigStore.setValue("Psw", loginResult.password);
	}
	
	/**
	 * 清除用户信息
	 */
	public static void clearUserInfo() {
		// Clearing writes empty strings to the same four keys that saveUserInfo writes, instead of
		// removing them.
		ConfigStore.setValue("UserGuid", "");
		ConfigStore.setValue("DisplayName", "");
		ConfigStore.setValue("LoginId", "");
		ConfigStore.setValue("Psw", "");
	}
	
	/**
	 * 带参数调用Frm框架
	 */
	
	public static void openWithParams(MessageHandler messageHandler, String strType, String strParam) {
		// The login task carries the type and the parameter in its loginId and password fields. It
		// runs with the given handler and the fixed number 524289.
		LoginTask action = new LoginTask(messageHandler, 524289);
		action.loginId = strType;
		action.password = strParam;
		
		action.execute();
	}
}
