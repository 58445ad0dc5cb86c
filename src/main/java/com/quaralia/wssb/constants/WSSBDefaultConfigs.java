package com.quaralia.wssb.constants;

/**
 * 网上申报默认配置
 */
public class WSSBDefaultConfigs {
    /**
     * 启动时是否先打开环境配置页（配置平台、接口、H5地址）
     */
    public static boolean settingOpen = true;
}
