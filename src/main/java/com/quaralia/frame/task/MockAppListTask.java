/*
 * Builds a fixed JSON reply containing an app list in which every entry uses the current photo URL
 * as its icon and the APK download URL as its link. It then parses the text with Gson and returns
 * the JsonObject. The list always has a first, a middle and a last item, and extraFlag 1 adds
 * numbered items.
 */
package com.quaralia.frame.task;

import com.quaralia.frame.app.UpdateChecker;
import com.quaralia.frame.core.async.DataCallback;
import com.quaralia.mobileoa.action.RequestUtil;
import com.google.gson.JsonParser;

public class MockAppListTask extends DataCallback {

    @Override
    public Object execute() {
        String imageUrl = RequestUtil.getCurrentPhotoUrl();
        String linkUrl = UpdateChecker.getApkDownloadUrl();
        String first = "{\"BusinessInfo\":{\"Code\":\"1\",\"Description\":\"\"},"
                + "\"ReturnInfo\":{\"Code\":\"1\",\"Description\":\"\"},"
                + "\"UserArea\":{\"InfoList\":["
                + "{\"Info\":{\"name\":\"测试first\",\"icon\":\""
                + imageUrl + "\",\"url\":\""
                + linkUrl + "\"}},";

        String middle = "{\"Info\":{\"name\":\"测试middle\",\"icon\":\""
                        + imageUrl
                        + "\",\"url\":\""
                        + linkUrl
                        + "\"}},";
        String last = "{\"Info\":{\"name\":\"测试last\",\"icon\":\"" + imageUrl
                + "\",\"url\":\"" + linkUrl + "\"}}]}}";
        String result = first;
        if (extraFlag == 1) {
            // For example, itemCount 5 adds "测试0" and "测试1" for five items in total, while
            // itemCount 3 or less adds none and leaves three.
            for (int i = 0; i < itemCount - 3; i++) {
                middle += "{\"Info\":{\"name\":\"测试" + i + "\",\"icon\":\"" + imageUrl
                        + "\",\"url\":\""
                        + linkUrl + "\"}},";
            }
        }
        // Each middle item ends in a comma; last closes the array and the two enclosing objects.
        result += middle;
        result += last;
        JsonParser parser = new JsonParser();

        return parser.parse(result).getAsJsonObject();
    }

    public int itemCount;
    public int extraFlag; //添加业务应用开关，为1时添加长度为 (itemCount - 3)的列表
    public String label;
}
