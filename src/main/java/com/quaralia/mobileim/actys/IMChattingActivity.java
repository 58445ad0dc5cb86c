/*
 * Chat screen for one conversation, identified by the partner or group sequence id and a
 * conversation type from the launching intent, plus the user's own id from ConfigStore. Messages
 * are paged in from local storage by LoadChatMsgTask: the newest page first, then older pages
 * prepended when the list reaches the top. A new message is saved with IMStorage, the list is
 * reloaded through refreshMessages, and send then dispatches it by kind. Row actions from the
 * adapter come back through handler, and broadcasts arrive in receiveMessageAction, which either
 * uploads a just-sent image or reloads the list. While the screen is resumed,
 * IMConfigKeys_IsChatTo names this conversation.
 */
package com.quaralia.mobileim.actys;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.async.DataCallback;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.controls.IconClickListener;
import com.quaralia.frame.core.controls.PullMenu2Popup;
import com.quaralia.frame.core.file.FileSizeFormatter;
import com.quaralia.frame.core.utils.MessageReadHelper;
import com.quaralia.mobileim.action.ChatMessageHelper;
import com.quaralia.mobileim.action.ChatMessageSender;
import com.quaralia.mobileim.action.IMMessageTags;
import com.quaralia.mobileim.action.MessageReceiver;
import com.quaralia.mobileim.action.UIDataReceiver;
import com.quaralia.mobileim.adapter.ChatAdapter;
import com.quaralia.mobileim.commonview.IMEmoteInputView;
import com.quaralia.mobileim.commonview.IMEmoticonsEditText;
import com.quaralia.mobileim.database2.IMStorage;
import com.quaralia.mobileim.model.IMChatMsgModel;
import com.quaralia.mobileim.task.LoadChatMsgTask;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.actys.MOADownloadAttachManagerActivity;
import com.quaralia.mobileoa.utils.FrmPhotoAlbumActivity;
import com.selectphotos.helper.ImageSelectHelper;
import com.selectphotos.model.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面：单聊(type=0)、群(type=1)、讨论组(type=2)
 */
