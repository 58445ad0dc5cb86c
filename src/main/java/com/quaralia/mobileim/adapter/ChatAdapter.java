/*
 * Binds a list of chat message models to list rows, choosing one of eight row layouts from what
 * ChatMessageHelper.getMessageDirectionType returns, and filling a ChatViewHolder for each row.
 * getView sets up the avatar, timestamp, progress and status icons and the content, and attaches a
 * MessageClickListener and, when a handler exists, a MessageLongClickListener to the row's content
 * view. Taps play voice clips, open files or start a gallery preview. Long presses open a
 * copy/delete/forward popup whose results go back through the handler. The mediaPlayer and
 * isPlaying fields are shared by playVoice, its completion callback and stopVoice, and a new clip
 * cannot start while one is playing.
 */
package com.quaralia.mobileim.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.app.WebServiceConfig;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.file.FileOpener;
import com.quaralia.mobileim.action.ChatMessageHelper;
import com.quaralia.mobileim.action.IMMessageTags;
import com.quaralia.mobileim.actys.IMChattingActivity;
import com.quaralia.mobileim.database2.EmoteRenderer;
import com.quaralia.mobileim.database2.IMStorage;
import com.quaralia.mobileim.model.IMChatMsgModel;
import com.quaralia.mobileoa.action.NetDiskAction;
import com.quaralia.mobileoa.action.RequestUtil;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.actys.MOAContactsDetailActivity;
import com.quaralia.mobileoa.utils.FrmGalleryPreviewActivity;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The list is stored by reference rather than copied, so callers change it in place and then call
 * refresh to redraw.
 */
public class ChatAdapter extends BaseAdapter {
	
	/**
	 * Shared with getView, which also reads the entry at position - 1 to decide on timestamps, and
	 * with prepareImagePreview for gallery paging.
	 */
	private List<IMChatMsgModel> messages;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Compared with each message's sender_userid to pick sent or received voice icons, to decide
	 * whether to show text around images, and to build download status text.
	 */
	private String currentUserId;
	private NetDiskAction actionHelper;
	private ImageLoader imageLoader;
	/**
	 * Kept in a field so the menu buttons' listeners can dismiss it; each long press replaces it
	 * with a new window.
	 */
	private PopupWindow popupWindow;
	/**
	 * The screen size scales the popup's vertical offset and is the maximum target size when
	 * building the avatar cache key.
	 */
	private int screenWidth;
	private int screenHeight;
	/**
	 * Stays null with the three-argument constructor, and then neither long-click menus nor retry
	 * taps on the status icon are attached.
	 */
	private Handler handler;
	/**
	 * Its bottom edge, plus the activity's visible top, is the highest point the popup may be
	 * placed at.
	 */
	private View anchorView;

	/**
	 * Creates an adapter with no handler or anchor view, so rows get tap handling but no
	 * long-press menu and no retry tap.
	 */
	public ChatAdapter(Context context, List<IMChatMsgModel> messages, String currentUserId) {
		this.context = context;
		this.messages = messages;
		this.currentUserId = currentUserId;
		this.inflater = LayoutInflater.from(context);
		// The context must be a MOABaseActivity, or this cast throws ClassCastException.
		this.actionHelper = new NetDiskAction((MOABaseActivity) context);
		this.imageLoader = ImageLoader.getInstance();

		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
	}

	/**
	 * Full constructor: the handler receives delete (what = 1) and retry (what = 2) messages, and
	 * anchorView limits how high the popup may go.
	 */
	public ChatAdapter(Context context, List<IMChatMsgModel> messages, String currentUserId, Handler handler,
			View anchorView) {
		this.context = context;
		this.messages = messages;
		this.currentUserId = currentUserId;
		this.handler = handler;
		this.anchorView = anchorView;
		this.inflater = LayoutInflater.from(context);
		this.actionHelper = new NetDiskAction((MOABaseActivity) context);
		this.imageLoader = ImageLoader.getInstance();

		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
	}

	/**
	 * Passes the message to 'handler' with what = 2.
	 */
	private void sendHandlerMessage(IMChatMsgModel message) {

		// Calling handleMessage directly runs the handler's code at once on the caller's thread
		// instead of queuing it. It is reached only from status icons, which get this listener
		// only when the handler is non-null.
		Message handlerMsg = handler.obtainMessage();
		handlerMsg.what = 2;
		handlerMsg.obj = message;
		handler.handleMessage(handlerMsg);
	}

