/*
 * Sends a new mail through the Mail_Send_V6 action, combining the current user's GUID from
 * ConfigStore with subject, recipient lists, content, the notice flag and outboxGuid from public
 * fields set before execute runs.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.mobileoa.action.RequestUtil;
import com.google.gson.JsonObject;

public class MailSend extends DownloadCallbacks {

    public String subject;
    public String toUserGuidList;
    /**
     * Optional recipient lists default to empty strings, so a mail with only main recipients sends
     * "" for these keys.
     */
    public String secretUserGuidList = "";
    public String chaoSongUserGuidList = "";
    public String mailContent;
    public String ifNotice;
    public String outboxGuid;


    public MailSend(int mode, DownloadListener downloadListener) {
        super(mode, downloadListener);
    }

    @Override
    public Object execute() {
        JsonObject data = new JsonObject();

        data.addProperty("UserGuid", ConfigStore.getValue("MOA_KEY_UserGuid"));
        data.addProperty("Subject", subject);
        data.addProperty("ToUserGuidList", toUserGuidList);
        data.addProperty("SecretUserGuidList", secretUserGuidList);
        // Sends "" if the field was set to null after construction.
        data.addProperty("ChaoSongUserGuidList", chaoSongUserGuidList == null ? "" : chaoSongUserGuidList);
        data.addProperty("MailContent", mailContent);
        data.addProperty("IFNotice", ifNotice);
        data.addProperty("OutboxGuid", outboxGuid);
        return RequestUtil.request(data, "Mail_Send_V6");
    }

}
