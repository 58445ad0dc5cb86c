/*
 * Plain holder of one offline message: its sender, group or room, send time, content and size.
 */
package com.quaralia.mobileim.model;

/**
 * 
 * Comments：离线消息
 * 
 */
public class IMOffLineMsgModel {
    public String id;
    public String sender;
    public String groupid;
    public String roomid;
    public String filesize="";// 文件的尺寸,对声音消息及对应的时间（秒）
    public String sendtime;
    public String content;
}
