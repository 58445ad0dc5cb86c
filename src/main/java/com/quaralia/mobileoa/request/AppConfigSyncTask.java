/*
 * Downloads the app configuration from the URL MOABaseInfo supplies, parses it as a list of
 * MOAAppConfigModel and stores it through AppInfoDao. execute returns a Boolean, which is true
 * only when a non-empty list was parsed and passed on for storage.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.util2.JsonUtil;
import com.quaralia.frame.core.net.HttpUtil;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.mobileoa.action.AppInfoDao;
import com.quaralia.mobileoa.model.MOAAppConfigModel;
import com.quaralia.mobileoa.utils.MOABaseInfo;

import java.util.List;

public class AppConfigSyncTask extends DownloadCallbacks {

    public AppConfigSyncTask(int taskId, DownloadCallbacks.DownloadListener downloadListener) {
        super(taskId, downloadListener);
    }

    @Override
    public Object execute() {
        String result = HttpUtil.get(MOABaseInfo.getAppConfigUrl());
        // A null body from the GET stores nothing and gives false.
        if (result == null) {
            return false;
        }
        List<MOAAppConfigModel> list = JsonUtil.parseList(result, MOAAppConfigModel.class);
        // A null or empty parsed list leaves the stored app info untouched, so an empty reply
        // cannot replace it.
        if (list != null && list.size() > 0) {
            AppInfoDao.replaceAppInfos(list);
            return true;
        } else {
            return false;
        }
    }
}
