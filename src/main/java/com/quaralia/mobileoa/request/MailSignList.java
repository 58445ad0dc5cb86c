/*
 * Requests the Mail_SignLst_V6 result for one mail on behalf of the user stored in ConfigStore.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.async.DataCallback;
import com.quaralia.mobileoa.action.RequestUtil;
import com.google.gson.JsonObject;

public class MailSignList extends DataCallback {
    public String mailGuid;

    @Override
    public Object execute() {
        JsonObject data = new JsonObject();

        data.addProperty("UserGuid", ConfigStore.getValue("MOA_KEY_UserGuid"));
        // mailGuid must be set before execute runs; an unset one is sent as a JSON null.
        data.addProperty("MailGuid", mailGuid);
        return RequestUtil.request(data, "Mail_SignLst_V6");
    }
}
