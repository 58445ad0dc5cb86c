/*
 * Holds string keys shared by JSON that pages pass in and by the Intent extras that EJSobj builds
 * from it. FINISH_AFTER_OPEN is the one key EJSobj checks by name: it copies it into the extras
 * like any other key and also uses it to decide whether to finish the current activity.
 */
package com.quaralia.webloader.action;

/**
 * 涉及到的配置信息
 * 
 */
public class WebConfig {

    /**
     * 是否启用页面跳转链接
     */
    public static final String HREF_ENABLE = "hrefEnable";

    /**
     * 是否显示搜索按钮
     */
    public static final String SHOW_SEARCHBAR = "showSearchBar";

    /**
     * 是否监听导航栏返回按钮
     */
    public static final String IS_LISTENER_NBBACK = "isListenerNBBack";

    /**
     * 是否监听系统返回键
     */
    public static final String IS_LISTENER_SYSBACK = "isListenerSysBack";
    /**
     * 是否显示导航条
     */
    public static final String SHOW_NAVIGATION = "showNavigation";
    /**
     * 是否显示返回按钮
     */
    public static final String SHOW_BACK_BUTTON = "showBackButton";
    /**
     * 是否显示加载状态
     */
    public static final String SHOW_LOAD_PROGRESS = "showLoadProgress";

    /**
     * Only the string values are fixed here; changing one breaks any JSON or extras that already
     * use the old key.
     */
    public static final String AUTO_HIDELOADING = "autoHideLoading";
    public static final String OPEN_EXIST_LOCAL = "openExistLocal";
    public static final String IS_SWIPE_REFRESH = "swipeRefreshEnable";

    public static final String REQUEST_CODE = "requestCode";
    public static final String CUSTOM_APIPATH = "customAPIPath";

    /**
     * 打开新页面后是否关闭当前页面
     */
    public static final String FINISH_AFTER_OPEN = "finishAfterOpen";

    /**
     * 初始化加载页面的传递数据
     */
    public static final String INIT_DATA = "data";

    /**
     * 自定义导航栏右侧按钮
     */
    public static final String NBRIGHT_TEXT = "nbRightText";
    /**
     * Companion key to NBRIGHT_TEXT, with its own distinct string value.
     */
    public static final String NBRIGHT_IMAGE = "nbRightImage";

    /**
     * 本地页面样式：名称
     */
    public static final String LOCALPAGE_CLASSNAME = "localPageClassName";

    /**
     * 加载页面的屏幕方向
     */
    public static final String ORIENTATION = "orientation";

}
