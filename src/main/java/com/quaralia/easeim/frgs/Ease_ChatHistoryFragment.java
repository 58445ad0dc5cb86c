/*
 * Shows the chat client's conversations as a list sorted newest first; each row has the
 * conversation id, the last message's text, its time and an unread badge. refresh() rebuilds the
 * shared conversations list from the chat manager and notifies the adapter, which reads that same
 * list for every row. It can be called from outside and does nothing until onActivityCreated has
 * built the adapter.
 */
package com.quaralia.easeim.frgs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.quaralia.frame.R;
import com.quaralia.mobileoa.actys.MOABaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 环信会话列表（微消息）
 */
public class Ease_ChatHistoryFragment extends MOABaseFragment {

	/**
	 * Shared between refresh() and the adapter; it is cleared and refilled in place, so the
	 * adapter keeps the same list reference.
	 */
	private List<EMConversation> conversations = new ArrayList<EMConversation>();
	private ConversationAdapter adapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setLayout(R.layout.im_currentfriends_activity);
		getNbBar().setNBTitle("微消息");
		// The back button is hidden because this page is used as a main tab.
		getNbBar().nbBack.setVisibility(View.GONE);
		adapter = new ConversationAdapter();
		((ListView) findViewById(R.id.im_lv)).setAdapter(adapter);
		refresh();
	}

	/**
	 * 重新读取有消息的会话，按最后一条消息时间倒序
	 */
	public void refresh() {
		// Guards against calls that arrive before onActivityCreated, such as a message-driven
		// refresh while the tab has not been created yet.
		if (adapter == null) {
			return;
		}
		conversations.clear();
		for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
			// Only conversations with a last message are kept, which lets the comparator and
			// getView dereference it without checks.
			if (conversation.getLastMessage() != null) {
				conversations.add(conversation);
			}
		}
		Collections.sort(conversations, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				// Comparing b before a gives descending order: times 200 and 100 sort as 200, then
				// 100.
				return Long.valueOf(b.getLastMessage().getMsgTime()).compareTo(a.getLastMessage().getMsgTime());
			}
		});
		adapter.notifyDataSetChanged();
	}

	class ConversationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return conversations.size();
		}

		@Override
		public Object getItem(int position) {
			return conversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.im_currentfriends_msgitem, null);
			}
			EMConversation conversation = conversations.get(position);
			EMMessage last = conversation.getLastMessage();
			// A non-text last message shows an empty preview; the time is formatted as month-day
			// hour:minute in the device's default time zone.
			EMMessageBody body = last.getBody();
			((TextView) convertView.findViewById(R.id.user_name)).setText(conversation.conversationId());
			((TextView) convertView.findViewById(R.id.last_msg)).setText(body instanceof EMTextMessageBody
					? ((EMTextMessageBody) body).getMessage() : "");
			((TextView) convertView.findViewById(R.id.lastmsg_time)).setText(new SimpleDateFormat("MM-dd HH:mm")
					.format(new Date(last.getMsgTime())));
			TextView tips = (TextView) convertView.findViewById(R.id.im_tvTips);
			// The unread count drives the badge: 3 shows "3", and 0 hides it.
			int unread = conversation.getUnreadMsgCount();
			tips.setText("" + unread);
			tips.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
