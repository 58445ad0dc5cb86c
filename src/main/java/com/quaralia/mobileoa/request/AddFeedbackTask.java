/*
 * Posts feedback on an information item. execute sends the stored UserGuid, infoGuid and
 * feedbackContent under WebInfo_AddFeedBack_V6 and returns whatever RequestUtil gives back.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.frame.core.async.DownloadCallbacks.DownloadListener;
import com.quaralia.mobileoa.action.RequestUtil;
import com.google.gson.JsonObject;

/**
 * 添加信息反馈的接口
 */

public class AddFeedbackTask extends DownloadCallbacks {
    public String infoGuid;
    public String feedbackContent;

    public AddFeedbackTask(int tag, DownloadListener listener) {
        super(tag, listener);
    }

    @Override
    public Object execute() {
        // Both fields must be set before execute runs. Neither is checked here, so a null one goes
        // out as JSON null.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserGuid", ConfigStore.getValue("MOA_KEY_UserGuid"));
        jsonObject.addProperty("InfoGuid", infoGuid);
        jsonObject.addProperty("FeedBackContent", feedbackContent);
        return RequestUtil.request(jsonObject, "WebInfo_AddFeedBack_V6");
    }
}
