/*
 * Static helpers for the chat screens. They classify tagged message content by type and direction,
 * pull file names and local paths out of that content, build the download and upload URLs, and run
 * the file transfers. Each transfer updates the stored file state and broadcasts the message row
 * id. Downloads go through the shared FileTransferManager with a listener that finds its message
 * through a ConfigStore entry mapping transfer id to row id. Uploads post a multipart form on a
 * background thread and then either send the chat message or broadcast a send failure. Forwarding
 * sets a static chooser callback before starting the person chooser, and the remaining helpers
 * cover clipboard, keyboard, notifications, timestamps and read reports.
 */
package com.quaralia.mobileim.action;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.controls.tab.TabItem;
import com.quaralia.frame.core.download.DownloadFile;
import com.quaralia.frame.core.download.FileTransferListener;
import com.quaralia.frame.core.download.FileTransferManager;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.frame.core.file.FileSizeFormatter;
import com.quaralia.mobileim.actys.IMChattingActivity;
import com.quaralia.mobileim.frgs.IMChatFragment;
import com.quaralia.mobileim.model.IMChatMsgModel;
import com.quaralia.mobileim.task.LoginStatusTask;
import com.quaralia.mobileim.database2.ApiUrls;
import com.quaralia.mobileim.database2.DateUtils;
import com.quaralia.mobileim.database2.IMStorage;
import com.quaralia.mobileoa.action.DownloadDao;
import com.quaralia.mobileoa.action.MessagePushHelper;
import com.quaralia.mobileoa.actys.MOAChoosePersonActivity;
import com.quaralia.mobileoa.actys.MOAMainActivity;
import com.quaralia.mobileoa.frgs.FrmContactsFragment;
import com.quaralia.mobileoa.frgs.FrmMainAppFragment;
import com.quaralia.mobileoa.frgs.FrmMessage2AlertsFragment;
import com.quaralia.mobileoa.model.MOASetMessagePushModel;
import com.quaralia.mobileoa.model.MOAUserModel;
import com.selectphotos.helper.ImageSelectHelper;
import com.selectphotos.model.ImageItem;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 聊天消息处理帮助类
 * 
 */
public class ChatMessageHelper
{


	/**
	 * 获取可见区域顶部位置
	 * 
	 * @return
	 */
	public static int getVisibleTop(Activity activity)
	{
		// The top edge of the window area left uncovered by system decorations, measured in screen
		// pixels.
		Rect rect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		return rect.top;
	}

	/**
	 * 获取消息类型
	 * 
	 * @param msg
	 * @param useridlocal
	 * @return
	 */
	public static int getMessageDirectionType(IMChatMsgModel msg, String useridlocal)
	{
		String content = msg.content;
		String msgType = msg.msgtype;
		// islocal is true when the sender is not useridlocal, i.e. the message came from the other
		// party. Such messages get codes 0-3, and the local user's own messages get 4-7.
		boolean islocal = !useridlocal.equals(msg.sender_userid);
		// Images need msgtype "0", while files and audio need "1". The file check runs before the
		// audio check, and anything unmatched is text. Example: msgtype "1" with recording tags
		// from another user gives 3.
		if ("0".equals(msgType) && containsFileTag(content))// 图片消息
		{
			return islocal ? 1 : 5;
		}
		else if ("1".equals(msgType) && isFileTag(content))// 文件消息
		{
			return islocal ? 2 : 6;
		}
		else if ("1".equals(msgType) && isAudioTag(content))// 音频消息
		{
			return islocal ? 3 : 7;
		}
		else
		// 文本消息
		{
			return islocal ? 0 : 4;
		}
	}

	/**
	 * 处理图片
	 * 
	 * @param list
	 * @param position
	 * @return
	 */
	public static int prepareImagePreview(List<IMChatMsgModel> list, int position)
	{
		// index counts the existing local images at or before position, so it ends as the clicked
		// image's position in the preview list. It stays -1 when the clicked image's file is
		// missing.
		int index = -1;
		List<ImageItem> imageItems = new ArrayList<ImageItem>();
		for (int i = 0; i < list.size(); i++)
		{
			IMChatMsgModel msg = list.get(i);
			String content = msg.content;
			if (!containsFileTag(content))
			{
				continue;
			}

			String filePath = getLocalFilePath(content);

			File file = new File(filePath);
			if (file.exists())// 如果本地图片存在
			{
				// Example: images at rows 0 (exists), 2 (missing) and 4 (exists) with position 4.
				// Rows 0 and 4 raise index to 1, row 2 is skipped, and two items are collected.
				if (i <= position)
				{
					index++;
				}
				ImageItem item = new ImageItem();
				item.imagePath = filePath;
				item.type = 1;
				imageItems.add(item);
			}
			else if (i == position)// 如果点击的本地图片不存,则无法预览
			{
				index = -1;
				break;
			}
		}
		// The shared ImageSelectHelper.selectedImages list is replaced only on success, so a
		// failed preview leaves the previous selection untouched.
		if (index == -1)
		{
			imageItems.clear();
		}
		else
		{
			ImageSelectHelper.selectedImages.clear();
			ImageSelectHelper.selectedImages.addAll(imageItems);
		}
		return index;
	}