	/**
	 * Shared by playVoice, its completion listener and stopVoice; isPlaying makes taps on any
	 * voice row do nothing while a clip is playing.
	 */
	private MediaPlayer mediaPlayer;
	private boolean isPlaying = false;

	private void playVoice(String filePath, final View playBtn, final String senderId) {

		// Rejects a second clip, even from another row, until the current one completes or
		// stopVoice runs.
		if (isPlaying) return;

		mediaPlayer = new MediaPlayer();

		try {
			// prepare blocks until the file is ready. If an IOException is thrown, only the stack
			// trace is printed and isPlaying stays false, so the next tap tries again.
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.prepare();
			mediaPlayer.start();
			isPlaying = true;
			// Disabling taps and long presses stops the same button from restarting or opening the
			// menu during playback.
			playBtn.setClickable(false);
			playBtn.setLongClickable(false);
			if (currentUserId.equals(senderId))
				((ImageView) playBtn).setImageResource(R.drawable.im_voice_to_icon);
			else
				((ImageView) playBtn).setImageResource(R.drawable.im_voice_from_icon);
			// Assumes the voice icon drawables are AnimationDrawables; starting one animates the
			// button while the clip plays.
			final AnimationDrawable playAnim = (AnimationDrawable) ((ImageView) playBtn).getDrawable();
			playAnim.start();

			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// Releases the player and clears the field so stopVoice will not touch a
					// released instance.
					mediaPlayer.release();
					mediaPlayer = null;
					playBtn.setClickable(true);
					playBtn.setLongClickable(true);
					playAnim.stop();
					// Swaps the animation for the static sent or received voice image, chosen
					// again by comparing the sender with currentUserId.
					int backgroundID = 0;
					if (currentUserId.equals(senderId))
						backgroundID = R.drawable.img_im_chatto_voice_playing;
					else
						backgroundID = R.drawable.img_im_chatfrom_voice_playing;
					((ImageView) playBtn).setImageResource(backgroundID);
					// The flag is cleared last, so new taps are accepted only after the button is
					// fully restored.
					isPlaying = false;
				}
			});

		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	* Inflates the row layout for the given view type.
	*/

	private View createItemView(int type) {
		final View view;
		// Types 0 to 3 are received text, picture, file and voice; types 4 to 7 are the sent
		// versions in the same order. getMessageDirectionType must return 0 to 7, because any
		// other value gives null here.
		switch (type) {
			case 0:
				view = inflater.inflate(R.layout.im_row_received_message, null);
				break;
			case 1:
				view = inflater.inflate(R.layout.im_row_received_picture, null);
				break;
			case 2:
				view = inflater.inflate(R.layout.im_row_received_file, null);
				break;
			case 3:
				view = inflater.inflate(R.layout.im_row_received_voice, null);
				break;
			case 4:
				view = inflater.inflate(R.layout.im_row_sent_message, null);
				break;
			case 5:
				view = inflater.inflate(R.layout.im_row_sent_picture, null);
				break;
			case 6:
				view = inflater.inflate(R.layout.im_row_sent_file, null);
				break;
			case 7:
				view = inflater.inflate(R.layout.im_row_sent_voice, null);
				break;
			default:
				view = null;
		}
		return view;
	}

	/**
	 * Builds the long-press menu for one message and shows it just above the pressed view.
	 */
	private void showPopupMenu(View v, final IMChatMsgModel message) {
		View view = ((Activity) context).getLayoutInflater().inflate(R.layout.im_chatting_pop, null, false);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A non-null background drawable lets PopupWindow close itself on outside touches on older
		// platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		Button copy = (Button) view.findViewById(R.id.pop_copy);
		Button delete = (Button) view.findViewById(R.id.pop_delete);
		Button forward = (Button) view.findViewById(R.id.pop_forward);

		// Copy is hidden for file messages (msgtype "1") and for text that embeds a file tag, such
		// as images. Delete then gets a background made to stand alone.
		if ("1".equals(message.msgtype) || ChatMessageHelper.containsFileTag(message.content)) {
			copy.setVisibility(View.GONE);
			delete.setBackgroundResource(R.drawable.im_btn_chatbtn_pop1);
		}

		copy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only msgtype "0" copies its content; any other type copies an empty string.
				String clipboardText = message.msgtype.equals("0") ? message.content : "";
				ChatMessageHelper.copy(clipboardText, context);
				popupWindow.dismiss();
			}
		});

		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletes by rowid first. Only if that does not return exactly 1 is a delete by
				// msgid tried. The failure toast is shown only when neither returns 1; otherwise
				// what = 1 is sent to the handler synchronously.
				if (IMStorage.deleteMessage(message.rowid) != 1
						&& IMStorage.deleteMessagesByMsgId(message.msgid) != 1) {
					ToastHelper.show(context, "删除失败");
				}
				else {
					Message handlerMessage = handler.obtainMessage();
					handlerMessage.what = 1;
					handlerMessage.obj = message;
					handler.handleMessage(handlerMessage);
				}
				popupWindow.dismiss();
			}
		});

		forward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChatMessageHelper.forwardMessage(context, message, handler);
				popupWindow.dismiss();
			}
		});

		/**
		 * adjust position
		 */
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// Raises the popup by 62 pixels scaled to an 800-pixel screen height. For example, with
		// screenHeight 1280 the offset is (int)(62 × 1.6) = 99, so a view at y = 300 gives y =
		// 201.
		int y = location[1] - (int) (62.0 * (screenHeight / 800.0));

		// Clamps y so the popup never rises above the bottom of anchorView plus the activity's
		// visible top.
		int visibleTop = anchorView.getBottom() + ChatMessageHelper.getVisibleTop((Activity) context);
		if (y < visibleTop)
			y = visibleTop;
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], y);
	}

	public IMChatMsgModel getMessage(int position) {
		return messages.get(position);
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	/**
	 * Refreshes one visible row after a state change without rebinding it. File rows (msgtype "1")
	 * update their status text and show the progress bar only for filestate "4". Image rows start
	 * a download for "1", load the local file for "3" and show the default image for "2"; other
	 * states leave the view unchanged.
	 */
	public void updateFileState(View viewToUpdate, IMChatMsgModel message) {
		if ("1".equals(message.msgtype)) { // file
			TextView tv_file_state = (TextView) viewToUpdate.findViewById(R.id.tv_file_state);
			if (tv_file_state != null)
				tv_file_state.setText(ChatMessageHelper.getDownloadStatusText(currentUserId, message.sender_userid,
						message.filestate));
			ProgressBar pb_sending = (ProgressBar) viewToUpdate.findViewById(R.id.pb_sending);
			if (pb_sending != null)
				pb_sending.setVisibility("4".equals(message.filestate) ? View.VISIBLE : View.INVISIBLE);
		}
		else { // image
			ImageView iv_sendPicture = (ImageView) viewToUpdate.findViewById(R.id.iv_sendPicture);
			if (iv_sendPicture != null) {
				if ("1".equals(message.filestate)) {
					ChatMessageHelper.downloadFile(message, context);
				}
				else if ("3".equals(message.filestate)) {
					String filePath = ChatMessageHelper.getLocalFilePath(message.content);
					imageLoader.displayImage("file://" + filePath, iv_sendPicture,
							WebServiceConfig.getImageOptions(R.drawable.img_im_default));

				}
				else if ("2".equals(message.filestate)) {
					iv_sendPicture.setImageResource(R.drawable.img_im_default);
				}
			}
		}
	}

	/**
	 * Clears the progress bar after a send result. Text and file layouts use pb_sending, and image
	 * layouts fall back to progressBar. Status codes "0" and "2" then reveal the msg_status icon.
	 */
	public void updateSendStatus(View viewToUpdate, String status_code) {
		ProgressBar pb_sending = (ProgressBar) viewToUpdate.findViewById(R.id.pb_sending);
		// for text message and file message layout
		if (pb_sending == null) {
			// for image message layout
			pb_sending = (ProgressBar) viewToUpdate.findViewById(R.id.progressBar);
		}
		if (pb_sending != null)
			pb_sending.setVisibility(View.INVISIBLE);
		if ("0".equals(status_code) || "2".equals(status_code)) {
			ImageView statusImage = (ImageView) viewToUpdate.findViewById(R.id.msg_status);
			if (statusImage != null)
				statusImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Does nothing unless a clip is playing. Afterwards isPlaying is false, so playVoice accepts
	 * new taps.
	 */
	public void stopVoice() {
		if (isPlaying && mediaPlayer != null) {
			isPlaying = false;
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Expects a file row, because tv_file_state exists only in those layouts.
	 */
	public void setFileStateText(View itemView, String string) {
		((TextView) itemView.findViewById(R.id.tv_file_state)).setText(string);

	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids move when messages are inserted or removed.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of layouts in createItemView so that ListView recycles each layout
		// only for rows of the same type.
		return 8;
	}

	@Override
	public int getItemViewType(int position) {
		return ChatMessageHelper.getMessageDirectionType(getMessage(position), currentUserId);
	}

	/**
	 * Binds one row. It inflates or reuses the layout, wires listeners, sets progress and status
	 * icons, name, avatar and timestamp, and then fills the content by msgtype and filestate.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IMChatMsgModel model = getMessage(position);
		final String chattype = model.chattype;
		int viewType = getItemViewType(position);
		ChatViewHolder viewHolder = null;
		// A new holder is built only for a fresh view. A recycled convertView always has the same
		// view type, so its tagged holder fields match the layout.
		if (convertView == null) {
			viewHolder = new ChatViewHolder();

			convertView = createItemView(viewType);
			viewHolder.statusIcon = (ImageView) convertView.findViewById(R.id.msg_status); // 发送状态
			viewHolder.avatar = (RoundedImageView) convertView.findViewById(R.id.iv_userhead); // 头像
			// Shows the default head until the image loader replaces it.
			viewHolder.avatar.setImageResource(R.drawable.img_man_head_bg);
			viewHolder.userIdText = (TextView) convertView.findViewById(R.id.tv_userid);

			// use different IDs for different message types
			if (viewType == 1 || viewType == 5) { // 发送图片 or 接收图片
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_sendPicture);
				viewHolder.contentText = (TextView) convertView.findViewById(R.id.percentage);
				viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
				viewHolder.topText = (TextView) convertView.findViewById(R.id.tv_recv_toptext);
				viewHolder.bottomText = (TextView) convertView.findViewById(R.id.tv_recv_bottomtext);
			}
			else if (viewType == 0 || viewType == 4) { // 接收文字or发送文字
				viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_sending);
				viewHolder.contentText = (TextView) convertView.findViewById(R.id.tv_chatcontent); // 消息内容
			}
			else if (viewType == 3 || viewType == 7) { // 接收语音or发送语音
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_voice); // 语音图标
				viewHolder.contentText = (TextView) convertView.findViewById(R.id.tv_length); // 语音的时长
				viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_sending); // can also be used
																									// as downloading
																									// progress bar
				viewHolder.unreadVoiceIcon = (ImageView) convertView.findViewById(R.id.iv_unread_voice); // 语音未读图标

			}
			else if (viewType == 2 || viewType == 6) { // 接收文件or发送文件
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_file_ico); // 图标
				viewHolder.fileNameText = (TextView) convertView.findViewById(R.id.tv_file_name);
				viewHolder.fileSizeText = (TextView) convertView.findViewById(R.id.tv_file_size);
				viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_sending);
				viewHolder.fileStateText = (TextView) convertView.findViewById(R.id.tv_file_state);
				viewHolder.fileContainer = (LinearLayout) convertView.findViewById(R.id.ll_file_container);
				viewHolder.contentText = (TextView) convertView.findViewById(R.id.percentage);
			}

			convertView.setTag(viewHolder);

		}
		else {
			viewHolder = (ChatViewHolder) convertView.getTag();
		}

		// The sender's guid is looked up on each bind. A tap on the avatar opens the contact
		// detail screen with the guid, the calling class name and the chat type.
		final String senderGuid = IMStorage.getUserGuid(model.sender_userid);
		viewHolder.avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MOAContactsDetailActivity.class);
				intent.putExtra("userguid", senderGuid);
				intent.putExtra("from", context.getClass().getName());
				intent.putExtra("type", chattype);
				context.startActivity(intent);
			}
		});
		// Both ids start as R.id.percentage, and each branch overwrites only the one it needs for
		// the view that gets listeners.
		int chatContentId = R.id.percentage;
		int iconId = R.id.percentage;
		View viewToAddListener = null;
		if (viewType == 1 || viewType == 5) { // 发送图片 or 接收图片
			iconId = R.id.iv_sendPicture;
			viewToAddListener = convertView.findViewById(iconId);
		}
		else if (viewType == 0 || viewType == 4) { // 接收文字or发送文字
			chatContentId = R.id.tv_chatcontent; // 消息内容
			viewToAddListener = convertView.findViewById(chatContentId);
		}
		else if (viewType == 3 || viewType == 7) { // 接收语音or发送语音
			iconId = R.id.iv_voice; // 语音图标
			viewToAddListener = convertView.findViewById(iconId);
		}
		else if (viewType == 2 || viewType == 6) { // 接收文件or发送文件
			chatContentId = R.id.ll_file_container; // file content container
			viewToAddListener = convertView.findViewById(chatContentId);
		}

		// Listeners are set again on every bind because a recycled view would otherwise keep the
		// previous row's model and position. The long-press menu needs the handler, so it is
		// attached only when one exists.
		if (viewToAddListener != null) {
			viewToAddListener.setOnClickListener(new MessageClickListener(model, position));
			if (handler != null)
				viewToAddListener.setOnLongClickListener(new MessageLongClickListener(model));
		}

		// check if message being sent or being downloaded
		final boolean messageBeingSendOrDownload = "".equals(model.issend) || "4".equals(model.filestate) ? true
				: false;

		// The progress bar shows while issend is empty or filestate is "4", and the status icon
		// shows for issend "0" or "2".
		final boolean messageSendFailedOrTimeOut = "0".equals(model.issend) || "2".equals(model.issend) ? true : false; // sending
																														// failed
																														// or
																														// timed
																														// out

		// 加载进度
		if (viewHolder.progressBar != null) {
			if (messageBeingSendOrDownload)
				viewHolder.progressBar.setVisibility(View.VISIBLE);
			else
				viewHolder.progressBar.setVisibility(View.INVISIBLE);
		}

		// 发送失败或超时感叹号
		if (viewHolder.statusIcon != null) {
			if (messageSendFailedOrTimeOut) {
				viewHolder.statusIcon.setVisibility(View.VISIBLE);
				if (handler != null) {
					// Uses the anchor-view constructor, so a tap on the icon goes to
					// sendHandlerMessage and not to file handling.
					viewHolder.statusIcon.setOnClickListener(new MessageClickListener(model, viewHolder.statusIcon));
				}
			}
			else {
				viewHolder.statusIcon.setVisibility(View.INVISIBLE);
			}
		}

		// 显示用户名
		if (viewHolder.userIdText != null) {

			// Names are shown unless chattype is "0", where the name view is hidden.
			if (!"0".equals(chattype)) {
				viewHolder.userIdText.setText(IMStorage.getUserName(model.sender_userid));
			}
			else {
				viewHolder.userIdText.setVisibility(View.GONE);
			}

		}

		// 显示用户头像
		String userPhoto = RequestUtil.buildPhotoUrl(senderGuid);
		imageLoader.displayImage(userPhoto, viewHolder.avatar, WebServiceConfig.getImageOptions(R.drawable.img_man_head_bg),
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						// put the default head image into the memory cache under the key of the failed uri
						String cacheKey = MemoryCacheUtils.generateKey(
								imageUri,
								ImageSizeUtils.defineTargetSizeForView(new ImageViewAware((ImageView) view), new ImageSize(
										screenWidth, screenHeight)));
						// On failure, the default head bitmap is cached under the failed URI's
						// key, sized for this view. Later displayImage calls for that URI then
						// find it in the memory cache.
						if (imageLoader.getMemoryCache().get(cacheKey) == null) {
							Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
									R.drawable.img_man_head_bg);
							imageLoader.getMemoryCache().put(cacheKey, bitmap);
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {}
				});

		final String lastMessageTime;
		// Passes the previous message's time so showTimestamp can compare; the first row gets an
		// empty string.
		if (position - 1 > -1) {
			lastMessageTime = messages.get(position - 1).sendtime;
		}
		else {
			lastMessageTime = "";
		}

		ChatMessageHelper.showTimestamp(position, convertView, model.sendtime, lastMessageTime);

		// Non-audio files fill name, icon, size and status and return early. Audio rows show the
		// duration with a trailing quote (duration 5 shows 5"), and only filestate "1" falls
		// through to downloadFile.
		if ("1".equals(model.msgtype)) { // file
			if (!ChatMessageHelper.isAudioTag(model.content)) {
				String absoluteFilePath = ChatMessageHelper.getInnerContent(model.content);
				// Takes the text after the last slash. Without a slash, lastIndexOf gives -1 and
				// the whole string is used.
				String fileName = absoluteFilePath.substring(absoluteFilePath.lastIndexOf("/") + 1);
				viewHolder.fileNameText.setText(fileName);
				viewHolder.icon.setImageBitmap(actionHelper.getFileIcon(fileName));
				String fileSize = ChatMessageHelper.decodeText(model.filesize);
				viewHolder.fileSizeText.setText(fileSize);
				String fileState = ChatMessageHelper.getDownloadStatusText(currentUserId, model.sender_userid,
						model.filestate);
				viewHolder.fileStateText.setText(fileState);
				return convertView;
			}
			else { // audio message
				viewHolder.contentText.setText(model.duration + "\"");
				if (!"1".equals(model.filestate)) {
					return convertView;
				}
			}
			// Reached only by audio messages whose filestate is "1".
			ChatMessageHelper.downloadFile(model, this.context);
		}
		else if ("0".equals(model.msgtype)) { // text
			// A new renderer is created for each bind.
			EmoteRenderer renderer = new EmoteRenderer(this.context);
			if (!ChatMessageHelper.containsFileTag(model.content)) {
				renderer.renderEmotes(viewHolder.contentText, model.content);
				// This also removes the MessageClickListener bound above to tv_chatcontent, so
				// taps on plain text rows do nothing while long press still works.
				viewHolder.contentText.setOnClickListener(null);

			}
			else { // image message
				// Only received images show surrounding text; sent image rows leave topText and
				// bottomText unchanged. The content is assumed to hold both delimiters: for
				// content "hi<start>x<end>bye", the top text is "hi" and the bottom text is "bye".
				if (!currentUserId.equals(model.sender_userid)) { // 显示上下文本
					// show text message sent together with image
					String topText = model.content.substring(0,
							model.content.indexOf(IMMessageTags.Delimiters.imageStartTag));
					String bottomText = model.content.substring(model.content
							.indexOf(IMMessageTags.Delimiters.imageEndTag)
							+ IMMessageTags.Delimiters.imageEndTag.length());
					if (!TextUtils.isEmpty(topText)) {
						viewHolder.topText.setVisibility(View.VISIBLE);
						renderer.renderEmotes(viewHolder.topText, topText);
					}
					else
						viewHolder.topText.setVisibility(View.GONE);
					if (!TextUtils.isEmpty(bottomText)) {
						viewHolder.bottomText.setVisibility(View.VISIBLE);
						renderer.renderEmotes(viewHolder.bottomText, bottomText);
					}
					else
						viewHolder.bottomText.setVisibility(View.GONE);
				}

				// 图片使用软件绘制图层
				viewHolder.icon.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				// filestate "2" shows the default image, "1" shows a placeholder and starts a
				// download, "0", "" and "4" show a placeholder, and any other value, such as "3",
				// loads the local file.
				if ("2".equals(model.filestate)) {
					viewHolder.icon.setImageResource(R.drawable.img_im_default);
				}
				else if ("1".equals(model.filestate)) {
					viewHolder.icon.setImageResource(R.drawable.img_im_default2);
					ChatMessageHelper.downloadFile(model, this.context);
				}
				else if ("0".equals(model.filestate) || "".equals(model.filestate) || "4".equals(model.filestate)) {
					// waiting for download or being downloading
					viewHolder.icon.setImageResource(R.drawable.img_im_default2);
				}
				else {
					String filePath = ChatMessageHelper.getLocalFilePath(model.content);
					imageLoader
							.displayImage("file://" + filePath, viewHolder.icon, WebServiceConfig
									.getImageOptions(R.drawable.img_im_default));
				}
			}
		}
		return convertView;
	}

	/**
	 * 长按消息弹出菜单监听器
	 * 
	 */
	private class MessageLongClickListener implements View.OnLongClickListener {

		/**
		 * Returning true consumes the long press, so no tap follows it.
		 */
		IMChatMsgModel message;

		MessageLongClickListener(IMChatMsgModel message) {
			this.message = message;
		}

		@Override
		public boolean onLongClick(View v) {
			showPopupMenu(v, message);
			return true;
		}
	}

	/**
	 * 单击消息监听器
	 * 
	 */
	public class MessageClickListener implements View.OnClickListener {

		/**
		 * anchorView is set only by the second constructor and position only by the first;
		 * position stays 0 for status-icon listeners.
		 */
		IMChatMsgModel message;
		View anchorView;
		int position;

		public MessageClickListener(IMChatMsgModel message, int position) {
			this.message = message;
			this.position = position;
		}

		public MessageClickListener(IMChatMsgModel message, View anchorView) {
			this.message = message;
			this.anchorView = anchorView;
		}

		/**
		 * Checks run in order: a status-icon tap asks the handler to resend, an active download
		 * shows a toast, an undownloaded file on the chat screen starts a download, and otherwise
		 * the local file is played, opened or previewed.
		 */
		@Override
		public void onClick(View v) {

			// handle send or receive failure warning exclamation mark click event
			if (anchorView != null && anchorView == v) {
				sendHandlerMessage(message);
				return;
			}

			// warn user if the file is being downloaded
			String downloadingState = IMStorage.getFileState(message.rowid);
			// The state is read from IMStorage by rowid and not from the bound model's filestate.
			if ("4".equals(downloadingState)) {
				ToastHelper.show(context, "正在下载文件");
				return;
			}

			// download the file when it is not downloaded yet and the chat screen is shown
			if (ChatMessageHelper.isFileTag(message.content)
					&& ("1".equals(downloadingState) || "2".equals(downloadingState))
					&& context.getClass().getName().equals(IMChattingActivity.class.getName())) {
				// The class name must match IMChattingActivity exactly, so subclasses or other
				// hosts skip the download and go on to opening the local path.
				ChatMessageHelper.downloadFile(message, context);
				return;
			}

			// The path is derived from the tag in the content and checked for existence only for
			// voice clips.
			String resourcePath = ChatMessageHelper.getLocalFilePath(message.content);
			File file = new File(resourcePath);

			// click voice message
			if (ChatMessageHelper.isAudioTag(message.content)) {
				// 播放语音
				if (file.exists()) {
					// Passes the sender so playVoice can choose the sent or received animation.
					playVoice(resourcePath, v, message.sender_userid);
				}
				else {
					ToastHelper.show(context, "文件未找到");
				}
			}
			// click normal file
			else if (ChatMessageHelper.isFileTag(message.content)) {
				FileOpener.openFile(context, file);
			}
			// click photo file
			else if (ChatMessageHelper.containsFileTag(message.content)) {
				// Uses the row position from the first constructor. A negative start index means
				// no previewable image was found.
				final int startIndex = ChatMessageHelper.prepareImagePreview(messages, position);
				if (startIndex >= 0) {
					Intent intent = new Intent(context, FrmGalleryPreviewActivity.class);
					intent.putExtra("clearCachAfterClose", true);
					intent.putExtra("showOperationBtn", false);
					intent.putExtra("ID", startIndex);
					context.startActivity(intent);
				}
				else {
					ToastHelper.show(context, "文件未找到");
				}
			}
			else {
				ToastHelper.show(context, "文件未找到");
			}
		}
	}

	/**
	 * Each field is filled only for the layouts that contain it, so fields from other message
	 * kinds stay null in this holder.
	 */
	public static class ChatViewHolder {
		ImageView icon;
		TextView contentText;
		ProgressBar progressBar;
		RoundedImageView avatar;
		TextView userIdText;
		ImageView statusIcon;
		ImageView unreadVoiceIcon;
		TextView fileNameText;
		TextView fileSizeText;
		TextView fileStateText;
		LinearLayout fileContainer;
		TextView topText;
		TextView bottomText;

	}

}
