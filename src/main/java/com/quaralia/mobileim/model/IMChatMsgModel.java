package com.quaralia.mobileim.model;

import java.io.Serializable;

/**
 * 
 * Comments： 聊天记录
 */
public class IMChatMsgModel implements Serializable,Comparable<Object> {
    public String content;
    public String sendtime;
    public String msgtype;// 0-text,1-image , 2-voice ,3-position 
    public int rowid=-1;
    public String sender_userid;// 发送方
    public String receiver_userid;// 接收方
    public String issend;// 是否已发送 0 表示未发 1表示已发/
    public String isshow;// 显示标记0-默认有提醒 1-单方面删除 2-标为已读无声音无提醒
    public String msgid;// 消息标记读用的id   
    public String duration="";// 声音消息的时间
    public String filesize="";// 文件大小
    public String filestate="";//文件的转态 0 表示还没下载到本地 1表示在下载 2 已下载
    public String chattype="0";// 0 单聊 1 讨论组 2群聊

	@Override
	public int compareTo(Object another) {
		IMChatMsgModel msgModel = (IMChatMsgModel) another;
		return msgModel.sendtime.compareTo(sendtime);
	}


}
