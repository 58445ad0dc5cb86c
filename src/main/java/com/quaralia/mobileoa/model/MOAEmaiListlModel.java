/*
 * Holds one row of a mail list as public Strings. Flags such as HasAttach, haveread and IsAllSign
 * are text rather than booleans, so callers compare string values.
 */
package com.quaralia.mobileoa.model;

public class MOAEmaiListlModel {
    public String MAILGUID;
    public String Subject;
    public String SENDTIME;
    public String FROMDISPNAME;
    public String MailContent;//内容
    public String HasAttach;//附件
    public String ToUserDispNameList;//收件人
    public String ChaoSongUserDispNameList;//分送人
    public String SecretUserDispNameList;//抄送人
    public String haveread;//已读
    public String IsAllSign;//完全签收
}
