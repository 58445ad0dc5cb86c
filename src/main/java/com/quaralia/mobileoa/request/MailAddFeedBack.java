/*
 * Posts a feedback entry on one mail via the Mail_AddFeedBack_V6 action, sending the current
 * user's GUID from ConfigStore along with the mail GUID, the feedback text and the notifyOtherUser
 * flag.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.mobileoa.action.RequestUtil;
import com.google.gson.JsonObject;

public class MailAddFeedBack extends DownloadCallbacks {

    public String mailGuid;
    public String notifyOtherUser;
    public String feedBackContent;

    public MailAddFeedBack(int mode, DownloadListener downloadListener) {
        super(mode, downloadListener);
    }

    @Override
    public Object execute() {
        JsonObject data = new JsonObject();

        // Fields left unset are still sent, as JSON nulls added by Gson.
        data.addProperty("UserGuid", ConfigStore.getValue("MOA_KEY_UserGuid"));
        data.addProperty("MailGuid", mailGuid);
        data.addProperty("NotcieOtherUser", notifyOtherUser);
        data.addProperty("FeedBackContent", feedBackContent);
        return RequestUtil.request(data, "Mail_AddFeedBack_V6");
    }
}
