/*
 * Edits an existing favorite category. execute sends the stored UserGuid and the five public
 * fields under Favorite_EditCategory_V6, then returns RequestUtil's result.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.frame.core.async.DownloadCallbacks.DownloadListener;
import com.quaralia.mobileoa.action.RequestUtil;
import com.google.gson.JsonObject;

/**
 * 编辑收藏分类的接口
 */

public class EditFavoriteCategoryTask extends DownloadCallbacks {
    /**
     * Every field starts as "". A caller that sets only categoryGuid and categoryName therefore
     * still sends txtCatDes, OrderNumber and ParentCategoryGuid as empty strings rather than JSON
     * null. The JSON keys differ from the field names, so only the key strings must keep matching
     * the server.
     */
    public String description = "";
    public String categoryName = "";
    public String orderNumber = "";
    public String parentCategoryGuid = "";
    public String categoryGuid = "";

    public EditFavoriteCategoryTask(int tag, DownloadListener listener) {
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
        jsonObject.addProperty("CategoryGuid", categoryGuid);
        return RequestUtil.request(jsonObject, "Favorite_EditCategory_V6");
    }
}
