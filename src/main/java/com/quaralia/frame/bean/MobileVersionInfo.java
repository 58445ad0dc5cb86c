/*
 * A plain data holder; every field, including must, is kept as an unparsed string.
 */
package com.quaralia.frame.bean;

/**
 * 客户端版本信息（update_androidphone.xml）
 */
public class MobileVersionInfo {
    public String version;
    public String updateTitle;
    public String confirmTitle;
    public String updateTime;
    public String must;
    public String updateUrl;
    public String updateInfo;
}