	/**
	 * 创建对象
	 * 
	 * @param useridlocal本人userid
	 * @param useridremote
	 *            对方userid
	 * @return
	 */
	public static IMChatMsgModel createChatMessage(String useridlocal, String useridremote, String type)
	{
		IMChatMsgModel msg = new IMChatMsgModel();
		// A random UUID with dashes removed gives a 32-character hex message id.
		msg.msgid = UUID.randomUUID().toString().replace("-", "");
		msg.sender_userid = useridlocal;
		msg.sendtime = DateUtils.getCurrentTime();
		msg.receiver_userid = useridremote;// useridremote
		msg.isshow = "1";
		msg.issend = "";
		// filestate "3" is the value that getDownloadStatusText reports as a finished download,
		// and the download listener also uses it for completion.
		msg.filestate = "3";
		msg.chattype = type;
		return msg;
	}

	/**
	 * 获取剪贴板的内容
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getClipboardText(Context ctx)
	{
		ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData cd = clipboard.getPrimaryClip();
		StringBuilder builder = new StringBuilder();
		// A null clip gives length 0 and an empty string. Multiple items are joined with no
		// separator.
		for (int i = 0, len = cd == null ? 0 : cd.getItemCount(); i < len; i++)
		{
			ClipData.Item item = cd.getItemAt(i);
			CharSequence str = item.coerceToText(ctx);
			builder.append(str);
		}
		return builder.toString();
	}

	/**
	 * 构造下载接口
	 * 
	 * @param context
	 * @param entity
	 *            model
	 * @return
	 */
	public static String buildDownloadUrl(Context context, IMChatMsgModel entity)
	{
		String filename = getInnerContent(entity.content);
		String url = ApiUrls.getBaseUrl();
		String chatType = entity.chattype;
		int resId;
		// msgtype "1" (files and audio) uses file URLs ending in "/msgid/name", and other types
		// use photo URLs ending in the name. chattype "0" is single chat, "1" is group, and any
		// other value is treated as a room.
		if ("1".equals(entity.msgtype))
		{
			if ("0".equals(chatType))
			{
				// Single-chat files are addressed by the sender's id, while group and room files
				// use receiver_userid, which holds the group or room id.
				url += context.getString(R.string.im_downloadFileURL) + entity.sender_userid;
			}
			else
			{
				if ("1".equals(chatType))
				{
					resId = R.string.im_downloadGroupFileURL;
				}
				else
				{
					resId = R.string.im_downloadRoomFileURL;
				}
				url += context.getString(resId) + entity.receiver_userid;
			}
			// Example: chattype "1", receiver "g7", msgid "abc", name "a b.txt" gives base + group
			// file path + "g7/abc/a%20b.txt", because Uri.encode turns the space into %20.
			url += "/" + entity.msgid + "/" + Uri.encode(filename);
		}
		else
		{
			if ("0".equals(chatType))
			{
				url += context.getString(R.string.im_downloadPhotoURL);
			}
			else
			{
				if ("1".equals(chatType))
				{
					resId = R.string.im_downloadGroupPhotoURL;
				}
				else
				{
					resId = R.string.im_downloadRoomPhotoURL;
				}
				url += context.getString(resId) + entity.receiver_userid + "/";
			}
			url += Uri.encode(filename);
		}
		return url;
	}

	/**
	 * 内容
	 * 
	 * @param content
	 * @return
	 */
	public static String getInnerContent(String content)
	{
		int startIndex = 0;
		int endIndex = 0;
		// For the "[Msg_...]" form, the result is the text between the first "]" and the last "[".
		// Example: "[Msg_X]report.pdf[/Msg_X]" gives "report.pdf".
		if (content.startsWith("[Msg_") && content.endsWith("]"))
		{
			startIndex = (content.indexOf("]")) + "]".length();
			endIndex = content.lastIndexOf("[");
		}
		else if (containsFileTag(content))
		{
			startIndex = content.indexOf(IMMessageTags.Delimiters.imageStartTag)
					+ (IMMessageTags.Delimiters.imageStartTag).length();
			endIndex = content.indexOf(IMMessageTags.Delimiters.imageEndTag);
		}
		else
		{
			// Content with neither form yields an empty string, so callers building paths or URLs
			// get only the directory or base.
			return "";
		}
		String result = content.substring(startIndex, endIndex);
		return result;
	}

