package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.mobileoa.action.RequestUtil;
import com.quaralia.mobileoa.action.TodoAction;
import com.google.gson.JsonObject;

public class UnHandleListTask extends DownloadCallbacks {
    public UnHandleListTask(int taskId, DownloadCallbacks.DownloadListener downloadListener) {
        super(taskId, downloadListener);
    }
    public String messageType;
    public String keyWord;
    public String handleType;
    public String currentPageIndex;
    /**
     * None of the five fields has a default, so any left unset reaches the server as JSON null.
     * Unlike the alert list request, no first page is assumed.
     */
    public String pageSize;

    @Override
    public Object execute() {
        JsonObject parameterObject = new JsonObject();
        parameterObject.addProperty("UserGuid", ConfigStore.getValue("MOA_KEY_UserGuid"));
        parameterObject.addProperty("MessageType", messageType);
        parameterObject.addProperty("KeyWord", keyWord);
        parameterObject.addProperty("HandleType", handleType);
        parameterObject.addProperty("CurrentPageIndex", currentPageIndex);
        parameterObject.addProperty("PageSize", pageSize);
        return RequestUtil.requestWithUrl(parameterObject,"Handle_GetUnHandleList_V6", TodoAction.getCustomUrl());
    }
}
