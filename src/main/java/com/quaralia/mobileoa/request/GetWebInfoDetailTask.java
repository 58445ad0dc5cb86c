/*
 * Fetches the full content of one information item by sending the stored UserGuid and infoGuid
 * under WebInfo_GetDetail_V6.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.frame.core.async.DownloadCallbacks.DownloadListener;
import com.quaralia.mobileoa.action.RequestUtil;
import com.google.gson.JsonObject;

/**
 * 获取信息详细内容的接口
 */

public class GetWebInfoDetailTask extends DownloadCallbacks {
    public String infoGuid;

    public GetWebInfoDetailTask(int tag, DownloadListener listener) {
        super(tag, listener);
    }

    @Override
    public Object execute() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserGuid", ConfigStore.getValue("MOA_KEY_UserGuid"));
        // No local check is made on infoGuid; if it is null it is sent as JSON null.
        jsonObject.addProperty("InfoGuid", infoGuid);
        return RequestUtil.request(jsonObject, "WebInfo_GetDetail_V6");
    }
}
