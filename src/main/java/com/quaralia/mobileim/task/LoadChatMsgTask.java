/*
 * Loads one page of a conversation's stored messages and marks them read. When chatId is empty and
 * the latest message is still unread, it first sends a read receipt for that message. Callers fill
 * the public fields before execute runs.
 */
package com.quaralia.mobileim.task;

import com.quaralia.frame.core.async.DataCallback;
import com.quaralia.mobileim.action.ChatMessageSender;
import com.quaralia.mobileim.database2.IMStorage;
import com.quaralia.mobileim.model.IMChatMsgModel;

public class LoadChatMsgTask extends DataCallback {
	public String userId;
	public String targetId;
	public String chatId;
	public int pageIndex;
	public ChatMessageSender receiptSender;
	public String userName;

	@Override
	public Object execute() {
		if ("".equals(chatId))
		{
			IMChatMsgModel mm = IMStorage
					.getLastMessage(userId, targetId);
			// An isshow value of "0" means unread. receiptSender must be set for this path.
			if (mm != null && "0".equals(mm.isshow))
			{
				//最新消息未读时发送已读回执
				receiptSender.sendReport(
						targetId, mm.msgid,
						userId, userName, "2", mm.sendtime);
			}
		}
		return IMStorage.getMessagesAndMarkRead(
				userId, chatId, pageIndex, false, targetId);
	}

}
