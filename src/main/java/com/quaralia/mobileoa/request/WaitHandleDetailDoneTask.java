package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.mobileoa.action.RequestUtil;
import com.quaralia.mobileoa.action.TodoAction;
import com.google.gson.JsonObject;

public class WaitHandleDetailDoneTask extends DownloadCallbacks {

    public WaitHandleDetailDoneTask(int taskId, DownloadCallbacks.DownloadListener downloadListener) {
        super(taskId, downloadListener);
    }

    /**
     * When left unset, the message item id is sent as an empty string.
     */
    public String messageItemGuid = "";

    @Override
    public Object execute() {
        JsonObject parameterObject = new JsonObject();
        parameterObject.addProperty("UserGuid", ConfigStore.getValue("MOA_KEY_UserGuid"));
        parameterObject.addProperty("MessageItemGuid", messageItemGuid);
        return RequestUtil.requestWithUrl(parameterObject,"Handle_GetWaitHandleDetail_Done_V6", TodoAction.getCustomUrl());
    }
}
