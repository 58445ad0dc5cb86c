/*
 * Builds the JSON payload for the Handle_DealWaitHandle_V6 action from public fields the caller
 * sets beforehand, then sends it through RequestUtil. execute reads the stored user GUID from
 * ConfigStore, copies each field under its server key, and nests the chosen target activities as
 * an array built by buildTargetActivityList. Fields must be filled before execute runs, since it
 * reads them only at that moment.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.mobileoa.action.RequestUtil;
import com.quaralia.mobileoa.model.MOADealTargetActivityModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class DealWaitHandle extends DownloadCallbacks {
    public String messageItemGuid;
    public String opinion;
    public String operationGuid;
    public String sendSms;
    public String sendSmsJjcd;
    public String pdfOrNodes;
    /**
     * Starts as an empty list, so with no targets added the payload carries an empty
     * TargetActivityList array.
     */
    public List<MOADealTargetActivityModel> targetActivityList = new ArrayList<MOADealTargetActivityModel>();
    public String piBanUserGuidLst;
    public String yueDuUserGuidLst;
    /**
     * Defaults to "android" and is sent as SignType unless the caller replaces it.
     */
    public String signType = "android";
    public String pdfContent;

    public DealWaitHandle(int mode, DownloadListener downloadListener) {
        super(mode, downloadListener);
    }

    /**
     * Wraps each activity as {"TargetActivityInfo": {"ActivityGuid", "HandlePerson"}}; two
     * activities give a two-element array, and a null list gives an empty array instead of a
     * failure.
     */
    private JsonArray buildTargetActivityList() {
        JsonArray activityArr = new JsonArray();
        if (targetActivityList == null) {
            return activityArr;
        }
        for (MOADealTargetActivityModel activity : targetActivityList) {
            JsonObject TargetActivity = new JsonObject();
            JsonObject TActivityInfo = new JsonObject();
            TActivityInfo.addProperty("ActivityGuid", activity.ActivityGuid);
            TActivityInfo.addProperty("HandlePerson", activity.HandlePerson);
            TargetActivity.add("TargetActivityInfo", TActivityInfo);
            activityArr.add(TargetActivity);
        }
        return activityArr;
    }

    @Override
    public Object execute() {
        JsonObject data = new JsonObject();

        data.addProperty("UserGuid", ConfigStore.getValue("MOA_KEY_UserGuid"));
        data.addProperty("MessageItemGuid", messageItemGuid);
        data.addProperty("Opinion", opinion);
        data.addProperty("OperationGuid", operationGuid);
        data.addProperty("SendSms", sendSms);
        data.addProperty("SendSms_JJCD", sendSmsJjcd);
        data.addProperty("PdfOrNodes", pdfOrNodes);
        data.add("TargetActivityList", buildTargetActivityList());
        data.addProperty("PiBanUserGuidLst", piBanUserGuidLst);
        data.addProperty("YueDuUserGuidLst", yueDuUserGuidLst);
        data.addProperty("SignType", signType);
        data.addProperty("PDFContent", pdfContent);
        return RequestUtil.request(data, "Handle_DealWaitHandle_V6");
    }


}
