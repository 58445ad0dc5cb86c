/*
 * Sets sharing for one network disk file. execute sends the stored user GUID, the file's GUID and
 * type, a date range, and the user, role and OU GUID lists to the share setting method, then
 * returns its JsonObject reply.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.mobileoa.action.RequestUtil;
import com.google.gson.JsonObject;

public class ShareNetDiskFileTask extends DownloadCallbacks {

    public ShareNetDiskFileTask(int taskId, DownloadCallbacks.DownloadListener downloadListener) {
        super(taskId, downloadListener);
    }
    /**
     * Every field starts as "", so any field the caller leaves unset is sent as an empty string
     * instead of JSON null. The three list fields are single strings, so the caller has to join
     * several GUIDs into one value.
     */
    public String fileGuid = "";
    public String fileType = "";
    public String roleGuidList = "";
    public String ouGuidList = "";
    public String userGuidList = "";
    public String fromDateTime = "";
    public String toDateTime = "";

    @Override
    public Object execute() {
        JsonObject parameterObject = new JsonObject();
        parameterObject.addProperty("UserGuid", ConfigStore.getValue("MOA_KEY_UserGuid"));
        parameterObject.addProperty("FileGuid", fileGuid);
        parameterObject.addProperty("FileType", fileType);
        parameterObject.addProperty("FromDateTime", fromDateTime);
        parameterObject.addProperty("ToDateTime", toDateTime);
        parameterObject.addProperty("UserGuidList", userGuidList);
        parameterObject.addProperty("RoleGuidList", roleGuidList);
        parameterObject.addProperty("OuGuidList", ouGuidList);
        JsonObject result = RequestUtil.request(parameterObject, "NetHardDisk_SettingShare_V6");
        return result;
    }

}
