/*
 * Holds the full contents of one mail. Each recipient group keeps a Guid list string beside a
 * display-name list string.
 */
package com.quaralia.mobileoa.model;

import java.io.Serializable;
import java.util.List;

public class MOAEmailDetailModel implements Serializable {
    public String MAILGUID;
    public String Subject;
    public String SENDTIME;
    public String FROMDISPNAME;
    public String IsAllSign;//全部签收
    public String haveread;//已读
    public String MailContent;//邮件内容
    public String FromUserGuid;//发件人ID
    public String ToUserGuidList;//收件人ID
    public String ToUserDispNameList;//收件人
    public String ChaoSongUserGuidList;//分送人ID
    public String ChaoSongUserDispNameList;//分送人
    public String SecretUserGuidList;//抄送人ID
    public String SecretUserDispNameList;//抄送人
    public String NeedTaskMonitor;
    /**
     * Java serialization of this model only succeeds if each element is Serializable, which
     * MOAEmailAttachModel is; a null list is written as null.
     */
    public List<MOAEmailAttachModel> attachList;//邮件附件
}
