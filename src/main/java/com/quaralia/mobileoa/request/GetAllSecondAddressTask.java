/*
 * Requests Address_GetAllSecond_V6 with UserGuid as its only parameter. Here UserGuid is read
 * through MOABaseInfo.getUserGuid instead of straight from ConfigStore.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.frame.core.async.DownloadCallbacks.DownloadListener;
import com.quaralia.mobileoa.action.RequestUtil;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * 获取二级单位的接口
 */

public class GetAllSecondAddressTask extends DownloadCallbacks {
    public GetAllSecondAddressTask(int tag, DownloadListener listener) {
        super(tag, listener);
    }

    @Override
    public Object execute() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserGuid", MOABaseInfo.getUserGuid());
        return RequestUtil.request(jsonObject, "Address_GetAllSecond_V6");
    }
}
