/*
 * Fetches the personal address book list. execute copies four public fields into a JSON parameter
 * object and returns the JsonObject that RequestUtil gives back for the named service method.
 * Callers assign the fields after construction and before execute runs, because execute reads them
 * only at that point.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.mobileoa.action.RequestUtil;
import com.google.gson.JsonObject;

/**
 * 个人通讯簿
 */
public class AddressBookListTask extends DownloadCallbacks {
    public AddressBookListTask(int taskId, DownloadCallbacks.DownloadListener downloadListener) {
        super(taskId, downloadListener);
    }

    public String type;
    public String ownerUserGuid;
    public String baseOuGuid;
    public String groupGuid;

    /**
     * Each field is added under its server key even when it is null; Gson's addProperty stores a
     * JsonNull for a null string.
     */
    @Override
    public Object execute() {
        JsonObject parameterObject = new JsonObject();
        parameterObject.addProperty("type", type);
        parameterObject.addProperty("OwnerUserGuid", ownerUserGuid);
        parameterObject.addProperty("BaseOuGuid", baseOuGuid);
        parameterObject.addProperty("GroupGuid", groupGuid);

        JsonObject result = RequestUtil.request(parameterObject,"Frame_MyAddressBookList_V6");

        return result;
    }
}
