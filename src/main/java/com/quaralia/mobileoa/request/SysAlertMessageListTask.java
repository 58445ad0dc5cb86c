/*
 * Fetches one page of system alert messages for the stored user, with ChartGuid left blank and
 * OrgItemGuid fixed to "mail", and returns the service's JsonObject reply.
 */
package com.quaralia.mobileoa.request;

import android.text.TextUtils;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.mobileoa.action.RequestUtil;
import com.google.gson.JsonObject;

public class SysAlertMessageListTask extends DownloadCallbacks {
    public SysAlertMessageListTask(int taskId, DownloadCallbacks.DownloadListener downloadListener) {
        super(taskId, downloadListener);
    }
    public String currentPageIndex;
    public String pageSize;

    @Override
    public Object execute() {
        JsonObject parameterObject = new JsonObject();
        parameterObject.addProperty("UserGuid", ConfigStore.getValue("MOA_KEY_UserGuid"));
        // A null or empty page index falls back to "1", so an unset task asks for the first page.
        // PageSize has no such default and is sent as null when unset.
        parameterObject.addProperty("CurrentPageIndex", TextUtils.isEmpty(currentPageIndex) ? "1" : currentPageIndex);
        parameterObject.addProperty("PageSize", pageSize);
        parameterObject.addProperty("ChartGuid", "");
        parameterObject.addProperty("OrgItemGuid", "mail");

        return RequestUtil.request(parameterObject, "OnlineMessage_GetSysAlertMessageList_V6");
    }
}
