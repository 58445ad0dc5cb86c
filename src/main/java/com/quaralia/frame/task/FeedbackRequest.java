/*
 * Sends the user's feedback text, together with the display name, app GUID and mobile version, in
 * one SOAP feedBack call, and reports success as a Boolean.
 */
package com.quaralia.frame.task;

import com.quaralia.frame.core.async.DataCallback;
import com.quaralia.frame.core.net.SoapRequest;
import com.quaralia.frame.core.util.StringUtil;
import com.quaralia.mobileoa.utils.MOABaseInfo;

public class FeedbackRequest extends DataCallback {

    public String feedbackContent;

    @Override
    public Object execute() {
        String wsdl = MOABaseInfo.getPlatformWebservice();
        SoapRequest call = new SoapRequest(
                wsdl, "feedBack", "http://server.service.axis2");

        call.addParam("userId", MOABaseInfo.getUserDisplayName());
        call.addParam("content", this.feedbackContent);
        call.addParam("appGuid", MOABaseInfo.getAppGuid());
        call.addParam("versionFlag", MOABaseInfo.getMobileVersion());

        String response = call.execute();
        String status = StringUtil.getTagContent(response, "Status");
        // True only when the Status tag holds exactly "True" (the check is case-sensitive). A null
        // reply or a missing tag yields "" and therefore false.
        if ("True".equals(status))
            return true;
        return false;
    }

}
