/*
 * Fetches the current user's schedule entries for a keyword and a date range, sending the stored
 * user GUID with the three fields, and returns the list method's JsonObject reply.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.mobileoa.action.RequestUtil;
import com.google.gson.JsonObject;

public class ScheduleListTask extends DownloadCallbacks {

    public ScheduleListTask(int taskId, DownloadCallbacks.DownloadListener downloadListener) {
        super(taskId, downloadListener);
    }

    /**
     * keyWord defaults to an empty string, so a search without a keyword sends "" rather than
     * null. The two date fields have no default and are sent as null unless set.
     */
    public String keyWord = "";
    public String fromDateTime ;
    public String toDateTime ;

    @Override
    public Object execute() {
        JsonObject parameterObject = new JsonObject();
        parameterObject.addProperty("UserGuid", ConfigStore.getValue("MOA_KEY_UserGuid"));
        parameterObject.addProperty("KeyWord", keyWord);
        parameterObject.addProperty("FromDateTime", fromDateTime);
        parameterObject.addProperty("ToDateTime", toDateTime);
        JsonObject result = RequestUtil.request(parameterObject,"Schedule_GetList_V6");
        return result;
    }
}
