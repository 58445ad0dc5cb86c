/*
 * Marks a batch of messages as not to be reminded. execute has buildMessageInfoList wrap each GUID
 * from messageItemGuids in a nested JSON entry, then sends the resulting array in a single
 * request.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.mobileoa.action.RequestUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class NoRemindTask extends DownloadCallbacks {
    public NoRemindTask(int taskId, DownloadCallbacks.DownloadListener downloadListener) {
        super(taskId, downloadListener);
    }

    public String[] messageItemGuids;

    @Override
    public Object execute() {
        JsonObject parameterObject = new JsonObject();
        JsonArray messageIdList = buildMessageInfoList();
        parameterObject.add("MessageInfoList", messageIdList);

        return RequestUtil.request(parameterObject,"OnlineMessage_NoRemind_V6");
    }

    /**
     * For guids {"a","b"} the array is [{"MessageInfo":{"MessageType":"","MessageItemGuid":"a"}},
     * {...,"b"}], one entry per guid in the same order. Duplicate guids give duplicate entries and
     * an empty array gives an empty list. messageItemGuids must be assigned, or the for loop
     * throws a NullPointerException.
     */
    public JsonArray buildMessageInfoList() {
        JsonArray jsonArray = new JsonArray();
        for (String guid : messageItemGuids) {
            JsonObject jsonMessageIdInfo = new JsonObject();
            JsonObject jsonMessageInfo = new JsonObject();
            jsonMessageInfo.addProperty("MessageType", "");
            jsonMessageInfo.addProperty("MessageItemGuid", guid);
            jsonMessageIdInfo.add("MessageInfo", jsonMessageInfo);
            jsonArray.add(jsonMessageIdInfo);
        }
        return jsonArray;
    }
}
