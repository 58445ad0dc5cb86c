/*
 * Fetches the feedback view of an information item by sending the stored UserGuid and infoGuid
 * under WebInfo_GetFeedBackView_V6. It returns RequestUtil's result unchanged.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.frame.core.async.DownloadCallbacks.DownloadListener;
import com.quaralia.mobileoa.action.RequestUtil;
import com.google.gson.JsonObject;

/**
 * 获取信息反馈的接口
 */

public class GetFeedbackViewTask extends DownloadCallbacks {
    public String infoGuid;

    public GetFeedbackViewTask(int tag, DownloadListener listener) {
        super(tag, listener);
    }

    @Override
    public Object execute() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserGuid", ConfigStore.getValue("MOA_KEY_UserGuid"));
        // infoGuid must be set before execute, because a null value is sent as JSON null.
        jsonObject.addProperty("InfoGuid", infoGuid);
        return RequestUtil.request(jsonObject, "WebInfo_GetFeedBackView_V6");
    }
}
