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
		ConfigStore.setConfigValue("UserGuid", loginResult.userGuid);
		ConfigStore.setConfigValue("DisplayName", loginResult.displayName);
		ConfigStore.setConfigValue("LoginId", loginResult.loginId);
		ConfigStore.setConfigValue("Psw", loginResult.password);
	}
	
	/**
	 * 清除用户信息
	 */
	public static void clearUserInfo() {
		ConfigStore.setConfigValue("UserGuid", "");
		ConfigStore.setConfigValue("DisplayName", "");
		ConfigStore.setConfigValue("LoginId", "");
		ConfigStore.setConfigValue("Psw", "");
	}
	
	/**
	 * 带参数调用Frm框架
	 */
	
	public static void openWithParams(MessageHandler messageHandler, String strType, String strParam) {
		LoginTask action = new LoginTask(messageHandler, 524289);
		action.type = strType;
		action.param = strParam;
		
		action.execute();
	}
}
