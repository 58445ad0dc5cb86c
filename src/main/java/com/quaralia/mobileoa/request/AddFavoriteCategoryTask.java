/*
 * Adds a favorite category for the current user. The caller fills the public fields, then execute
 * packs them with the stored UserGuid into one JsonObject. It sends that under
 * Favorite_AddCategory_V6 and returns RequestUtil's result unchanged.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.frame.core.async.DownloadCallbacks.DownloadListener;
import com.quaralia.mobileoa.action.RequestUtil;
import com.google.gson.JsonObject;

/**
 * 添加收藏分类的接口
 */

public class AddFavoriteCategoryTask extends DownloadCallbacks {
    public String description;
    public String categoryName;
    /**
     * Defaults to an empty string, so an unset order is sent as "". The other fields have no
     * default, and Gson writes any of them left null as JSON null.
     */
    public String orderNumber = "";
    public String parentCategoryGuid;

    public AddFavoriteCategoryTask(int tag, DownloadListener listener) {
        super(tag, listener);
    }

    @Override
    public Object execute() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserGuid", ConfigStore.getValue("MOA_KEY_UserGuid"));
        jsonObject.addProperty("txtCatDes", description);
        jsonObject.addProperty("CategoryName", categoryName);
        jsonObject.addProperty("OrderNumber", orderNumber);
        jsonObject.addProperty("ParentCategoryGuid", parentCategoryGuid);
        return RequestUtil.request(jsonObject, "Favorite_AddCategory_V6");
    }
}
