/*
 * Downloads the common-apps list by HTTP GET and parses the JSON body into MOACommonAppModel
 * objects.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.net.HttpUtil;
import com.quaralia.frame.core.util2.JsonUtil;
import com.quaralia.frame.core.async.DataCallback;
import com.quaralia.mobileoa.action.CommonAppsUrl;
import com.quaralia.mobileoa.model.MOACommonAppModel;

public class CommonApp extends DataCallback {

    public CommonApp() {

    }

    @Override
    public Object execute() {
        String strResp = HttpUtil.get(CommonAppsUrl.getCommonAppsUrl());
        // A null response is passed on as null rather than handed to the parser.
        if (strResp == null) {
            return null;
        } else {
            return JsonUtil.parseList(strResp, MOACommonAppModel.class);
        }

    }
}