public class IMChattingActivity extends MOABaseActivity implements View.OnClickListener, MessageReceiver,
		DownloadCallbacks.DownloadListener {

	private static final int PAGE_SIZE = 20; // 每次加载消息条数
	/**
	 * LoginStatus_TaskId and Camera_RequestCode share the value 1 without colliding, because one
	 * identifies a task callback and the other an activity result.
	 */
	private static final int LoginStatus_TaskId = 1;
	private static final int Camera_RequestCode = 1;
	private static final int File_RequestCode = 2;

	private ListView mListView;
	private IMEmoticonsEditText etContent;
	private IMEmoteInputView emoteView;
	private LinearLayout llMore;

	private ChatAdapter mAdapter;
	private List<IMChatMsgModel> mDataArrays = new ArrayList<IMChatMsgModel>();
	private ChatMessageSender sender;
	private UIDataReceiver dataReceiver;
	private PullMenu2Popup sideMenu;

	private String fromSequenceId, fromName, type, mySequenceId;
	/**
	 * isLoading blocks overlapping page loads. hasMore turns false once a page returns fewer than
	 * PAGE_SIZE rows. isSelectingPhotos tells onResume to send the album selection.
	 */
	private boolean isLoading, hasMore = true, isSelectingPhotos;
	/**
	 * Kept in the saved instance state because the activity may be recreated while the camera app
	 * is in front.
	 */
	private File cameraFile;

	/**
	 * Receives row actions from ChatAdapter, keyed by what. 1 removes the message from mDataArrays
	 * without touching IMStorage here. 2 clears issend in storage and sends again. 7 to 9 save the
	 * forwarded message under this user and then send it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			IMChatMsgModel model = (IMChatMsgModel) msg.obj;
			switch (msg.what) {
			case 1:// 删除
				mDataArrays.remove(model);
				mAdapter.notifyDataSetChanged();
				break;
			case 2:// 重发
				// The flag is persisted before sending, so the stored row matches what the list
				// shows.
				model.issend = "";
				IMStorage.updateIsSend(model.issend, model.msgid);
				mAdapter.notifyDataSetChanged();
				send(model);
				break;
			case 7:// 转发文字
			case 8:// 转发图片
			case 9:// 转发文件
				IMStorage.saveMessage(model, mySequenceId);
				send(model);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.im_chatting_activity);
		// Restores the pending camera target when the activity was recreated while the camera was
		// open.
		if (savedInstanceState != null && savedInstanceState.getString("cameraFile") != null) {
			cameraFile = new File(savedInstanceState.getString("cameraFile"));
		}

		mySequenceId = ConfigStore.getValue("MOAConfigKeys_SequenceId");
		fromSequenceId = getIntent().getStringExtra("fromSequenceId");
		fromName = getIntent().getStringExtra("fromName");
		type = getIntent().getStringExtra("type");
		sender = new ChatMessageSender(this);

		initViews();
		// An empty rowid loads the newest page.
		loadMessages("");

		dataReceiver = new UIDataReceiver();
		// Registered here and unregistered in onDestroy; between the two, receiveMessageAction
		// gets the broadcasts.
		ChatMessageHelper.registerUiReceiver(dataReceiver, this);

		// 单聊时查询对方在线状态
		if ("0".equals(type)) {
			// The online state comes back through refresh under this task id.
			ChatMessageHelper.startFileTask(LoginStatus_TaskId, fromSequenceId, this);
		}
	}

	private void initViews() {
		getNbBar().setNBTitle(fromName);
		getNbBar().nbRight.setImageResource(R.drawable.img_im_chat_menu);
		getNbBar().nbRight.setVisibility(View.VISIBLE);

		mListView = (ListView) findViewById(R.id.im_chatting_lv);
		etContent = (IMEmoticonsEditText) findViewById(R.id.im_chatting_et_content);
		etContent.setRelativeLayout((LinearLayout) findViewById(R.id.im_chatting_ll_bottom));
		emoteView = (IMEmoteInputView) findViewById(R.id.im_chatting_emoteview);
		emoteView.setEditText(etContent);
		llMore = (LinearLayout) findViewById(R.id.im_chatting_ll_more);

		findViewById(R.id.im_chatting_btn_emote).setOnClickListener(this);
		findViewById(R.id.im_chatting_btn_more).setOnClickListener(this);
		findViewById(R.id.im_chatting_btn_send).setOnClickListener(this);
		findViewById(R.id.im_chatting_btn_photo).setOnClickListener(this);
		findViewById(R.id.im_chatting_btn_camera).setOnClickListener(this);
		findViewById(R.id.im_chatting_btn_file).setOnClickListener(this);

		// mDataArrays is shared with the adapter, so every change to it here is followed by
		// notifyDataSetChanged.
		mAdapter = new ChatAdapter(this, mDataArrays, mySequenceId, handler, getNbBar().root);
		mListView.setAdapter(mAdapter);
		// 滑到顶部时加载更早的消息
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only when scrolling stops with the first row visible, and the oldest
				// loaded rowid becomes the anchor for the next older page. An empty list is
				// skipped because it has no anchor.
				if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0 && hasMore
						&& !mDataArrays.isEmpty()) {
					loadMessages(String.valueOf(mDataArrays.get(0).rowid));
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * 加载消息，rowid为空时加载最新消息，否则加载该消息之前的消息
	 */
	private void loadMessages(final String rowid) {
		if (isLoading) {
			return;
		}
		isLoading = true;
		LoadChatMsgTask task = new LoadChatMsgTask();
		task.userId = fromSequenceId;
		task.targetId = type;
		task.chatId = rowid;
		// pageIndex receives the page size, while chatId carries the anchor row.
		task.pageIndex = PAGE_SIZE;
		task.receiptSender = sender;
		task.userName = mySequenceId;
		task.callback = new DataCallback.DataRefreshCallback() {
			@Override
			public void refresh(Object result) {
				// Further loads stay blocked until this callback runs.
				isLoading = false;
				List<IMChatMsgModel> list = (List<IMChatMsgModel>) result;
				// For example, 20 rows returned means there may be more; 7 rows means the start of
				// the conversation was reached, and loading on scroll to the top stops.
				hasMore = list.size() >= PAGE_SIZE;
				if ("".equals(rowid)) {
					mDataArrays.clear();
				}
				// Results are inserted at the front because they are older than everything shown;
				// on the first load, the list was cleared just above.
				mDataArrays.addAll(0, list);
				mAdapter.notifyDataSetChanged();
				// The first load scrolls to the newest row. An older page keeps the previously
				// first row in view at its new index, list.size(); for example, index 20 after a
				// 20-row page.
				mListView.setSelection("".equals(rowid) ? mDataArrays.size() - 1 : list.size());
			}
		};
		task.start();
	}

	/**
	 * 从本地重新读取当前会话的消息，并发送已读回执
	 */
	private void refreshMessages() {
		// Reloads at least as many rows as are shown, so older pages already fetched stay visible.
		// For example, 45 rows shown reloads 45, and 3 rows shown reloads 20.
		List<IMChatMsgModel> list = ChatMessageHelper.loadMessages(fromSequenceId,
				Math.max(mDataArrays.size(), PAGE_SIZE), type);
		ChatMessageHelper.markMessagesRead(list, mySequenceId, sender);
		mDataArrays.clear();
		mDataArrays.addAll(list);
		mAdapter.notifyDataSetChanged();
		mListView.setSelection(mDataArrays.size() - 1);
	}

	/**
	 * 发送消息：文字直接发送，图片先发送图片标签（发送成功后上传），文件先上传
	 */
	private void send(IMChatMsgModel msg) {
		// msgtype 1 goes to uploadFile. Content that containsFileTag recognizes is sent with flag
		// 1, and everything else with flag 0; ChatMessageSender interprets these flags.
		if ("1".equals(msg.msgtype)) {
			ChatMessageHelper.uploadFile(msg, msg.receiver_userid, this, msg.chattype);
		} else if (ChatMessageHelper.containsFileTag(msg.content)) {
			sender.sendChatMessage(msg, 1);
		} else {
			sender.sendChatMessage(msg, 0);
		}
	}

	private void sendNewMessage(String msgtype, String content, String filesize) {
		IMChatMsgModel msg = ChatMessageHelper.createChatMessage(mySequenceId, fromSequenceId, type);
		msg.msgtype = msgtype;
		msg.content = content;
		msg.filesize = filesize;
		// Saved before refreshMessages, so the reloaded list already contains the new row.
		IMStorage.saveMessage(msg, mySequenceId);
		refreshMessages();
		send(msg);
	}

	private void sendImage(String path) {
		// Images go out as type-0 messages whose content wraps the local path in the image tags.
		sendNewMessage("0", IMMessageTags.Delimiters.imageStartTag + path + IMMessageTags.Delimiters.imageEndTag, "");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.im_chatting_btn_send) {
			String text = etContent.getText().toString();
			// Whitespace-only input is ignored, but non-blank text is sent untrimmed.
			if (TextUtils.isEmpty(text.trim())) {
				return;
			}
			etContent.setText("");
			sendNewMessage("0", text, "");
		} else if (id == R.id.im_chatting_btn_emote) {
			llMore.setVisibility(View.GONE);
			// The emote panel and the more panel are mutually exclusive: opening either one hides
			// the other and the keyboard.
			emoteView.setVisibility(emoteView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			ChatMessageHelper.hideKeyboard(this, etContent);
		} else if (id == R.id.im_chatting_btn_more) {
			emoteView.setVisibility(View.GONE);
			llMore.setVisibility(llMore.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			ChatMessageHelper.hideKeyboard(this, etContent);
		} else if (id == R.id.im_chatting_btn_photo) {// 相册
			// The selection lives in static ImageSelectHelper fields. It is cleared here and again
			// after sending, so one album visit sends only its own picks, up to 9.
			ImageSelectHelper.selectedImages.clear();
			ImageSelectHelper.maxCount = 9;
			isSelectingPhotos = true;
			startActivity(new Intent(this, FrmPhotoAlbumActivity.class));
		} else if (id == R.id.im_chatting_btn_camera) {// 拍照
			// Named by the current millisecond in the IM directory; onActivityResult reads the
			// same file back.
			cameraFile = new File(ChatMessageHelper.getImDirectory(), System.currentTimeMillis() + ".jpg");
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
			startActivityForResult(intent, Camera_RequestCode);
		} else if (id == R.id.im_chatting_btn_file) {// 文件
			Intent intent = new Intent(this, MOADownloadAttachManagerActivity.class);
			intent.putExtra("from", getClass().getName());
			startActivityForResult(intent, File_RequestCode);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (cameraFile != null) {
			outState.putString("cameraFile", cameraFile.getAbsolutePath());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		llMore.setVisibility(View.GONE);
		// The exists check means an OK result without a written file sends nothing.
		if (requestCode == Camera_RequestCode && cameraFile.exists()) {
			sendImage(cameraFile.getAbsolutePath());
		} else if (requestCode == File_RequestCode && data != null) {
			// The picker is expected to return the chosen file under the path extra.
			File file = new File(data.getStringExtra("path"));
			if (file.exists()) {
				// File messages carry the formatted size; for example, 1536 bytes is stored as
				// "1.50KB".
				sendNewMessage("1", IMMessageTags.Delimiters.fileStartTag + file.getAbsolutePath()
						+ IMMessageTags.Delimiters.fileEndTag, FileSizeFormatter.formatSize(String.valueOf(file.length())));
			}
		}
	}

	@Override
	public void onNBRight() {
		if (sideMenu == null) {
			// Single chats get only the record entry. Groups and discussion groups also get
			// members, which is index 1 in the click handler.
			String[] titles = "0".equals(type) ? new String[] { "聊天记录" } : new String[] { "聊天记录", "成员" };
			int[] icons = "0".equals(type) ? new int[] { R.drawable.img_im_chat_record } : new int[] {
					R.drawable.img_im_chat_record, R.drawable.img_im_person };
			// Built on the first tap and reused afterwards.
			sideMenu = new PullMenu2Popup(getActivity(), getNbBar().nbRight, titles, icons, new IconClickListener() {
				@Override
				public void iconClick(int idx) {
					Intent intent;
					if (idx == 0) {
						intent = new Intent(getContext(), IMChatRecordActivity.class);
						intent.putExtra("fromSequenceId", fromSequenceId);
						intent.putExtra("fromName", fromName);
					} else {
						intent = new Intent(getContext(), IMGroupsMemberActivity.class);
						intent.putExtra("groupId", fromSequenceId);
					}
					intent.putExtra("type", type);
					startActivity(intent);
				}
			});
		}
		sideMenu.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 正在聊天的对象，收到其消息时不提醒
		ConfigStore.setValue("IMConfigKeys_IsChatTo", "0".equals(type) ? fromSequenceId : fromSequenceId + "_"
				+ type);
		// Cancels this conversation's notification, whose id markAsRead computes as the integer
		// sum of id and type.
		MessageReadHelper.markAsRead(fromSequenceId, type, this);
		// The album activity is started without a result, so its picks come back through the
		// shared static list and are sent when this screen resumes.
		if (isSelectingPhotos) {
			isSelectingPhotos = false;
			llMore.setVisibility(View.GONE);
			for (ImageItem item : ImageSelectHelper.selectedImages) {
				sendImage(item.imagePath);
			}
			ImageSelectHelper.selectedImages.clear();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared on pause, so notifications for this conversation resume while the screen is
		// hidden.
		ConfigStore.remove("IMConfigKeys_IsChatTo");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ChatMessageHelper.unregisterUiReceiver(dataReceiver, this);
		// Stops any voice playback the adapter started before the screen goes away.
		mAdapter.stopVoice();
	}

	@Override
	public void receiveMessageAction(Context context, Intent intent) {
		IMChatMsgModel entity = (IMChatMsgModel) intent.getSerializableExtra("entity");
		if (entity != null) {
			// 图片消息发送成功后上传图片
			ChatMessageHelper.uploadFile(entity, entity.receiver_userid, this, entity.chattype);
		} else if (intent.getStringExtra("MQTTSTATE") == null) {
			// Broadcasts with an MQTTSTATE extra cause no reload; any other broadcast reloads the
			// list from storage and marks it read.
			refreshMessages();
		}
	}

	@Override
	public void refresh(int taskId, Object result) {
		if (taskId == LoginStatus_TaskId) {
			// A result of "1" shows online; anything else, including null, shows offline.
			getNbBar().setNBTitle(fromName + ("1".equals(result) ? "(在线)" : "(离线)"));
		}
	}
}
