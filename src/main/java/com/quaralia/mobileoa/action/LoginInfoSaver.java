/*
 * Records a successful login in ConfigStore. It first reads user and organisation details from the
 * response's UserArea. It then writes them, plus the login id, the encrypted password, and the
 * optional token and validation type. It finishes with the logged-in flag. The saved user guid is
 * also the prefix of the per-module visibility keys read in AppInfoDao.
 */
package com.quaralia.mobileoa.action;

import android.text.TextUtils;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.security.SecurityUtil;
import com.google.gson.JsonObject;

public class LoginInfoSaver {
	
	/**
	 * 保存登录成功的用户信息
	 */
	public static void saveLoginInfo(Object result,String userName,String pwd){
		JsonObject jsonObject = (JsonObject) result;
		JsonObject userArea = jsonObject.getAsJsonObject("UserArea");
		// Each field up to SequenceId is required: a missing one throws here. Because all reads
		// come before the first write, nothing is stored in that case.
		String UserGuid = userArea.get("UserGuid").getAsString();
		String DisplayName = userArea.get("DisplayName").getAsString();
		String OUGuid = userArea.get("OUGuid").getAsString();
		String OUName = userArea.get("OUName").getAsString();
		String OAVersion = userArea.get("OAVersion").getAsString();
		String PhotoUrl = userArea.get("PhotoUrl").getAsString();
		String SequenceId = userArea.get("SequenceId").getAsString();
		String Token = "";
		// userToken and ValidateType are optional. When one is absent or empty, its write below is
		// skipped, so the earlier stored value is kept.
		if(userArea.has("userToken")){
			Token = userArea.get("userToken").getAsString();
		}
		String ValidateType = "";
		if(userArea.has("ValidateType")){
			ValidateType = userArea.get("ValidateType").getAsString();
		}
		ConfigStore.setValue("MOA_KEY_UserGuid", UserGuid);
		ConfigStore.setValue("MOAConfigKeys_LoginPageUserGuid", UserGuid);	
		//存放从后台拿到的SequenceId
		ConfigStore.setValue("MOAConfigKeys_SequenceId", SequenceId);
		ConfigStore.setValue("MOA_KEY_DisplayName", DisplayName);
		ConfigStore.setValue("MOA_KEY_OUGuid", OUGuid);
		ConfigStore.setValue("MOA_KEY_OUName", OUName);
		ConfigStore.setValue("MOA_KEY_OAVersion", OAVersion);
		ConfigStore.setValue("MOA_KEY_PhotoUrl", PhotoUrl);
		// A blank user name or password leaves the previously saved value unchanged.
		if(!TextUtils.isEmpty(userName)){
			ConfigStore.setValue("MOA_KEY_LoginId", userName);
		}
		if(!TextUtils.isEmpty(pwd)){
			ConfigStore.setValue("MOA_KEY_PSW", SecurityUtil.encrypt(pwd));//密码加密，存入
		}
		
		if(!TextUtils.isEmpty(Token)){
			ConfigStore.setValue("MOA_KEY_Token", Token);
		}
		if(!TextUtils.isEmpty(ValidateType)){
			ConfigStore.setValue("MOA_KEY_ValidateType", ValidateType);
		}

		// Written last, so the flag is set only after every other value has been stored.
		ConfigStore.setValue("MOA_KEY_ISLogin", "1");
	}
}
