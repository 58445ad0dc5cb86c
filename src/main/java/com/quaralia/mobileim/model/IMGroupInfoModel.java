/*
 * Plain holder of a group's id, name, creator, owner, join setting, notice and introduction, with
 * public fields only.
 */
package com.quaralia.mobileim.model;

/**
 * 
 * Comments： 群信息
 *
 */
public class IMGroupInfoModel {
    public String groupid;
    public String groupname;
    public String creatorid;// 创建者ID
    public String createtime;
    public String joinsetting;
    public String notice;
    public String ownerid;// 拥有者ID
    public String introduction;
    public String ownerusertype;
    public String type;
}
