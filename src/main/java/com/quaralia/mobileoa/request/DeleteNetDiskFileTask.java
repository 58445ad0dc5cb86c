/*
 * Deletes a network disk file by pairing the UserGuid read from ConfigStore with the caller-set
 * fileGuid, and returns the service's JsonObject reply.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.mobileoa.action.RequestUtil;
import com.google.gson.JsonObject;

public class DeleteNetDiskFileTask extends DownloadCallbacks {

    public DeleteNetDiskFileTask(int taskId, DownloadCallbacks.DownloadListener downloadListener) {
        super(taskId, downloadListener);
    }

    public String fileGuid;
    @Override
    public Object execute() {
        JsonObject parameterObject = new JsonObject();
        // The user id is read from stored config when execute runs, not held in a field, so it is
        // whatever value is stored under that key at that moment.
        parameterObject.addProperty("UserGuid", ConfigStore.getValue("MOA_KEY_UserGuid"));
        parameterObject.addProperty("FileGuid", fileGuid);
        JsonObject result = RequestUtil.request(parameterObject, "NetHardDisk_Delete_V6");
        return result;
    }

}
