/*
 * Fetches one page of information items under WebInfo_GetView_V6, optionally narrowed by keyWord
 * and categoryGuid. Each page holds 20 items.
 */
package com.quaralia.mobileoa.request;

import android.text.TextUtils;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.frame.core.async.DownloadCallbacks.DownloadListener;
import com.quaralia.mobileoa.action.RequestUtil;
import com.google.gson.JsonObject;

/**
 * 获取信息的接口
 */

public class GetWebInfoViewTask extends DownloadCallbacks {
    public String keyWord;
    public String pageIndex;
    public String categoryGuid;

    public GetWebInfoViewTask(int tag, DownloadListener listener) {
        super(tag, listener);
    }

    @Override
    public Object execute() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserGuid", ConfigStore.getValue("MOA_KEY_UserGuid"));
        jsonObject.addProperty("KeyWord", keyWord);
        // A null or empty pageIndex falls back to "1". For example, an unset index asks for page
        // "1", while "3" is sent as "3". The index is sent as a string.
        jsonObject.addProperty("CurrentPageIndex", TextUtils.isEmpty(pageIndex) ? "1" : pageIndex);
        // The page size is fixed at 20 and sent as a JSON number, so callers cannot change it
        // through this task.
        jsonObject.addProperty("PageSize", 20);
        jsonObject.addProperty("CategoryGuid", categoryGuid);
        return RequestUtil.request(jsonObject, "WebInfo_GetView_V6");
    }
}
