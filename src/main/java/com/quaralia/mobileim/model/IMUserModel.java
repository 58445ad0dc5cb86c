/*
 * Plain holder of one online user's profile: login id, display name, sex, title, email, fax, phone
 * numbers, organization code and order number, all kept as public strings with no behavior.
 */
package com.quaralia.mobileim.model;

/**
 * 
 * Comments：在线用户
 * 
 */
public class IMUserModel {
    public String Email;
    public String Fax;
    public String LoginID;
    public String DisplayName;
    public String Sex;
    public String Title;
    public String Mobile;// 手机
    public String TelephoneHome;// 家庭
    public String TelephoneOffice;// 办公
    // 对应sequenceId，用于离线消息，若以后不用以logonname替代，则rowId+1
    public String UserGuid;
    public String OUGuid;// 机构编码
    public String OrderNumber;// 禁用：“4294967296”
    public String PublicShowMobile;// 1:把手机绑到微信
    public String userguidint;
    public String LoginType;

}
