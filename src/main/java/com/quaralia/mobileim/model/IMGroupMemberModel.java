package com.quaralia.mobileim.model;

/**
 * 
 * Comments： 讨论组群组及成员
 *
 */
public class IMGroupMemberModel {
    public String groupid;
    public String ismanager;// 1管理员  0 成员
    public String memberid;
    public String name;// 显示名称 没加备注前与username相同，备注已，则与备注同
}
