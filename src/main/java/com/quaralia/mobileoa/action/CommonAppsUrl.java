/*
 * Builds the Android common-apps XML config address by appending a fixed path to the platform base
 * URL.
 */
package com.quaralia.mobileoa.action;

import com.quaralia.mobileoa.utils.MOABaseInfo;

public class CommonAppsUrl {
    /**
     * 动态获取常用组件的默认配置信息url
     * */
    public static String getCommonAppsUrl(){
        return  String.format("%s/mobileconfig/commonapp/common_apps_android.xml", MOABaseInfo.getPlatformURL());
    }
}
