/*
 * Requests the system alert count for the stored user, sending the same fixed ChartGuid and
 * OrgItemGuid values as the alert list request, and returns the JsonObject reply. It has no fields
 * to set.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.mobileoa.action.RequestUtil;
import com.google.gson.JsonObject;

public class SysAlertNumTask extends DownloadCallbacks {

    public SysAlertNumTask(int taskId, DownloadCallbacks.DownloadListener downloadListener) {
        super(taskId, downloadListener);
    }

    @Override
    public Object execute() {
        JsonObject parameterObject = new JsonObject();
        parameterObject.addProperty("UserGuid", ConfigStore.getValue("MOA_KEY_UserGuid"));
        parameterObject.addProperty("ChartGuid", "");
        parameterObject.addProperty("OrgItemGuid", "mail");

        return RequestUtil.request(parameterObject,"OnlineMessage_GetSysAlertNum_V6");
    }
}
