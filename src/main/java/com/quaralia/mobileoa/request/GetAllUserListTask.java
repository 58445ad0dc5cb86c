/*
 * Fetches one page of contacts from Address_GetAllUserList_V6. The caller sets pageIndex and
 * pageSize before execute runs.
 */
package com.quaralia.mobileoa.request;

import android.util.Log;

import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.frame.core.async.DownloadCallbacks.DownloadListener;
import com.quaralia.mobileoa.action.RequestUtil;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * 获取联系人的接口
 */

public class GetAllUserListTask extends DownloadCallbacks {
    /**
     * An int, so left unset it is sent as 0. pageIndex is a String and goes out as JSON null
     * unless set.
     */
    public int pageSize;
    public String pageIndex;

    public GetAllUserListTask(int tag, DownloadListener listener) {
        super(tag, listener);
    }


    @Override
    public Object execute() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserGuid", MOABaseInfo.getUserGuid());
        // The parent unit and the keyword are fixed to empty strings, and this task offers no
        // field to set them.
        jsonObject.addProperty("ParentOUGuid", "");
        jsonObject.addProperty("KeyWord", "");
        jsonObject.addProperty("CurrentPageIndex", pageIndex);
        jsonObject.addProperty("PageSize", pageSize);
        // Writes the whole request body, UserGuid included, to the info log before sending.
        Log.i("GetAllUserListTask", jsonObject.toString());
        return RequestUtil.request(jsonObject, "Address_GetAllUserList_V6");
    }
}
