/*
 * Fetches a contact's details under User_GetInfo_V6 from the stored UserGuid and three identifiers
 * set by the caller.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.frame.core.async.DownloadCallbacks.DownloadListener;
import com.quaralia.mobileoa.action.RequestUtil;
import com.google.gson.JsonObject;

/**
 * 获取联系人详细信息的接口
 */

public class GetUserInfoTask extends DownloadCallbacks {
    public String jobId;
    public String deptId;
    public String dutyId;

    public GetUserInfoTask(int tag, DownloadListener listener) {
        super(tag, listener);
    }

    @Override
    public Object execute() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserGuid", ConfigStore.getValue("MOA_KEY_UserGuid"));
        // jobId, deptId and dutyId go out under the short keys jbid, dpid and dyid. The field
        // names can change freely, but the key strings are what the request carries.
        jsonObject.addProperty("jbid", jobId);
        jsonObject.addProperty("dpid", deptId);
        jsonObject.addProperty("dyid", dutyId);
        return RequestUtil.request(jsonObject, "User_GetInfo_V6");
    }
}
