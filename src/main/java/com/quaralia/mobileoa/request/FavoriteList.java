/*
 * Requests one page of the current user's favorites through Favorite_GetList_V6, filtered by
 * category and title.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.mobileoa.action.RequestUtil;
import com.google.gson.JsonObject;

public class FavoriteList extends DownloadCallbacks {

    /**
     * Both filters default to empty strings, so an unset filter is sent as "" rather than null.
     */
    public String categoryGuid = "";
    public String title = "";
    public int pageSize;
    public int currentPageIndex;

    public FavoriteList(int mode, DownloadListener downloadListener) {
        super(mode, downloadListener);
    }

    @Override
    public Object execute() {
        JsonObject data = new JsonObject();

        data.addProperty("UserGuid", ConfigStore.getValue("MOA_KEY_UserGuid"));
        data.addProperty("CategoryGuid", categoryGuid);
        data.addProperty("txtTitle", title);

        // pageSize and currentPageIndex are 0 when left unset and are sent as JSON numbers, not
        // strings.
        data.addProperty("PageSize", pageSize);
        data.addProperty("CurrentPageIndex", currentPageIndex);
        return RequestUtil.request(data, "Favorite_GetList_V6");
    }

}
