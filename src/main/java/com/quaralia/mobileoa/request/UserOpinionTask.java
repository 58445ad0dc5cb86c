package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.mobileoa.action.RequestUtil;
import com.quaralia.mobileoa.action.TodoAction;
import com.google.gson.JsonObject;

public class UserOpinionTask extends DownloadCallbacks {
    public UserOpinionTask(int taskId, DownloadCallbacks.DownloadListener downloadListener) {
        super(taskId, downloadListener);
    }

    @Override
    public Object execute() {
        JsonObject parameterObject = new JsonObject();
        parameterObject.addProperty("UserGuid", ConfigStore.getValue("MOA_KEY_UserGuid"));

        // No fields need setting before start; the user id is read at execute time.
        return RequestUtil.requestWithUrl(parameterObject,"Opinion_GetUserOpinion_V6", TodoAction.getCustomUrl());
    }
}
