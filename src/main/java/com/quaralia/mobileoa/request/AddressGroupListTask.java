/*
 * Requests the address group list with the same filter fields as the address book request, minus
 * GroupGuid. execute reads the fields once while building the parameters, so they must be assigned
 * before it runs.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.mobileoa.action.RequestUtil;
import com.google.gson.JsonObject;

public class AddressGroupListTask extends DownloadCallbacks {
    public AddressGroupListTask(int taskId, DownloadCallbacks.DownloadListener downloadListener) {
        super(taskId, downloadListener);
    }

    public String type;
    public String ownerUserGuid;
    public String baseOuGuid;

    @Override
    public Object execute() {
        JsonObject parameterObject = new JsonObject();
        parameterObject.addProperty("type", type);
        parameterObject.addProperty("OwnerUserGuid", ownerUserGuid);
        parameterObject.addProperty("BaseOuGuid", baseOuGuid);
        // Whatever RequestUtil returns is handed back without inspection.
        JsonObject result = RequestUtil.request(parameterObject,"Frame_MyAddressGroupList_V6");
        return result;
    }
}
