/*
 * Lists the files under one network disk folder by combining the stored user GUID with
 * parentFolderGuid, and returns the JsonObject reply of the files view method.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.mobileoa.action.RequestUtil;
import com.google.gson.JsonObject;

public class NetDiskFileListTask extends DownloadCallbacks {

    public NetDiskFileListTask(int taskId, DownloadCallbacks.DownloadListener downloadListener) {
        super(taskId, downloadListener);
    }
    public String parentFolderGuid;
    @Override
    public Object execute() {
        JsonObject parameterObject = new JsonObject();
        parameterObject.addProperty("UserGuid", ConfigStore.getValue("MOA_KEY_UserGuid"));
        // parentFolderGuid is sent exactly as set, or as JSON null if it was never assigned; no
        // default folder is substituted here.
        parameterObject.addProperty("ParentFolderGuid", parentFolderGuid);
        JsonObject result = RequestUtil.request(parameterObject, "NetHardDisk_GetFilesView_V6");
        return result;
    }
}
