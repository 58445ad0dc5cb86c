/*
 * Sends a Favorite_Add_V6 request that stores a favorite for the current user, taking the user
 * GUID from ConfigStore and every other value from the public fields set before execute runs.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.mobileoa.action.RequestUtil;
import com.google.gson.JsonObject;

public class FavoriteAdd extends DownloadCallbacks {
    public String categoryGuid;
    public String categoryName;
    public String favName;
    /**
     * Defaults to an empty string, so a favorite without a URL sends "" rather than a JSON null.
     */
    public String favUrl = "";
    public String favType;
    public String relationGuid;

    public FavoriteAdd(int mode, DownloadListener downloadListener) {
        super(mode, downloadListener);
    }

    @Override
    public Object execute() {
        JsonObject data = new JsonObject();

        data.addProperty("UserGuid", ConfigStore.getValue("MOA_KEY_UserGuid"));
        data.addProperty("CategoryGuid", categoryGuid);
        data.addProperty("CategoryName", categoryName);
        data.addProperty("FavName", favName);
        data.addProperty("FavUrl", this.favUrl);
        data.addProperty("FavType", this.favType);
        data.addProperty("RelationGuid", this.relationGuid);
        return RequestUtil.request(data, "Favorite_Add_V6");
    }

}
