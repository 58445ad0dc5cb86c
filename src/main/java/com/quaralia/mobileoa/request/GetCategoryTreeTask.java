/*
 * Returns the information category tree. With useCache, which is the default, it only reads the
 * locally saved categories. Otherwise it fetches the tree, saves it through WebInfoUtil and reads
 * it back through the same filtered query. The result may be a List, a raw JsonObject or null.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.frame.core.async.DownloadCallbacks.DownloadListener;
import com.quaralia.mobileoa.action.RequestUtil;
import com.quaralia.mobileoa.action.WebInfoUtil;
import com.quaralia.mobileoa.model.MOAWebInfoCateGoryModel;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * 获取信息分类的接口
 */

public class GetCategoryTreeTask extends DownloadCallbacks {
    public boolean useCache = true;
    public String filter = "";

    public GetCategoryTreeTask(int tag, DownloadListener listener) {
        super(tag, listener);
    }

    @Override
    public Object execute() {
        // A null filter is replaced so that queryCategories always gets a string.
        if (filter == null) {
            filter = "";
        }
        // 直接读取本地保存的分类
        if (useCache) {
            return WebInfoUtil.queryCategories(filter);
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserGuid", ConfigStore.getValue("MOA_KEY_UserGuid"));
        JsonObject result = RequestUtil.request(jsonObject, "WebInfo_GetCateGoryTree_V6");
        // A null reply returns null before saveCategories runs, which leaves the stored categories
        // as they were.
        if (result == null) {
            return null;
        }
        WebInfoUtil.saveCategories(result);
        List<MOAWebInfoCateGoryModel> module = WebInfoUtil.queryCategories(filter);
        // If the local query gives null after saving, the raw server JsonObject is returned
        // instead of a list, so the caller must check the result's type.
        if (module == null) {
            return result;
        }
        return module;
    }
}
