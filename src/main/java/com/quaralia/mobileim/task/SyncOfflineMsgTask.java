/*
 * Fetches a user's offline messages from three server methods in turn (one-to-one, group, room),
 * turns each XML reply into chat message models, saves them in one batch and shows a notification
 * when the app is not in front. execute drives the loop, and parseOfflineMessages converts each
 * reply; userId must be set before execute runs.
 */
package com.quaralia.mobileim.task;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.net.HttpUtil;
import com.quaralia.frame.core.parser.XmlParser;
import com.quaralia.frame.core.async.DataCallback;
import com.quaralia.frame.core.util.StringUtil;
import com.quaralia.mobileim.action.ChatMessageHelper;
import com.quaralia.mobileim.database2.ApiUrls;
import com.quaralia.mobileim.database2.IMStorage;
import com.quaralia.mobileim.model.IMChatMsgModel;
import com.quaralia.mobileim.model.IMOffLineMsgModel;

import java.util.ArrayList;
import java.util.List;

public class SyncOfflineMsgTask extends DataCallback {
	public String userId;

	/**
	 * Returns null when the reply is null, lacks an errorcode tag, or has an errorcode other than
	 * "0". A successful reply without a messages element yields an empty list.
	 */
	private List<IMChatMsgModel> parseOfflineMessages(String bs, String type, String userId)
	{
		if (bs == null)
			return null;
		List<IMChatMsgModel> list;

		if (!bs.contains("errorcode"))
			return null;
		if (!"0".equals(StringUtil.getTagContent(bs, "errorcode")))
			return null;
		list = new ArrayList<IMChatMsgModel>();
		if (bs.contains("<messages>"))
		{
			List<IMOffLineMsgModel> offLineMsgs = XmlParser.parseList(
					StringUtil.getTagElement(bs, "messages"),
					IMOffLineMsgModel.class);
			for (IMOffLineMsgModel offlineMsg : offLineMsgs)
			{
				IMChatMsgModel chatMsgModel = new IMChatMsgModel();
				chatMsgModel.msgid = offlineMsg.id;
				chatMsgModel.content = offlineMsg.content;
				chatMsgModel.sendtime = offlineMsg.sendtime;
				chatMsgModel.filesize = offlineMsg.filesize;
				chatMsgModel.sender_userid = offlineMsg.sender;
				chatMsgModel.chattype = type;
				// Chat type "0" sends the message to the syncing user, "1" to the message's
				// groupid, and any other type to its roomid.
				chatMsgModel.receiver_userid = type.equals("0") ? userId : type.equals("1") ? offlineMsg.groupid : offlineMsg.roomid;
				chatMsgModel.issend = "1";
				chatMsgModel.isshow = "0";
				chatMsgModel.msgtype = ChatMessageHelper.getAttachmentFlag(offlineMsg.content);
				chatMsgModel.filestate = "1";
				// For audio content, the file id is kept as the duration, and "_" plus that value
				// is then removed from the content.
				if (ChatMessageHelper.isAudioTag(chatMsgModel.content))
				{
					chatMsgModel.duration = ChatMessageHelper.getFileId(offlineMsg.content);
					chatMsgModel.content = offlineMsg.content.replace("_" + chatMsgModel.duration, "");
				}
				list.add(chatMsgModel);
			}

		}
		return list;
	}
	private boolean isAppInForeground(Context context)
	{
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the topmost running task is checked, and its package is compared with this app's
		// package.
		List<ActivityManager.RunningTaskInfo> task = am.getRunningTasks(1);
		if (task == null || task.isEmpty() || task.get(0).topActivity == null)
			return false;
		String packageName = task.get(0).topActivity.getPackageName();
		return !TextUtils.isEmpty(packageName)
				&& packageName.equals(context.getPackageName());
	}
	@Override
	public Object execute() {
		List<IMChatMsgModel> newMessages = new ArrayList<IMChatMsgModel>();
		// The loop index doubles as the chat type, so the three methods map to types "0", "1" and
		// "2".
		for (int i = 0; i < 3; i++)
		{
			String method;
			if (i == 0)
			{
				method = "getofflinemessages";
			}
			else if (i == 1)
			{
				method = "getgroupofflinemessages";
			}
			else
			{
				method = "getroomofflinemessages";
			}
			String requestUrl = ApiUrls.buildApiUrl(method,
					userId);
			Log.i("requestURL", requestUrl);
			String bs = HttpUtil.get(requestUrl);
			Log.i("bs", "" + bs);
			List<IMChatMsgModel> mesModels = this.parseOfflineMessages(bs, i + "", userId);
			// A failed reply stops the loop and returns false before anything is saved, so
			// messages already fetched from earlier methods are dropped.
			if (mesModels == null)
				return false;
			newMessages.addAll(mesModels);
		}
		if (newMessages.size() > 0)
		{
			IMStorage
					.saveMessages(
							newMessages,
							userId);
			if(!this.isAppInForeground(AppUtil.getApplicationContext())){
				ChatMessageHelper.showNewMessageNotification();
			}
		}
		return true;
	}
}
