/*
 * Fetches update information with an HTTP GET and copies seven tags of the reply into a
 * MobileVersionInfo. It returns null when there is no reply or no version.
 */
package com.quaralia.frame.task;

import com.quaralia.frame.app.UpdateChecker;
import com.quaralia.frame.bean.MobileVersionInfo;
import com.quaralia.frame.core.async.DataCallback;
import com.quaralia.frame.core.net.HttpUtil;
import com.quaralia.frame.core.util.StringUtil;

public class VersionCheckTask extends DataCallback {

    @Override
    public Object execute() {
        String response = HttpUtil.get(UpdateChecker
                .getUpdateCheckUrl());

        if (response == null)
            return null;
        // getTagContent returns "" rather than null for a missing or unclosed tag, so every field
        // set here is non-null.
        MobileVersionInfo mobileVersionInfo = new MobileVersionInfo();
        mobileVersionInfo.version = StringUtil.getTagContent(
                response, "version");
        mobileVersionInfo.updateTitle = StringUtil.getTagContent(
                response, "updatetitle");
        mobileVersionInfo.confirmTitle = StringUtil.getTagContent(response,
                "confirmtitle");
        mobileVersionInfo.updateTime = StringUtil.getTagContent(
                response, "updatetime");
        mobileVersionInfo.must = StringUtil.getTagContent(
                response, "must");
        mobileVersionInfo.updateUrl = StringUtil.getTagContent(
                response, "updateurl");
        mobileVersionInfo.updateInfo = StringUtil.getTagContent(
                response, "updateinfo");
        // An empty version, whether the tag is missing or blank, means there is no update data.
        if (mobileVersionInfo.version.equals(""))
            return null;

        return mobileVersionInfo;
    }
}
