/*
 * Searches locally stored messages by userId, chatType and startTime, which the caller sets before
 * execute, and returns the matching list.
 */
package com.quaralia.mobileim.task;

import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.mobileim.database2.IMStorage;
import com.quaralia.mobileim.model.IMChatMsgModel;

import java.util.ArrayList;
import java.util.List;

public class QueryLocalMsgTask extends DownloadCallbacks {

	@Override
	public Object execute() {
		// If the search throws, the exception is printed and this empty list is returned instead.
		List<IMChatMsgModel> list = new ArrayList<IMChatMsgModel>();
		try
		{
			list = IMStorage
					.searchMessages(userId, chatType,
							startTime);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return list;
	}

	public QueryLocalMsgTask(int newFlag,
			DownloadCallbacks.DownloadListener listener) {
		super(newFlag, listener);
	}
	public String chatType;
	public String userId;
	public String startTime;

}
