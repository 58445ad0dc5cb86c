/*
 * Deletes a workflow attachment. execute sends the stored UserGuid with messageItemGuid and
 * materialInstanceGuid under Workflow_DeleteAttach_V6 and returns RequestUtil's result.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.frame.core.async.DownloadCallbacks.DownloadListener;
import com.quaralia.mobileoa.action.RequestUtil;
import com.google.gson.JsonObject;

/**
 * 删除附件的接口
 */

public class DeleteAttachmentTask extends DownloadCallbacks {
    public String messageItemGuid;
    public String materialInstanceGuid;

    public DeleteAttachmentTask(int tag, DownloadListener listener) {
        super(tag, listener);
    }

    @Override
    public Object execute() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserGuid", ConfigStore.getValue("MOA_KEY_UserGuid"));
        // Neither identifier is checked locally. Empty strings are sent as they are, and null
        // values are sent as JSON null, so both must be set before execute.
        jsonObject.addProperty("MessageItemGuid", messageItemGuid);
        jsonObject.addProperty("MaterialInstanceGuid", materialInstanceGuid);
        return RequestUtil.request(jsonObject, "Workflow_DeleteAttach_V6");
    }
}
