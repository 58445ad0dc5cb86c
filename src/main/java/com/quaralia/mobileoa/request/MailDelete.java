/*
 * Deletes the current user's mails named in mailGuidList through the Mail_Delete_V6 action.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.mobileoa.action.RequestUtil;
import com.google.gson.JsonObject;

public class MailDelete extends DownloadCallbacks {

    /**
     * Sent as one string value, not a JSON array, so any list format is whatever the caller puts
     * in it.
     */
    public String mailGuidList;

    public MailDelete(int mode, DownloadListener downloadListener) {
        super(mode, downloadListener);
    }

    @Override
    public Object execute() {
        JsonObject data = new JsonObject();

        data.addProperty("UserGuid", ConfigStore.getValue("MOA_KEY_UserGuid"));
        data.addProperty("MailGuidList", mailGuidList);
        return RequestUtil.request(data, "Mail_Delete_V6");
    }

}
