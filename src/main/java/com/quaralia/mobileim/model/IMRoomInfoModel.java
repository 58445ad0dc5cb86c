/*
 * Plain holder of a room's id, name, creator, owner, join setting, notice and introduction, with
 * the same fields as group info.
 */
package com.quaralia.mobileim.model;

/**
 * 
 * Comments： 房间，相当于讨论组 但是属于系统
 *
 */
public class IMRoomInfoModel {
    public String roomid;
    public String roomname;
    public String creatorid;// 创建者ID
    public String joinsetting;
    public String notice;
    public String ownerid;// 拥有者ID
    public String createtime;
    public String introduction;
    public String ownerusertype;
    public String type;
}
