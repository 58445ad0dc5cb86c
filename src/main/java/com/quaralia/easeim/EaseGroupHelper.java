/*
 * Shows a group's locally stored chat history in a plain AlertDialog list, one line per message
 * with sender and text, and marks each listed message as read along the way.
 */
package com.quaralia.easeim;

import android.app.Activity;
import android.app.AlertDialog;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.quaralia.easeim.adapter.GroupListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 环信群组
 */
public class EaseGroupHelper {

	/**
	 * 打开群聊：显示该群的会话消息，并标记为已读
	 */
	public static void startGroupActivity(Activity activity, int position, GroupListAdapter adapter) {
		EMGroup group = adapter.getItem(position);
		List<String> items = new ArrayList<String>();
		EMConversation conversation = EMClient.getInstance().chatManager().getConversation(group.getGroupId());
		if (conversation != null) {
			for (EMMessage message : conversation.getAllMessages()) {
				// Non-text bodies contribute an empty text part, so such a message shows only its
				// sender; a null conversation leaves the list empty.
				message.setUnread(false);
				items.add(message.getFrom() + "：" + (message.getBody() instanceof EMTextMessageBody
						? ((EMTextMessageBody) message.getBody()).getMessage() : ""));
			}
		}
		new AlertDialog.Builder(activity).setTitle(group.getGroupName())
				.setItems(items.toArray(new String[items.size()]), null).setPositiveButton("关闭", null).show();
	}
}
