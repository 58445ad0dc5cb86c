/*
 * Sends the stored crash log to the platform web service. It reads the saved text and returns
 * early when it is empty. Otherwise it writes each field to logcat, sends one SOAP uploadErrorLog
 * call with device, app and log fields, and logs the reply. The result is always null.
 */
package com.quaralia.frame.task;

import android.os.Build;
import android.util.Log;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.async.DataCallback;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.net.SoapRequest;
import com.quaralia.frame.core.resource.ResourceHelper;
import com.quaralia.frame.core.utils.MessageReadHelper;
import com.quaralia.mobileoa.utils.MOABaseInfo;

public class ErrorLogUploadTask extends DataCallback {
    /**
     * Writes to logcat at info level under this class's name, and skips null messages.
     */
    void log(String message) {
        if (message == null)
            return;

        Log.i(this.getClass().getName(), message);
    }

    @Override
    public Object execute() {
        String wsdl = MOABaseInfo.getPlatformWebservice();
        String errormsg = ConfigStore.getErrorLog();

        // Nothing is logged or sent when the stored log is empty.
        if (errormsg.length() == 0) {
            return null;
        }

        // The two empty lines stand for the blank userguid and displayName; the remaining lines
        // follow the parameter order below.
        log(wsdl);
        log("");
        log("");
        log("" + Build.MODEL); // 设备型号
        log("" + Build.MANUFACTURER); // 设备厂商
        log("" + Build.VERSION.SDK_INT); // 设备系统版本
        log(AppUtil.getApplicationContext().getString(
                ResourceHelper.getStringId("app_name")));
        log(MessageReadHelper.getVersionName(AppUtil.getApplicationContext())); // 应用版本
        log(MessageReadHelper.getDeviceId(AppUtil.getApplicationContext())); // 设备码
        log(MOABaseInfo.getAppGuid());
        log(errormsg);
        SoapRequest call = new SoapRequest(
                wsdl, "uploadErrorLog", "http://server.service.axis2");

        // The user fields are sent as empty strings.
        call.addParam("userguid", "");
        call.addParam("displayName", "");
        call.addParam("devicemodel", "" + Build.MODEL); // 设备型号
        call.addParam("manufacturer", "" + Build.MANUFACTURER); // 设备厂商
        call.addParam("systemname", "Android"); // 设备系统名称
        call.addParam("systemversion", "" + Build.VERSION.SDK_INT); // 设备系统版本
        call.addParam(
                "appname",
                AppUtil.getApplicationContext().getString(
                        ResourceHelper.getStringId("app_name")));
        call.addParam("appversion", MessageReadHelper.getVersionName(AppUtil
                .getApplicationContext())); // 应用版本
        call.addParam("errorlog", errormsg); // 错误信息
        call.addParam("deviceid", MessageReadHelper.getDeviceId(AppUtil
                .getApplicationContext())); // 设备码
        call.addParam("appguid", MOABaseInfo.getAppGuid());

        // The reply is only logged; the stored log is not cleared in this method.
        String response = call.execute();
        log(response);
        return null;
    }
}
