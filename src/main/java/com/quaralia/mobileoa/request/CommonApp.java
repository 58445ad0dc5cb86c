package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.http.HttpUtil;
import com.quaralia.frame.core.json.JsonUtil;
import com.quaralia.frame.core.task.DataCallback;
import com.quaralia.mobileoa.action.CommonAppsUrl;
import com.quaralia.mobileoa.model.MOACommonAppModel;

public class CommonApp extends DataCallback {

    public CommonApp() {

    }

    @Override
    public Object execute() {
        String strResp = HttpUtil.get(CommonAppsUrl.getCommonAppsUrl());
        if (strResp == null) {
            return null;
        } else {
            return JsonUtil.fromJson(strResp, MOACommonAppModel.class);
        }

    }
}
