/*
 * Sends a Mail_ShouHui_V6 request for one mail and a receiver GUID list, with the current user's
 * GUID from ConfigStore.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.async.DataCallback;
import com.quaralia.mobileoa.action.RequestUtil;
import com.google.gson.JsonObject;

/**
 * Built with the implicit no-argument constructor, as a DataCallback rather than a
 * DownloadCallbacks taking mode and listener.
 */
public class MailShouHui extends DataCallback {
    public String mailGuid;
    public String receiveUserGuidList;

    @Override
    public Object execute() {
        JsonObject data = new JsonObject();

        data.addProperty("UserGuid", ConfigStore.getValue("MOA_KEY_UserGuid"));
        data.addProperty("MailGuid", mailGuid);
        data.addProperty("ReceiveUserGuidList", receiveUserGuidList);
        return RequestUtil.request(data, "Mail_ShouHui_V6");
    }
}
