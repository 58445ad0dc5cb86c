/*
 * Creates a file in the network disk under a parent folder. The caller sets the public fields
 * before start, and execute builds a JSON body with the user id from ConfigStore plus the name,
 * parent, length and content. The body is posted through RequestUtil.request, and the JsonObject
 * it returns is the task result handed back to the listener.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.mobileoa.action.RequestUtil;
import com.google.gson.JsonObject;

public class CreateNetDiskFileTask extends DownloadCallbacks {
    public CreateNetDiskFileTask(int taskId, DownloadCallbacks.DownloadListener downloadListener) {
        super(taskId, downloadListener);
    }
    /**
     * Unset fields go out as empty strings or 0 rather than being left out.
     */
    public String parentFolderGuid = "";
    public long fileContentLength = 0;
    public String fileContent = "";
    public String fileName = "";

    @Override
    public Object execute() {
        JsonObject parameterObject = new JsonObject();
        parameterObject.addProperty("UserGuid", ConfigStore.getValue("MOA_KEY_UserGuid"));
        parameterObject.addProperty("FileName", fileName);
        parameterObject.addProperty("ParentFolderGuid", parentFolderGuid);
        // The length is sent as a JSON number; the other fields are sent as strings.
        parameterObject.addProperty("FileContentLength", fileContentLength);
        parameterObject.addProperty("FileContent", fileContent);
        JsonObject result = RequestUtil.request(parameterObject, "NetHardDisk_CreatFile_V6");
        return result;
    }
}
