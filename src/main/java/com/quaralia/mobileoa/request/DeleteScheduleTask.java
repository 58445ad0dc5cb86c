/*
 * Deletes one schedule entry by sending the stored user GUID and the caller-set activityId to the
 * schedule delete method, and returns its JsonObject reply.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.mobileoa.action.RequestUtil;
import com.google.gson.JsonObject;

public class DeleteScheduleTask extends DownloadCallbacks {
    public DeleteScheduleTask(int taskId, DownloadCallbacks.DownloadListener downloadListener) {
        super(taskId, downloadListener);
    }

    public String activityId;

    @Override
    public Object execute() {
        JsonObject parameterObject = new JsonObject();
        parameterObject.addProperty("UserGuid", ConfigStore.getValue("MOA_KEY_UserGuid"));
        // activityId has no default, so a task run without setting it sends ActivityID as JSON
        // null.
        parameterObject.addProperty("ActivityID", activityId);
        JsonObject result = RequestUtil.request(parameterObject,"Schedule_Delete_V6");

        return result;
    }
}
