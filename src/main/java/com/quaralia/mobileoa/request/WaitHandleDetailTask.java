/*
 * Fetches the detail of one waiting handle item for the stored user, sending messageItemGuid and
 * passing actionParam as the URL argument of requestWithUrl.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.mobileoa.action.RequestUtil;
import com.google.gson.JsonObject;

public class WaitHandleDetailTask extends DownloadCallbacks {

    public WaitHandleDetailTask(int taskId, DownloadCallbacks.DownloadListener downloadListener) {
        super(taskId, downloadListener);
    }
    public String messageItemGuid = "";
    public String actionParam = "";

    @Override
    public Object execute() {
        JsonObject parameterObject = new JsonObject();
        parameterObject.addProperty("UserGuid", ConfigStore.getValue("MOA_KEY_UserGuid"));
        parameterObject.addProperty("MessageItemGuid", messageItemGuid);
        return RequestUtil.requestWithUrl(parameterObject,"Handle_GetWaitHandleDetail_V6", actionParam);
    }

}
