/*
 * Asks the server, via Favorite_HasCollect_V6, whether the current user has already favorited the
 * item given by relationGuid. execute returns RequestUtil's result unchanged, and this class does
 * not read the answer.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.frame.core.async.DownloadCallbacks.DownloadListener;
import com.quaralia.mobileoa.action.RequestUtil;
import com.google.gson.JsonObject;

/**
 * 判断是否已经添加收藏的接口
 */

public class CheckFavoriteTask extends DownloadCallbacks {
    public String relationGuid;

    public CheckFavoriteTask(int tag, DownloadListener listener) {
        super(tag, listener);
    }

    @Override
    public Object execute() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserGuid", ConfigStore.getValue("MOA_KEY_UserGuid"));
        // relationGuid must be set first, because a null value is sent as JSON null.
        jsonObject.addProperty("RelationGuid", relationGuid);
        return RequestUtil.request(jsonObject, "Favorite_HasCollect_V6");
    }
}
