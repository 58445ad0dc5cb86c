/*
 * Changes the user's password. execute sends the stored UserGuid with loginId, oldPassword and
 * newPassword under PersonalPasswod_Edit_V6 and returns RequestUtil's result.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.frame.core.async.DownloadCallbacks.DownloadListener;
import com.quaralia.mobileoa.action.RequestUtil;
import com.google.gson.JsonObject;

/**
 * 修改个人密码的接口
 */

public class ChangePasswordTask extends DownloadCallbacks {
    public String loginId;
    public String oldPassword;
    public String newPassword;

    public ChangePasswordTask(int tag, DownloadListener listener) {
        super(tag, listener);
    }

    @Override
    public Object execute() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserGuid", ConfigStore.getValue("MOA_KEY_UserGuid"));
        jsonObject.addProperty("LoginID", loginId);
        // Both passwords go into the body exactly as the fields hold them. This class does not
        // transform them, unlike LoginTask, which passes a typed password through
        // SecurityUtil.encrypt.
        jsonObject.addProperty("OldPwd", oldPassword);
        jsonObject.addProperty("NewPwd", newPassword);
        return RequestUtil.request(jsonObject, "PersonalPasswod_Edit_V6");
    }
}
