/*
 * Logs the user in, either directly or through a platform check first, as MOABaseInfo.needPlatform
 * decides. The platform path calls the SOAP checkLoginInfo method and reads tags out of the reply
 * text. On success it stores the returned settings in ConfigStore and then runs the same direct
 * UserLogin_V6 request. On a refused check it returns a locally built JSON object shaped like a
 * server reply. If the reply lacks the expected body, the result is null.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.net.SoapRequest;
import com.quaralia.frame.core.security.SecurityUtil;
import com.quaralia.frame.core.async.DataCallback;
import com.quaralia.frame.core.utils.MessageReadHelper;
import com.quaralia.frame.core.util.StringUtil;
import com.quaralia.mobileoa.action.RequestUtil;
import com.quaralia.mobileoa.model.MOAPlatformLoginModel;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * 登录的接口
 */

public class LoginTask extends DataCallback {
    public String loginId;
    public String password;

    /**
     * Builds a fake reply with ReturnInfo Code "1" and an empty description, plus BusinessInfo
     * Code "0" carrying the platform's message. Code that reads a real UserLogin_V6 reply can then
     * handle a refused platform check the same way.
     */
    private JsonObject buildErrorResult(String description) {
        JsonObject resultJsonObj = new JsonObject();
        JsonObject returnInfoJsonObj = new JsonObject();
        returnInfoJsonObj.addProperty("Code", "1");
        returnInfoJsonObj.addProperty("Description", "");
        resultJsonObj.add("ReturnInfo", returnInfoJsonObj);
        JsonObject businessInfoJsonObj = new JsonObject();
        businessInfoJsonObj.addProperty("Code", "0");
        businessInfoJsonObj.addProperty("Description", description);
        resultJsonObj.add("BusinessInfo", businessInfoJsonObj);
        return resultJsonObj;
    }

    private Object loginWithPlatform() {
        String imei = MOABaseInfo.getAppDeviceId();
        String terminal = MOABaseInfo.getUserType();
        String address = MOABaseInfo.getInterfaceFlag();
        String appguid = MOABaseInfo.getAppGuid();
        String applibraryurl = MOABaseInfo.getPlatformWebservice();
        SoapRequest webService = new SoapRequest(applibraryurl, "checkLoginInfo", "http://server.service.axis2");
        webService.addParam("IMEI", imei);
        // When already logged in, the stored login id is used. Otherwise the typed loginId is
        // trimmed, so it must be non-null.
        webService.addParam("LoginId", RequestUtil.isLoggedIn() ? MOABaseInfo.getUserLoginId() : loginId.trim());
        webService.addParam("MobileVersion", MOABaseInfo.getMobileVersion());
        webService.addParam("InterfaceFlag", address);
        webService.addParam("appguid", appguid);
        webService.addParam("userType", terminal);
        webService.addParam("VersionName", MOABaseInfo.getAppVersionInfo());
        String result = webService.execute();
        // The reply is plain text searched by tag name. An empty body tag makes the method return
        // null without touching ConfigStore.
        if (!StringUtil.getTagContent(result, "EpointDataBody").equals("")) {
            Object jsonObject;
            MOAPlatformLoginModel module = new MOAPlatformLoginModel();
            String returnInfo = StringUtil.getTagElement(result, "ReturnInfo");
            module.Status = StringUtil.getTagContent(returnInfo, "Status");
            module.Description = StringUtil.getTagContent(returnInfo, "Description");

            // The status check ignores case, so "True" and "TRUE" both pass. Status must be
            // present as a string, because toLowerCase is called on it.
            if (module.Status.toLowerCase().equals("true")) {
                String userArea = StringUtil.getTagContent(result, "UserArea");
                module.BusinessWebServiceUrl = StringUtil.getTagContent(userArea, "BusinessWebServiceUrl");
                module.needHandwrite = StringUtil.getTagContent(userArea, "needHandwrite");
                module.mqttServer = StringUtil.getTagContent(userArea, "mqttServer");
                //全局设置应该是否需要手写签名
                ConfigStore.setValue("MOA_Key_WriteSign", module.needHandwrite.toLowerCase().equals("true") ? "1" : "0");
                // needHandwrite "TRUE" stores "1", and any other value stores "0". These three
                // values are written before loginDirect runs, so they are already in ConfigStore
                // when its request is built.
                ConfigStore.setValue("MOA_MQTT_URI", module.mqttServer);
                ConfigStore.setValue("MOA_Interface_Address", module.BusinessWebServiceUrl);
                jsonObject = loginDirect();
            } else {
                // A refused check sends no business login request at all. It returns the built
                // error object carrying the platform's Description.
                jsonObject = buildErrorResult(module.Description);
            }
            if (jsonObject == null) {
                return null;
            }

            return jsonObject;
        }
        return null;
    }

    /**
     * Sends UserLogin_V6 and returns RequestUtil's result. This method is also the whole login
     * when no platform check is needed.
     */
    private Object loginDirect() {
        JsonObject jsonObject = new JsonObject();
        String password;
        // When already logged in, the stored login id and stored password are sent unchanged.
        // Otherwise the typed loginId is sent untrimmed, and the typed password is passed through
        // SecurityUtil.encrypt.
        if (RequestUtil.isLoggedIn()) {
            jsonObject.addProperty("LoginID", MOABaseInfo.getUserLoginId());
            password = MOABaseInfo.getUserPassword();
        } else {
            jsonObject.addProperty("LoginID", loginId);
            // this.password is required here because the local variable named password hides the
            // field.
            password = SecurityUtil.encrypt(this.password);
        }
        jsonObject.addProperty("Password", password);
        jsonObject.addProperty("SoftVersion", "6.0.0");
        // The device number comes from MessageReadHelper using the application context, which is
        // separate from the IMEI value used in the platform check.
        jsonObject.addProperty("DeviceNum", MessageReadHelper.getDeviceId(AppUtil.getApplicationContext()));
        return RequestUtil.request(jsonObject, "UserLogin_V6");
    }

    @Override
    public Object execute() {
        // needPlatform alone picks the path. Both paths end in loginDirect whenever a login
        // request is actually sent.
        if (MOABaseInfo.needPlatform()) {
            return loginWithPlatform();
        }
        return loginDirect();
    }
}
