/*
 * Fetches the current user's personal details under Personal_GetDetail_V6.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.frame.core.async.DownloadCallbacks.DownloadListener;
import com.quaralia.mobileoa.action.RequestUtil;
import com.google.gson.JsonObject;

/**
 * 获取个人信息的接口
 */

public class GetPersonalDetailTask extends DownloadCallbacks {
    public GetPersonalDetailTask(int tag, DownloadListener listener) {
        super(tag, listener);
    }

    @Override
    public Object execute() {
        JsonObject jsonObject = new JsonObject();
        // The stored UserGuid is the only parameter, so the task needs no fields and only its
        // constructor arguments.
        jsonObject.addProperty("UserGuid", ConfigStore.getValue("MOA_KEY_UserGuid"));
        return RequestUtil.request(jsonObject, "Personal_GetDetail_V6");
    }
}
