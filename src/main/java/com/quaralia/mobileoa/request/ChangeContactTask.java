/*
 * Updates one contact detail of the current user. contactType chooses both the server method and
 * the JSON key that carries contactValue, so one task class serves four edit calls.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.frame.core.async.DownloadCallbacks.DownloadListener;
import com.quaralia.mobileoa.action.RequestUtil;
import com.google.gson.JsonObject;

/**
 * 修改电话或邮箱的接口
 */

public class ChangeContactTask extends DownloadCallbacks {
    public String contactValue;
    public String contactType;

    public ChangeContactTask(int tag, DownloadListener listener) {
        super(tag, listener);
    }

    @Override
    public Object execute() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserGuid", ConfigStore.getValue("MOA_KEY_UserGuid"));
        String method = "";
        // contactType must be non-null because equals is called on it. Matching is exact and
        // case-sensitive, so "Mobile" matches no branch. Any value other than mobile, office, home
        // or email leaves method as "" and the body holds only UserGuid, yet the request is still
        // sent.
        if (contactType.equals("mobile")) {
            method = "PersonalMobile_Edit_V6";
            jsonObject.addProperty("Mobile", contactValue);
        } else if (contactType.equals("office")) {
            method = "PersonalTelephoneOffice_Edit_V6";
            jsonObject.addProperty("TelephoneOffice", contactValue);
        } else if (contactType.equals("home")) {
            method = "PersonalTelephoneHome_Edit_V6";
            jsonObject.addProperty("TelephoneHome", contactValue);
        } else if (contactType.equals("email")) {
            method = "PersonalEmail_Edit_V6";
            jsonObject.addProperty("Email", contactValue);
        }
        return RequestUtil.request(jsonObject, method);
    }
}
