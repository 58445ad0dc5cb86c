/*
 * Asks the server, through the Favorite_DeleteCategory_V6 action, to delete one favorite category
 * of the current user, identified by categoryGuid.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.mobileoa.action.RequestUtil;
import com.google.gson.JsonObject;

public class FavoriteCategoryDelete extends DownloadCallbacks {

    public String categoryGuid;

    public FavoriteCategoryDelete(int mode, DownloadListener downloadListener) {
        super(mode, downloadListener);
    }

    @Override
    public Object execute() {
        JsonObject data = new JsonObject();

        // The user GUID comes from ConfigStore at call time, not from a field of this class.
        data.addProperty("UserGuid", ConfigStore.getValue("MOA_KEY_UserGuid"));
        data.addProperty("CategoryGuid", categoryGuid);
        return RequestUtil.request(data, "Favorite_DeleteCategory_V6");
    }
}
