/*
 * Chooses one of three mail-list actions from boxType and requests a page of 20 mails matching
 * keyWord for the current user.
 */
package com.quaralia.mobileoa.request;

import android.text.TextUtils;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.mobileoa.action.RequestUtil;
import com.google.gson.JsonObject;

public class MailList extends DownloadCallbacks {

    public String keyWord;
    public String boxType;
    public String currentPageIndex;

    public MailList(int mode, DownloadListener downloadListener) {
        super(mode, downloadListener);
    }

    @Override
    public Object execute() {
        JsonObject data = new JsonObject();

        String action = "Mail_GetList_V6";
        data.addProperty("UserGuid", ConfigStore.getValue("MOA_KEY_UserGuid"));
        // Passing the action name itself as boxType selects the unread list, and then no boxType
        // key is sent at all.
        if ("Mail_GetUnreadList_V6".equals(boxType)) {
            action = "Mail_GetUnreadList_V6";
        } else {
            data.addProperty("boxType", boxType);
            // box type "1" lists mails converted to tasks
            if ("1".equals(boxType)) {
                data.addProperty("NeedTaskMonitor", "1");
                action = "Mail_TaskGetList_V6";
            }
        }

        data.addProperty("KeyWord", keyWord);

        // A null or empty page index falls back to "1", so numbering starts at 1; for example ""
        // sends "1" and "3" sends "3".
        data.addProperty("CurrentPageIndex", TextUtils.isEmpty(currentPageIndex) ? "1" : currentPageIndex);
        data.addProperty("PageSize", 20);
        return RequestUtil.request(data, action);
    }

}
