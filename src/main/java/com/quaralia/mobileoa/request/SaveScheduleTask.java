/*
 * Creates or updates a schedule entry from the caller-set scheduleModel, sending the model's
 * fields plus the stored user GUID and returning the service's JsonObject. Whether ActivityID is
 * empty decides the method: add for a new entry, update for an existing one.
 */
package com.quaralia.mobileoa.request;

import android.text.TextUtils;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.mobileoa.action.RequestUtil;
import com.quaralia.mobileoa.model.MOAScheduleModel;
import com.google.gson.JsonObject;

public class SaveScheduleTask extends DownloadCallbacks {
    public SaveScheduleTask(int taskId, DownloadCallbacks.DownloadListener downloadListener) {
        super(taskId, downloadListener);
    }
    /**
     * Must be set before execute runs; a null model makes the first field read throw a
     * NullPointerException.
     */
    public MOAScheduleModel scheduleModel;

    @Override
    public Object execute() {
        JsonObject parameterObject = new JsonObject();
        parameterObject.addProperty("UserGuid", ConfigStore.getValue("MOA_KEY_UserGuid"));
        parameterObject.addProperty("Subject", scheduleModel.Subject);
        parameterObject.addProperty("Location", scheduleModel.Location);
        parameterObject.addProperty("Importance", scheduleModel.Importance);
        parameterObject.addProperty("ActivityDescription", scheduleModel.ActivityDescription);
        parameterObject.addProperty("FromDateTime", scheduleModel.FromDateTime);
        parameterObject.addProperty("ToDateTime", scheduleModel.ToDateTime);
        // The model's TXMobile value is sent under the server key ReceivePhone.
        parameterObject.addProperty("ReceivePhone", scheduleModel.TXMobile);
        parameterObject.addProperty("SendTime", scheduleModel.SendTime);
        parameterObject.addProperty("IFNotice", scheduleModel.IFNotice);

        String wsMethodName = "Schedule_Add_V6";
        // When ActivityID is null or "", the add method is used and no ActivityID is sent. When it
        // is, say, "42", the method becomes update and ActivityID "42" is added to the parameters.
        if (!TextUtils.isEmpty(scheduleModel.ActivityID)) {
            wsMethodName = "Schedule_Update_V6";
            parameterObject.addProperty("ActivityID", scheduleModel.ActivityID);
        }

        JsonObject result = RequestUtil.request(parameterObject,wsMethodName);
        return result;
    }
}
