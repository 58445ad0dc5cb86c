/*
 * Requests the full OU list for the current user and returns the JsonObject reply. It takes the
 * user GUID from MOABaseInfo, not from ConfigStore as the sibling tasks do, and it has no fields
 * to set.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.mobileoa.action.RequestUtil;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

public class GetAllOuListTask extends DownloadCallbacks{
    public GetAllOuListTask(int taskId, DownloadCallbacks.DownloadListener downloadListener) {
        super(taskId, downloadListener);
    }

    @Override
    public Object execute() {
        JsonObject parameterObject = new JsonObject();
        parameterObject.addProperty("UserGuid", MOABaseInfo.getUserGuid());
        // An empty ParentOUGuid is sent as a fixed value on every call.
        parameterObject.addProperty("ParentOUGuid", "");
        JsonObject result = RequestUtil.request(parameterObject,"Address_GetAllOUList_V6");
        return result;
    }
}