	/**
	 * 设置选中状态下更改[tag]样态
	 * 
	 * @param content
	 * @param tag
	 * @return
	 */
	public static String highlightTag(String content, String tag)
	{
		try
		{
			// Strips the outer brackets, e.g. "[b]" becomes "b". A tag shorter than two characters
			// throws here, and the catch then returns content unchanged.
			String t = tag.substring(1, tag.length() - 1);
			// Replacement happens only when the opening tag occurs before its "[/b]" closer. Both
			// are then rewritten with fullwidth brackets as 【b】 and 【/b】.
			if (content.indexOf(tag) < content.indexOf("[" + "/" + t + "]"))
			{
				if (content.contains(tag))
				{
					content = content.replace(tag, "【" + t + "】");
					content = content.replace("[" + "/" + t + "]", "【" + "/" + t + "】");
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return content;
	}

	/**
	 * 发送上传文件
	 * 
	 * @param requestURL
	 *            请求地址
	 * @param map
	 *            向服务器传递的参数
	 * @param file
	 *            文件
	 * @return
	 * @throws IOException
	 */
	public static String postMultipart(String requestURL, Map<String, String> map, File file) throws IOException
	{
		// 服务器返回结果
		String success = null;
		// 请求的边界标识 自定义生成
		String BOUNDARY = UUID.randomUUID().toString();
		// 前缀与换行符
		String PREFIX = "--", LINE_END = "\r\n";
		// 内容类型
		String CONTENT_TYPE = "multipart/form-data";

		URL url = new URL(requestURL);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// A 20-second limit applies to both connecting and reading.
		conn.setReadTimeout(20000);
		conn.setConnectTimeout(20000);
		conn.setDoInput(true); // 允许输入流
		conn.setDoOutput(true); // 允许输出流
		conn.setUseCaches(false); // 不允许使用缓存
		conn.setRequestMethod("POST"); // 请求方式
		conn.setRequestProperty("Connection", "keep-alive");
		conn.setRequestProperty("Charsert", "UTF-8");
		// The boundary named here must match the "--" + BOUNDARY lines written into the body.
		conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
		// 构造文本类型参数的实体数据
		StringBuilder strBuf = new StringBuilder();
		// Each text field becomes its own part: a boundary line, headers, a blank line, then the
		// value.
		for (Map.Entry<String, String> entry : map.entrySet())
		{
			strBuf.append(PREFIX);
			strBuf.append(BOUNDARY).append(LINE_END);
			strBuf.append("Content-Disposition: form-data; name=" + "\"" + entry.getKey() + "\"" + LINE_END);
			strBuf.append("Content-Type: text/plain; charset=" + "UTF-8" + LINE_END);
			strBuf.append("Content-Transfer-Encoding: " + "8bit" + LINE_END);
			strBuf.append(LINE_END);
			strBuf.append(entry.getValue());
			strBuf.append(LINE_END);
		}
		DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
		// String.getBytes() without an argument uses the platform default charset for the text
		// parts.
		dos.write(strBuf.toString().getBytes());
		// 构造文件类型参数的实体数据
		if (file.exists())
		{
			// The file part is written only when the file exists and always uses the form field
			// name "upfile".
			String sb_2 = "Content-Disposition: form-data; name=\"upfile\";" + " filename=" + "\"" + file.getName()
					+ "\"" + LINE_END;
			String sb = (PREFIX + BOUNDARY + LINE_END) + sb_2
					+ "Content-Type: application/octet-stream; charset=UTF-8" + LINE_END;
			sb += LINE_END;
			dos.write(sb.getBytes());
			InputStream is = new FileInputStream(file);
			byte[] bytes = new byte[1024];
			int len = 0;
			while ((len = is.read(bytes)) != -1)
			{
				dos.write(bytes, 0, len);
			}
			is.close();
			dos.write(LINE_END.getBytes());
		}
		// The closing delimiter "--BOUNDARY--" ends the multipart body, even when no fields or
		// file were written.
		byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
		dos.write(end_data);
		dos.flush();
		// 获得响应结果
		int res = conn.getResponseCode();
		// Only HTTP 200 yields the response body, and any other status returns null. Callers treat
		// anything but "0" as failure.
		if (res == 200)
		{
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			byte[] byteData = new byte[256];
			int length = -1;
			while ((length = in.read(byteData)) >= 0)
				byteArrayOutputStream.write(byteData, 0, length);
			byte[] byteResult = byteArrayOutputStream.toByteArray();
			in.close();
			success = new String(byteResult);
		}
		else
		{
			success = null;
		}
		dos.close();
		conn.disconnect();
		return success;
	}

	/**
	 * 加载消息
	 * 
	 * @param sequenceID
	 * @param counts
	 * @param chattype
	 * @return
	 */
	public static List<IMChatMsgModel> loadMessages(String sequenceID, int counts, String chattype)
	{
		return IMStorage.getMessagesAndMarkRead(sequenceID, "", counts, false, chattype);
	}

	/**
	 * 显示时间
	 * 
	 * @param position
	 * @param view
	 * @param time
	 * @param previewTime
	 */
	public static void showTimestamp(int position, View view, String time, String previewTime)
	{
		boolean isfar = false;
		TextView timesmap = (TextView) view.findViewById(R.id.timestamp);
		// The first row always shows its time, and later rows show it only when DateUtils judges
		// it far from the previous row's time.
		if (position == 0 || DateUtils.isFarApart(time, previewTime))
		{
			isfar = true;
		}
		if (isfar)
		{
			// Drops the last three characters before formatting, e.g. "12:30:45" becomes "12:30".
			time = time.substring(0, time.length() - 3);
			timesmap.setText(DateUtils.formatRelativeTime(time));
			timesmap.setVisibility(View.VISIBLE);
		}
		else
		{
			timesmap.setVisibility(View.GONE);
		}
	}

	/**
	 * 开启文件任务
	 * 
	 * @param tag
	 * @param jsonObj
	 */
	public static void startFileTask(int tag, String jsonObj, DownloadCallbacks.DownloadListener callback)
	{
		LoginStatusTask task = new LoginStatusTask(tag, callback);
		task.userId = jsonObj;
		task.start();
	}

	public static void openChatWithUser(Activity ctx, Intent intent, HashMap<String, Object> m)
	{
		// m must hold "UserGuid" and "DisplayName", because toString() is called on both directly.
		String sequenceId = IMStorage.getSequenceId(m.get("UserGuid").toString());
		String fromName = m.get("DisplayName").toString();
		if (TextUtils.isEmpty(sequenceId))
		{
			ToastHelper.show(ctx, "数据异常!");
		}
		else if (sequenceId.equals(ConfigStore.getValue("MOAConfigKeys_SequenceId")))
		{
			// Opening a chat with one's own sequence id is refused by comparing against the stored
			// MOAConfigKeys_SequenceId value.
			ToastHelper.show(ctx, "您无法与自己聊天!");
		}
		else
		{
			Intent i = new Intent(ctx, IMChattingActivity.class);
			i.putExtra("fromSequenceId", sequenceId);
			i.putExtra("fromName", fromName);
			i.putExtra("type", "0");
			ctx.startActivity(i);
			// The calling activity finishes only when its own intent carries a non-empty "from"
			// extra.
			if (!TextUtils.isEmpty(intent.getStringExtra("from")))
			{
				ctx.finish();
			}
		}
	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param context
	 * @param view
	 */
	public static void hideKeyboard(Context context, View view)
	{
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 转发
	 * 
	 * @param context
	 * @param entity
	 */
	public static void forwardMessage(final Context context, final IMChatMsgModel entity, final Handler handler)
	{
		String txt = entity.content;
		// temp codes: 0 is text (including text with inline images), 1 is an image-only message, 2
		// is a file and 3 is audio. The chooser receives this code as "MsgType".
		int temp = 0;
		if ("0".equals(entity.msgtype) && containsFileTag(txt))
		{
			// An image-only message ends with the image end tag and has its only start tag at
			// index 0. Its forwarded payload becomes the local file path.
			if (txt.endsWith(IMMessageTags.Delimiters.imageEndTag)
					&& txt.lastIndexOf(IMMessageTags.Delimiters.imageStartTag) == 0)
			{
				txt = getLocalFilePath(txt);
				temp = 1;
			}
			else
			{
				// Only the first image block inside mixed text is replaced by the placeholder
				// text.
				int startInx = txt.indexOf(IMMessageTags.Delimiters.imageStartTag);
				int endInx = txt.indexOf(IMMessageTags.Delimiters.imageEndTag)
						+ IMMessageTags.Delimiters.imageEndTag.length();
				String subContent = txt.substring(startInx, endInx);
				txt = txt.replace(subContent, "[图片]");
			}
		}
		else if ("1".equals(entity.msgtype))
		{
			txt = getInnerContent(txt);
			if (TextUtils.isEmpty(entity.duration))
			{
				temp = 2;
			}
			else
			{
				// A non-empty duration marks a recording, so msgtype "1" messages split into file
				// (2) and audio (3) here.
				temp = 3;
			}
		}

		// 转发聊天
		final String finalTxt = txt;
		final int msgType = temp;
		Intent intent = new Intent(context, MOAChoosePersonActivity.class);
		intent.putExtra("Choose_Tag_Single", finalTxt);
		intent.putExtra("MsgType", msgType);
		// The callback is stored in a static field on the chooser before the chooser starts, and
		// the chooser calls it when a person is picked.
		MOAChoosePersonActivity.singleCheckCallBack = new MOAChoosePersonActivity.SingleCheckCallBack()
		{
			@Override
			public void singleCheckCallBack(String tag, MOAUserModel items)
			{
				final String myself = ApiUrls.getSequenceId();// 本人的sequenceID
				if (!myself.equals(items.SequenceId))
				{
					final String remote = items.SequenceId;// 对方的sequenceID
					Message mess = handler.obtainMessage();
					// Forwarded messages are always built as single-chat ("0") messages from the
					// local sequence id to the chosen person.
					IMChatMsgModel forwardMsg = createChatMessage(myself, remote, "0");
					forwardMsg.msgtype = entity.msgtype;// 保持与原消息的消息类型一致
					if (msgType == 0)
					{
						forwardMsg.content = finalTxt;
						mess.obj = forwardMsg;
						mess.what = 7;
					}
					else if (msgType == 1)
					{
						// The local path is rewrapped in image tags so the receiving handler sees
						// an image-only message.
						forwardMsg.content = IMMessageTags.Delimiters.imageStartTag + finalTxt
								+ IMMessageTags.Delimiters.imageEndTag;
						mess.obj = forwardMsg;
						mess.what = 8;
					}
					else
					{
						forwardMsg.duration = entity.duration;
						forwardMsg.filesize = entity.filesize;
						// Which wrapper is used depends on the duration copied from the original
						// message: file tags when it is empty, recording tags otherwise.
						forwardMsg.content = TextUtils.isEmpty(forwardMsg.duration) ? IMMessageTags.Delimiters.fileStartTag
								+ finalTxt
								+ IMMessageTags.Delimiters.fileEndTag
								: IMMessageTags.Delimiters.recordStartTag
										+ finalTxt
										+ IMMessageTags.Delimiters.recordEndTag;
						mess.obj = forwardMsg;
						mess.what = 9;
					}
					// handleMessage is invoked directly, so the handler runs synchronously on the
					// calling thread instead of through its queue.
					handler.handleMessage(mess);
				}
				else
				{
					ToastHelper.show(context, "您无法与自己聊天");
				}
			}
		};
		context.startActivity(intent);
	}

	/**
	 * 发送音量变化信号
	 * 
	 * @param mediaRecorder
	 */
	public static void postAmplitude(MediaRecorder mediaRecorder, Handler handler, int RECORD_EVERY_TIME_STEP)
	{
		if (mediaRecorder == null)
		{
			return;
		}

		int curVoiceStatus = 0;
		// getMaxAmplitude returns the peak since the previous call, and values of 1 or less leave
		// db at 0.
		int ratio = mediaRecorder.getMaxAmplitude() / 1;
		double db = 0; // 分贝
		if (ratio > 1)
			db = 20 * Math.log10(ratio);

		// 0~100 -> 0~14
		curVoiceStatus = (int) Math.rint(14 * db / 100);
		if (curVoiceStatus < 1)
			curVoiceStatus = 1;

		Message message = handler.obtainMessage();
		message.what = 4;
		message.arg1 = curVoiceStatus;
		// Posts what=4 with the level after the given delay, so each call schedules the next UI
		// update.
		handler.sendMessageDelayed(message, RECORD_EVERY_TIME_STEP);
	}

	/**
	 * 注册广播接收器
	 * 
	 * @param receiver
	 * @param context
	 */
	public static void registerUiReceiver(UIDataReceiver receiver, Context context)
	{
		// A null receiver is ignored. The filter carries only UIDataReceiver.ACTION_NAME, and
		// unregisterUiReceiver undoes this.
		if (receiver != null)
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction(UIDataReceiver.ACTION_NAME);
			context.registerReceiver(receiver, filter);
		}
	}

	/**
	 * 下载文件
	 * 
	 * @param entity
	 * @param context
	 */
	public static void downloadFile(final IMChatMsgModel entity, final Context context)
	{
		final String filename = getInnerContent(entity.content);
		final String url = buildDownloadUrl(context, entity);
		String path = getImDirectory();
		final ChatMessageSender sender = new ChatMessageSender(context);
		final DownloadFile f = new DownloadFile();
		f.name = filename;
		f.url = url;
		f.type = "微消息";
		f.status = 0;
		// The trailing slash returned by getImDirectory is removed before it is stored as fileDir.
		f.fileDir = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
		f.fileSize = entity.filesize;

		final FileTransferManager manager = FileTransferManager.getInstance(context);
		// The manager is shared, so this listener sees events for every transfer. Each callback
		// acts only when the id equals f.id and ConfigStore holds a row id for it.
		manager.addListener(new FileTransferListener()
		{

			@Override
			public void onError(long id, String errorMsg)
			{
				String msgId = ConfigStore.getValue(String.valueOf(id));
				if (id == f.id && !TextUtils.isEmpty(msgId))
				{
					if ("0".equals(entity.msgtype))
					{
						// Image messages (msgtype "0") are updated by row id and others by msgid.
						// File states are 2 for failed, 3 for done and 4 for downloading.
						IMStorage.updateFileStateById(msgId, "2");
					}
					else
					{
						IMStorage.updateFileStateAndGetId(entity.msgid, "2");
					}
					entity.filestate = "2";
					// The stored row id is parsed as an int and broadcast so the chat UI can
					// refresh that row.
					sender.broadcastMessageId(Integer.parseInt(msgId));
					// The mapping and then the listener are removed, so a finished transfer leaves
					// no callbacks behind.
					ConfigStore.remove(String.valueOf(id));
					// 下载结束，移除本次下载的监听
					manager.removeListener(this);
				}
			}

			@Override
			public void onFinish(long id, String path)
			{
				String msgId = ConfigStore.getValue(String.valueOf(id));
				if (id == f.id && !TextUtils.isEmpty(msgId))
				{
					// Only file-tag messages are also recorded in DownloadDao as completed (status
					// 4). Single-chat ones additionally send a report to the sender.
					if (isFileTag(entity.content))
					{
						DownloadDao dao = new DownloadDao(context);
						f.id = id;
						f.status = 4;// 下载完成
						f.localPath = path;
						f.fileType = dao.getFileType(f.name);

						dao.insertTask(f);
						if ("0".equals(entity.chattype))
						{
							sender.sendReport(entity.chattype, entity.msgid, entity.sender_userid, "", "", "");
						}
					}

					if ("0".equals(entity.msgtype))
					{
						IMStorage.updateFileStateById(msgId, "3");
					}
					else
					{
						IMStorage.updateFileStateAndGetId(entity.msgid, "3");
					}
					entity.filestate = "3";
					sender.broadcastMessageId(Integer.parseInt(msgId));
					ConfigStore.remove(String.valueOf(id));
					// 下载结束，移除本次下载的监听
					manager.removeListener(this);
				}
			}

			@Override
			public void onPanse(long id)
			{

			}

			@Override
			public void onPercent(long id, int what, int total)
			{
			}

			@Override
			public void onStart(long id, int totalSize)
			{
				String msgId = ConfigStore.getValue(String.valueOf(id));
				if (id == f.id && !TextUtils.isEmpty(msgId))
				{
					if ("0".equals(entity.msgtype))
					{
						IMStorage.updateFileStateById(msgId, "4");
					}
					else
					{
						IMStorage.updateFileStateAndGetId(entity.msgid, "4");
					}
					entity.filestate = "4";
					sender.broadcastMessageId(Integer.parseInt(msgId));
				}
			}

		});

		// The transfer-id to row-id mapping is written after save, and every listener callback
		// depends on finding it.
		manager.save(f, true);
		int msgId = entity.rowid;
		ConfigStore.setValue(String.valueOf(f.id), String.valueOf(msgId));
	}

	/**
	 * 上传
	 * 
	 * @param entity
	 * @param sequenceId
	 * @param modelContext
	 */
	public static void uploadFile(final IMChatMsgModel entity, final String sequenceId, final Context modelContext,
			String selected)
	{
		Map<String, Object> map = IMStorage.getMessageDetail(entity.msgid);
		// Stored values refresh the entity's content, send flag, chat type and message type before
		// the path and URL are derived.
		if (!map.isEmpty())
		{
			entity.content = map.get("Content").toString();
			entity.issend = map.get("IsSend").toString();
			entity.chattype = map.get("ChatType").toString();
			entity.msgtype = map.get("MsgType").toString();
		}
		String filePath = getLocalFilePath(entity.content);
		int resId;
		File file = new File(filePath);
		if (file.exists())
		{
			String uploadurl = ApiUrls.getBaseUrl();
			// selected "0" uses the single-chat upload path, "1" the group path and "2" the room
			// path. Any other value leaves only the base URL.
			if ("0".equals(selected))
			{
				uploadurl += modelContext.getString(R.string.im_uploadfileURL);
			}
			else if ("1".equals(selected))
			{
				if ("1".equals(selected))
				{
					resId = R.string.im_uploadGroupfileURL;
				}
				else
				{
					resId = R.string.im_uploadRoomfileURL;
				}

				uploadurl += modelContext.getString(resId);
			}
			else if ("2".equals(selected))
			{
				if ("1".equals(selected))
				{
					resId = R.string.im_uploadGroupfileURL;
				}
				else
				{
					resId = R.string.im_uploadRoomfileURL;
				}

				uploadurl += modelContext.getString(resId);
			}
			String targetUid = null;
			// Image messages (msgtype "0") pass a null target, which makes postUploadFile send
			// uptype "0" without a uid.
			if (!"0".equals(entity.msgtype))
			{
				targetUid = sequenceId;
			}
			try
			{
				ChatMessageHelper.postUploadFile(uploadurl, file, targetUid, entity.msgid, modelContext, entity,
						selected);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			// A missing local file shows a toast and broadcasts a send failure for the message.
			ToastHelper.show(modelContext, "您上传的文件不存在");
			ChatMessageSender sender = new ChatMessageSender(modelContext);
			sender.broadcastSendState(entity.msgid, entity.msgtype);// 发送失败通知
		}
	}

	/**
	 * 标记消息已读
	 * 
	 * @param msg
	 */
	public static void markMessageRead(IMChatMsgModel msg, String userId, ChatMessageSender sender)
	{
		// Only messages with isshow "0" report. Setting it to "1" first keeps repeated calls from
		// sending the read report twice.
		if ("0".equals(msg.isshow))
		{
			msg.isshow = "1";

			// Single chats report to the sender, while group and room chats report against
			// receiver_userid, the group or room id.
			String senderId = "0".equals(msg.chattype) ? msg.sender_userid : msg.receiver_userid;
			sender.sendReport(msg.chattype, msg.msgid, senderId, userId, "2", msg.sendtime);
		}
	}

	/**
	 * 上传接口
	 * 
	 * @param uploadurl
	 * @param file
	 * @param sequenceID
	 * @param msgid
	 * @param context
	 * @param model
	 */
	public static void postUploadFile(String uploadurl, final File file, String sequenceID, String msgid,
			Context context, IMChatMsgModel model, final String chatType)
	{
		// Nothing happens, and no failure is broadcast, when the file is absent.
		if (file.exists())
		{
			final ChatMessageSender sender = new ChatMessageSender(context);
			Map<String, String> map = new HashMap<String, String>();
			map.put("sid", msgid);
			String uptype = "0";
			// A non-null sequenceID adds "uid" and switches uptype from "0" to "1".
			if (sequenceID != null)
			{
				map.put("uid", sequenceID);
				uptype = "1";
			}
			final String url = uploadurl;
			// Group ("1") and room ("2") uploads add the receiver id under "groupid" or "roomid".
			if ("1".equals(chatType))
			{
				map.put("groupid", model.receiver_userid);
			}
			else if ("2".equals(chatType))
			{
				map.put("roomid", model.receiver_userid);
			}
			map.put("uptype", uptype);
			final Map<String, String> myMap = map;
			final IMChatMsgModel entity = model;
			// The network call runs on a new thread because postMultipart blocks.
			new Thread()
			{
				@Override
				public void run()
				{
					super.run();
					try
					{

						// 执行上传文件操作
						String result = ChatMessageHelper.postMultipart(url, myMap, file);
						// 如果上传成功
						if ("0".equals(result))
						{
							// Image messages are sent with type 3 and all others with type 2.
							int msgType = "0".equals(entity.msgtype) ? 3 : 2;
							sender.sendChatMessage(entity, msgType);
						}
						else
						{
							// 消息发送失败通知
							sender.broadcastSendState(entity.msgid, entity.msgtype);
						}
					}
					catch (IOException e)
					{
						e.printStackTrace();
						// 消息发送失败通知
						sender.broadcastSendState(entity.msgid, entity.msgtype);
					}
				}
			}.start();
		}
	}

	/**
	 * 标记已读
	 * 
	 * @param list
	 * @param localuserid
	 * @param sender
	 */
	public static void markMessagesRead(List<IMChatMsgModel> list, String localuserid, ChatMessageSender sender)
	{
		for (IMChatMsgModel msg : list)
		{
			markMessageRead(msg, localuserid, sender);
		}
	}

	/**
	 * 获取应用模块实例
	 * 
	 * @return
	 */
	public static TabItem[] getTabFragments()
	{
		// Four tabs in fixed order: alerts, apps, contacts and chat. Each call builds new fragment
		// instances.
		TabItem[] tabs = new TabItem[] { new TabItem("提醒", R.drawable.moa_tab_remind_normal, R.drawable.moa_tab_remind_selected,
				new FrmMessage2AlertsFragment()), new TabItem("应用", R.drawable.moa_tab_app_normal, R.drawable.moa_tab_app_selected,
						new FrmMainAppFragment()), new TabItem("通讯录", R.drawable.moa_tabbar_contacts_normal,
								R.drawable.moa_tabbar_contacts_selected, new FrmContactsFragment()), new TabItem("微消息",
										R.drawable.moa_tab_dialog_normal, R.drawable.moa_tab_dialog_selected, new IMChatFragment()) };
		return tabs;
	}

	public static String getImDirectory()
	{
		// Each user gets a separate directory keyed by the stored user guid. It is created when
		// absent and returned with a trailing slash.
		String dir = AppUtil.getStoragePath() + "/im/"
				+ ConfigStore.getValue("MOA_KEY_UserGuid") + "/";
		FileSizeFormatter.ensureDirectory(dir);
		return dir;
	}

	/**
	 * 获取fileId
	 * 
	 * @param content
	 * @return
	 */
	public static String getFileId(String content)
	{
		String fileId = "";
		if (isAudioTag(content))
		{
			// Strips the outer tags by taking the text between the first "]" and the last "[",
			// then keeps the text between the last "_" and the last ".". Example: inner text
			// "voice_12ab.amr" gives "12ab".
			content = content.substring(content.indexOf("]") + 1, content.lastIndexOf("["));
			fileId = content.substring(content.lastIndexOf("_") + 1, content.lastIndexOf("."));
		}
		return fileId;
	}

	/**
	 * 获取文件下载状态
	 * 
	 * @param msgId
	 * @param receiveMsgId
	 * @param fileState
	 * @return
	 */
	public static String getDownloadStatusText(String msgId, String receiveMsgId, String fileState)
	{
		String state = "";
		// The label is empty when both ids match, and also for any file state outside "1" to "4".
		if (!msgId.equals(receiveMsgId))
		{
			if ("1".equals(fileState))
			{
				// The leading U+3000 ideographic space pads this label.
				state = "\u3000未下载";
			}
			else if ("2".equals(fileState))
			{
				state = "下载失败";
			}
			else if ("3".equals(fileState))
			{
				state = "下载成功";
			}
			else if ("4".equals(fileState))
			{
				state = "正在下载";
			}
		}
		return state;
	}

	/**
	 * 反注册广播接收器
	 * 
	 * @param receiver
	 * @param context
	 */
	public static void unregisterUiReceiver(UIDataReceiver receiver, Context context)
	{
		if (receiver != null)
		{
			try
			{
				// Errors such as unregistering a receiver that was never registered are printed
				// and swallowed.
				context.unregisterReceiver(receiver);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 解码文本
	 * 
	 * @param str
	 * @return
	 */
	public static String decodeText(String str)
	{
		return FileSizeFormatter.decode(str);
	}

	/**
	 * 显示通知
	 */
	public static void showNewMessageNotification()
	{
		MOASetMessagePushModel model = MessagePushHelper.getPushSettings();
		// Nothing is shown unless notifications are enabled in the push settings.
		if (model.isNotifhyEnable())
		{
			Context context = AppUtil.getApplicationContext();
			Intent intent = new Intent();
			intent.setClass(context, MOAMainActivity.class);
			// A unique action per call keeps this intent distinct from earlier ones with the same
			// request code 3.
			intent.setAction("" + System.currentTimeMillis());
			NotificationManager mn = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// 设置放到通知管理器
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 3, intent, 0);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setAutoCancel(true).setContentTitle("您有新的未读消息").setContentIntent(pendingIntent).setContentText("打开应用查看").setTicker("您有新的未读消息")
					.setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.img_icon_chat)
					.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
			Notification no = builder.getNotification();

			if (model.isSoundEnable() && model.isVibaEnable())// 同时响铃、震动
			{
				// -1 sets every default bit, so sound, vibration and lights all apply.
				no.defaults = -1;
			}
			else if (model.isSoundEnable())// 响铃
			{
				no.defaults = Notification.DEFAULT_SOUND;
			}
			else if (model.isVibaEnable())// 震动
			{
				no.defaults = Notification.DEFAULT_VIBRATE;
			}
			// Assigning flags replaces whatever the builder set with auto-cancel alone.
			no.flags = Notification.FLAG_AUTO_CANCEL;
			// The fixed id 1 makes each new notification replace the previous one.
			mn.notify(1, no);
		}
	}

	/**
	 * 拷贝
	 * 
	 * @param text
	 * @param context
	 */
	public static void copy(String text, Context context)
	{
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Surrounding whitespace is trimmed before copying.
		cm.setPrimaryClip(ClipData.newPlainText("simple text", text.trim()));
	}

	/**
	 * 是否是音频标签
	 * 
	 * @param content
	 * @return
	 */
	public static boolean isAudioTag(String content)
	{
		return content.startsWith(IMMessageTags.Delimiters.recordStartTag)
				&& content.endsWith(IMMessageTags.Delimiters.recordEndTag);
	}

	/**
	 * 文件标签
	 * 
	 * @param content
	 * @return
	 */
	public static boolean isFileTag(String content)
	{
		// Content counts as a file when it is wrapped entirely in either the file tags or the
		// shared-file tags.
		return (content.startsWith(IMMessageTags.Delimiters.fileStartTag) && content
				.endsWith(IMMessageTags.Delimiters.fileEndTag))
				|| (content.startsWith(IMMessageTags.Delimiters.shareFileStartTag) && content
						.endsWith(IMMessageTags.Delimiters.shareFileEndTag));
	}

	/**
	 * 媒体标签
	 * 
	 * @param content
	 * @return
	 */
	public static String getAttachmentFlag(String content)
	{
		// "1" matches the msgtype that getMessageDirectionType expects for file and audio
		// messages.
		return isAudioTag(content) || isFileTag(content) ? "1" : "0";
	}

	/***
	 * 判断是否包含图片标签
	 * 
	 * @param txt
	 * @return
	 */
	public static boolean containsFileTag(String txt)
	{
		// Requires an image start tag whose first occurrence comes before the first end tag. A
		// missing end tag gives -1, so the check fails.
		return txt.contains(IMMessageTags.Delimiters.imageStartTag)
				&& (txt.indexOf(IMMessageTags.Delimiters.imageStartTag) < txt
						.indexOf(IMMessageTags.Delimiters.imageEndTag));
	}

	/**
	 * 获得本地文件路径
	 * 
	 * @param content
	 * @return
	 */
	public static String getLocalFilePath(String content)
	{
		String filePath = "";
		if (containsFileTag(content))
		{
			// The path is the text between the first image start and end tags. Other content falls
			// back to getInnerContent.
			filePath = content.substring(content.indexOf(IMMessageTags.Delimiters.imageStartTag)
					+ (IMMessageTags.Delimiters.imageStartTag).length(),
					content.indexOf(IMMessageTags.Delimiters.imageEndTag));
		}
		else
		{
			filePath = getInnerContent(content);
		}
		// Relative names are placed under the user's IM directory, e.g. "a.jpg" becomes that
		// directory plus "a.jpg". An empty name yields the directory itself.
		if (!filePath.startsWith("/"))
		{
			filePath = getImDirectory() + filePath;
		}
		return filePath;
	}

}
