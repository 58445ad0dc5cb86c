/*
 * Handles MQTT traffic for instant messaging: incoming client-topic messages, the echoes of sent
 * messages, and the status-bar notifications they lead to. onClientMessage dispatches each
 * incoming payload on a new thread by its leading JSON prefix, stores chat messages through
 * IMStorage, sends a receipt report, broadcasts state through ChatMessageSender, and then calls
 * showNotification on the singleton. onSendSuccess and onSendFailure parse the echoed payload to
 * update the stored sent flag of that message, while initImService and reconnectOnError act only
 * when isWxxEnable returns 1. The singleton's lastNotifyTime is its only instance state and is
 * shared by the handler threads.
 */
package com.quaralia.mobileim.action;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.quaralia.frame.R;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.utils.MessageReadHelper;
import com.quaralia.frame.service.FrmMqttService;
import com.quaralia.mobileim.action.IMMessageTags.Delimiters;
import com.quaralia.mobileim.actys.IMChattingActivity;
import com.quaralia.mobileim.database2.IMStorage;
import com.quaralia.mobileim.database2.MessageParser;
import com.quaralia.mobileim.model.IMChatMsgModel;
import com.quaralia.mobileim.task.SyncGroupListTask;
import com.quaralia.mobileim.task.UserDetailSync;
import com.quaralia.mobileoa.action.MessagePushHelper;
import com.quaralia.mobileoa.actys.MOAMainActivity;
import com.quaralia.mobileoa.model.MOASetMessagePushModel;
import com.quaralia.mobileoa.utils.MOABaseInfo;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息处理
 */
public class IMMessageHandler {
    /**
     * Created eagerly; with the constructor private this is the only instance, so lastNotifyTime
     * is shared by every caller of getInstance.
     */
    private static IMMessageHandler instance = new IMMessageHandler();
    /**
     * Time in milliseconds of the last notification attempt, used by showNotification to drop any
     * attempt made within one second of it.
     */
    private long lastNotifyTime;
 
    private IMMessageHandler() {
    }

    public static IMMessageHandler getInstance() {
        return instance;
    }

    /**
     * 解析Chat消息
     */
    public static IMChatMsgModel parseChatMessage(String data) {
        // Expects a two-level wrapper such as {"groupchat":{"sendmessage":{fields}}}: the first
        // outer key picks the chat type by its prefix ("group" gives "1", "room" gives "2",
        // anything else "0"), the first inner key is skipped, and the fields of its object are
        // copied into the model.
        IMChatMsgModel chatMsg = new IMChatMsgModel();

        JSONObject jsonObject;
        // On malformed JSON the stack trace is printed and a partly filled model is returned; the
        // method never returns null, so callers read its fields directly.
        try {
            jsonObject = new JSONObject(data);
            Iterator<?> keys = jsonObject.keys();
            if (keys.hasNext()) {
                String chatKey = keys.next().toString();
                String chattype;

                // 消息类型:0-个人，1-group，2-room
                if (chatKey.startsWith("group")) {
                    chattype = "1";
                } else if (chatKey.startsWith("room")) {
                    chattype = "2";
                } else {
                    chattype = "0";
                }
                chatMsg.chattype = chattype;

                // 文件状态
                chatMsg.filestate = "3";

                // 是否显示:1-显示，0-不显示
                chatMsg.isshow = "1";

                JSONObject item = jsonObject.getJSONObject(chatKey);
                keys = item.keys();
                if (keys.hasNext()) {
                    item = item.getJSONObject(keys.next().toString());

                    keys = item.keys();
                    while (keys.hasNext()) {
                        String key = keys.next().toString();

                        // Several server field names map onto one model field, e.g. sendtime and
                        // uploadtime both set sendtime; for content, whichever of filename,
                        // content or superobjectcode comes last in the object's key order wins.
                        if (key.equals("id")) {
                            chatMsg.msgid = item.getString(key);
                        } else if (key.equals("sendtime")
                                || key.equals("uploadtime")) {
                            chatMsg.sendtime = item.getString(key);
                        } else if (key.equals("sender")
                                || key.equals("memberid")) {
                            chatMsg.sender_userid = item.getString(key);
                        } else if (key.equals("receiver")
                                || key.equals("groupid")
                                || key.equals("roomid")) {
                            // receiver, groupid and roomid all land in receiver_userid, so for
                            // group and room messages it holds the group or room id, which the
                            // notification code relies on.
                            chatMsg.receiver_userid = item.getString(key);
                        } else if (key.equals("filename")) {
                            chatMsg.content = item.getString(key);
                        } else if (key.equals("content")) {
                            chatMsg.content = item.getString(key);
                        } else if (key.equals("filesize")) {
                            chatMsg.filesize = item.getString(key);
                        } else if (key.equals("superobjectcode")) {// 超大附件
                            chatMsg.content = item.getString(key);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return chatMsg;
    }

    private void showNotification(IMChatMsgModel imChatMsgModel) {
        // A message arriving less than 1000 ms after the previous attempt gets no notification;
        // lastNotifyTime is updated before the settings check, so even a message that shouldNotify
        // rejects restarts the one-second window.
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastNotifyTime < 1000) {
            return;
        }
        lastNotifyTime = currentTimeMillis;

        MOASetMessagePushModel msgPushModel = MessagePushHelper
                .getPushSettings();

        // 是否需要提醒
        if (shouldNotify(msgPushModel, imChatMsgModel)) {
            Context context = AppUtil.getApplicationContext();

            MessageReadHelper.markAsRead("1", "0", context);

            String senderName = null;// 发送人名字
            String senderId = null;// 发送人ID
            String chattype = imChatMsgModel.chattype;

            // 设置intent
            Intent intent = new Intent();
            intent.setClass(context, IMChattingActivity.class);
            intent.putExtra("type", chattype);

            // For one-to-one chats the conversation is keyed by the sender; for group and room
            // chats by receiver_userid, which holds the group or room id, so the tapped
            // notification opens that group's chat with its display name.
            if ("0".equals(chattype)) {
                senderName = IMStorage.getDisplayName(
                        imChatMsgModel.sender_userid, chattype);
                senderId = imChatMsgModel.sender_userid;
            } else {
                senderName = IMStorage.getDisplayName(
                        imChatMsgModel.receiver_userid, chattype);
                senderId = imChatMsgModel.receiver_userid;
            }
            intent.putExtra("fromSequenceId", senderId);
            intent.putExtra("fromName", senderName);
            // A unique action string makes each Intent differ from earlier ones, so
            // PendingIntent.getActivity with the fixed request code 3 does not return an earlier
            // PendingIntent carrying another conversation's extras.
            intent.setAction(System.currentTimeMillis() + "");

            String contentText = buildNotificationText(imChatMsgModel);

            // The notification id is the numeric conversation id plus the chat type, e.g. group
            // 1200 of type "1" gives 1201, so each conversation replaces its own earlier
            // notification; if the conversation id is not numeric the id stays 1.
            int notificationId = 1;
            try {
                notificationId = Integer.parseInt("0".equals(imChatMsgModel.chattype)
                        ? imChatMsgModel.sender_userid
                        : imChatMsgModel.receiver_userid);
                notificationId += Integer.parseInt(imChatMsgModel.chattype);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            NotificationManager nManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 3,
                    intent, 0);

            // Notification构造器，用于创建notification
            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    context);

            builder.setAutoCancel(true).setContentTitle(senderName).setContentIntent(contentIntent).setContentText(contentText)
                    .setTicker(senderName).setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.img_icon_chat).setLargeIcon(
                    BitmapFactory.decodeResource(context.getResources(),
                            R.mipmap.ic_launcher));

            // Sound and vibration defaults follow the push settings; with both off, defaults is
            // left as the builder produced it.
            Notification notification = builder.getNotification();
            if (msgPushModel.isSoundEnable()
                    && msgPushModel.isVibaEnable()) {
                notification.defaults = Notification.DEFAULT_ALL;
            } else if (msgPushModel.isSoundEnable()) {
                notification.defaults = Notification.DEFAULT_SOUND;
            } else if (msgPushModel.isVibaEnable()) {
                notification.defaults = Notification.DEFAULT_VIBRATE;
            }
            // Assigning rather than OR-ing replaces whatever flags the builder set with
            // auto-cancel alone.
            notification.flags = Notification.FLAG_AUTO_CANCEL;

            // 显示通知
            nManager.notify(notificationId, notification);
        }
    }

    /**
     * On a connection error, when isWxxEnable returns 1, this only broadcasts a disconnected MQTT
     * state; the cause is not read.
     */
    public static void reconnectOnError(Throwable cause) {
        if (MOABaseInfo.isWxxEnable() == 1) {
            Context context = AppUtil.getApplicationContext();
            ChatMessageSender msgSender = new ChatMessageSender(context);
            msgSender.broadcastMqttState(false);
        }
    }

    /**
     * 判断收到消息是否需要显示通知
     */
    private static boolean shouldNotify(MOASetMessagePushModel model,
                                        IMChatMsgModel chatModel) {
        String chattype = chatModel.chattype;// 消息类型:0-个人，1-group，2-room

        // The app counts as being in the background when the static MOAMainActivity.activity
        // reference is null.
        boolean isBackground = MOAMainActivity.activity == null;

        // 是否正在与发送人聊天
        boolean isChatToSelf = "0".equals(chattype)
                && ConfigStore.getValue("IMConfigKeys_IsChatTo")
                .equals(chatModel.sender_userid);

        // 是否正在与该群聊天
        boolean isChatToGroup = !"0".equals(chattype)
                && ConfigStore.getValue("IMConfigKeys_IsChatTo")
                .equals(chatModel.receiver_userid + "_" + chattype);

        // Notify only if notifications are on, the app is in the foreground or background alerts
        // are allowed, and the user is not already in this conversation; the stored
        // IMConfigKeys_IsChatTo value is a user id for personal chats or id_type for groups and
        // rooms, e.g. "1200_1".
        return model.isNotifhyEnable()
                && (model.isMicroBackEnable() || !isBackground)
                && !isChatToSelf && !isChatToGroup;
    }

    /**
     * 重建状态栏显示的文本
     */
    private static String buildNotificationText(IMChatMsgModel chatModel) {
        String contentText = chatModel.content;

        // Attachment messages (msgtype "1") show only a voice or file label in place of their
        // content.
        if ("1".equals(chatModel.msgtype)) {// 附件
            if (ChatMessageHelper.isAudioTag(chatModel.content)) {
                contentText = "【语音】";
            } else {
                contentText = "【文件】";
            }
        } else {// 文字
            if (ChatMessageHelper.containsFileTag(chatModel.content)) {
                int startTagPos = chatModel.content
                        .indexOf(Delimiters.imageStartTag);
                // For text holding a file tag the preview keeps at most ten characters: when the
                // image start tag begins at index 10 or later the first ten characters are shown,
                // otherwise the text before the tag plus an image label, e.g. "hi[Msg_Image]..."
                // gives "hi【图片】...".
                if (startTagPos > 9) {
                    contentText = chatModel.content.substring(0, 10) + "...";
                } else {
                    contentText = chatModel.content.substring(0, startTagPos)
                            + "【图片】...";
                }
            } else if (contentText.length() > 10) {
                // Plain text longer than ten characters is cut to its first ten plus "...", e.g. a
                // 15-character message shows characters 0 to 9.
                contentText = chatModel.content.substring(0, 10) + "...";
            }
        }

        // 不是个人发送的消息，显示格式如下：发送人：消息内容
        if (!"0".equals(chatModel.chattype)) {
            // Group and room previews are prefixed with the sender's personal display name, looked
            // up with type "0".
            String senderName = IMStorage.getDisplayName(
                    chatModel.sender_userid, "0");
            contentText = senderName + "：" + contentText;
        }

        return contentText;
    }

    /**
     * 初始化即时通讯服务
     */
    public static void initImService() {
        // Only when isWxxEnable returns 1: log in if no IS_LOGIN_IM flag is stored, reset the
        // offline-message state, then broadcast that MQTT is connected.
        if (MOABaseInfo.isWxxEnable() == 1) {
            // 初始化发送消息类
            Context context = AppUtil.getApplicationContext();
            ChatMessageSender msgSender = new ChatMessageSender(context);

            // 是否已经登录即时通讯服务器
            if (TextUtils.isEmpty(ConfigStore.getValue("IS_LOGIN_IM"))) {
                // IS_LOGIN_IM is set to "1" only by the login echo in onSendSuccess, so each call
                // re-sends the login until that echo has been seen.
                msgSender.sendLoginMessage();
            }

            // 离线消息状态为空或为07时，设置为05
            String state = ConfigStore.getValue("OFFMSG_STATE");
            if (TextUtils.isEmpty(state) || "07".equals(state)) {
                ConfigStore.setValue("OFFMSG_STATE", "05");
            }

            msgSender.broadcastMqttState(true);
        }
    }

    /**
     * 发送成功回调
     */
    public static void onSendSuccess(String topic, String data) {
        System.out.println("发送消息成功：" + data);
        Context context = AppUtil.getApplicationContext();
        ChatMessageSender msgSender = new ChatMessageSender(context);
        // Dispatches on substrings of the echoed payload: delivery and file reports are ignored,
        // users payloads set the login flag or stop MQTT, and any other payload is a chat message
        // that has just gone out.
        if ("EpointMsgServerTopic".equals(topic)) {
            if (data.contains("chat\":{\"reportmessage\":")) {// 消息送达报告不处理

            } else if (data.contains("filetrans\":{\"reportfile\":")) {// 文件报告不处理

            } else if (!data.startsWith("{\"users\":")) {// 消息发送回调
                IMChatMsgModel chatModel = IMMessageHandler
                        .parseChatMessage(data);
                // 单聊发送图片时广播消息
                if (chatModel.content.startsWith(Delimiters.imageStartTag)
                        && data.contains("chat\":{\"sendmessage\":")) {
                    // An image sent in a one-to-one chat is broadcast as a full message instead,
                    // and its sent flag in storage is not changed here.
                    new ChatMessageSender(context)
                            .broadcastMessage(chatModel);
                } else {
                    // Any other sent message gets issend "1" in storage, and the change is
                    // broadcast keyed by sender and msgid.
                    chatModel.issend = "1";
                    IMStorage.updateIsSend(chatModel.issend, chatModel.msgid);
                    msgSender.broadcastSequenceState(chatModel.sender_userid,
                            chatModel.issend, chatModel.msgid);
                }
            } else if (data.startsWith("{\"users\":{\"login\"")) {// 登录消息回调
                ConfigStore.setValue("IS_LOGIN_IM", "1");
            } else if (data.startsWith("{\"users\":{\"logout\"")) {// 注销消息回调
                FrmMqttService.stopMqtt(AppUtil.getApplicationContext());
            }
        }
    }

    /**
     * 发送失败回调
     */
    public static void onSendFailure(String topic, String data) {
        System.out.println("发送消息失败：" + data);
        if ("EpointMsgServerTopic".equals(topic)) {
            // A failed chat send is stored as issend "2" when it was a large-attachment upload and
            // "0" otherwise, then broadcast like a success; a failed logout still stops MQTT.
            if (!data.startsWith("{\"users\":")) {// 消息发送失败
                IMChatMsgModel chatModel = IMMessageHandler
                        .parseChatMessage(data);
                // 超大附件
                chatModel.issend = data
                        .contains("chat\":{\"uploadsuperobject\":") ? "2" : "0";
                IMStorage.updateIsSend(chatModel.issend, chatModel.msgid);
                new ChatMessageSender(AppUtil.getApplicationContext())
                        .broadcastSequenceState(chatModel.sender_userid,
                                chatModel.issend, chatModel.msgid);
            } else if (data.startsWith("{\"users\":{\"logout\"")) { // 注销消息回调
                FrmMqttService.stopMqtt(AppUtil.getApplicationContext());
            }
        }
    }

    /**
     * Only the client topic is handled; each such message is processed on its own new thread, so
     * storage and network work runs off the caller's thread and separate messages may be handled
     * in parallel with no order between them.
     */
    public void onClientMessage(final String topic, final String message) {
        // 消息服务器发送过来的消息
        if ("EpointMsgClientTopic".equals(topic)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Context context = AppUtil.getApplicationContext();
                    ChatMessageSender msgSender = new ChatMessageSender(context);
                    // The logged-in user's id, used to drop personal messages addressed to anyone
                    // else and passed as the owner when saving and reporting.
                    String sequenceId = ConfigStore.getValue("MOAConfigKeys_SequenceId");

                    // 个人消息
                    if (message.startsWith("{\"chat\":{\"sendmessage\":")
                            || message.startsWith("{\"filetrans\"")) {

                        IMChatMsgModel chatModel = MessageParser.parseChatMessage(message);
                        if (chatModel == null) {
                            return;
                        }

                        // 不是发给自己的消息，不处理
                        if (!sequenceId.equals(chatModel.receiver_userid)) {
                            return;
                        }

                        // 将两个单引号还原为一个
                        String content = chatModel.content;
                        if (content.contains("''")) {
                            chatModel.content = content.replace("''", "'");
                        }

                        chatModel.issend = "1";
                        chatModel.isshow = "0";

                        // 实时语音
                        if (ChatMessageHelper.isAudioTag(chatModel.content)) {
                            String filename = ChatMessageHelper.getInnerContent(
                                    chatModel.content);

                            // The voice file name carries its duration after the last underscore,
                            // e.g. "abc_12.amr" gives duration "12", and "_12" is then removed
                            // from the stored content.
                            String duration = filename.substring(
                                    filename.lastIndexOf("_") + 1,
                                    filename.lastIndexOf("."));
                            chatModel.duration = duration;
                            chatModel.content = chatModel.content.replace("_"
                                    + duration, "");
                        }

                        // 保存消息
                        IMStorage.saveMessage(chatModel, sequenceId);

                        // 发送入库报告
                        msgSender.sendReport(chatModel.chattype,
                                chatModel.msgid, chatModel.sender_userid,
                                sequenceId, "1", chatModel.sendtime);

                        // Personal voice files are downloaded only after the message is saved and
                        // reported, unlike the group branch, which starts the download before
                        // saving.
                        if (ChatMessageHelper.isAudioTag(chatModel.content)) {
                            ChatMessageHelper.downloadFile(chatModel,
                                    AppUtil.getApplicationContext());
                        }

                        // 同步发送人信息
                        if (TextUtils.isEmpty(IMStorage
                                .getUserGuid(chatModel.sender_userid))) {
                            // Sender details are fetched only when no user guid is stored for that
                            // sender yet.
                            UserDetailSync.syncUser(chatModel.sender_userid);
                        }

                        // 更新状态
                        msgSender.broadcastSequenceState(
                                chatModel.sender_userid, null,
                                chatModel.msgid);

                        // 显示通知
                        IMMessageHandler.this.showNotification(chatModel);
                    } else if (message
                            .startsWith("{\"chat\":{\"uploadsuperobject\":")
                            || message
                            .startsWith("{\"groupchat\":{\"uploadsuperobject\":")
                            || message
                            .startsWith("{\"roomchat\":{\"uploadsuperobject\":")) { // 超大附件
                        // Large-attachment completion: after a fixed 3-second wait, the stored
                        // message is looked up by msgid and content; if found (id above -1) its
                        // file state becomes "1" and its row id is broadcast, otherwise nothing
                        // happens.
                        IMChatMsgModel chatModel = MessageParser.parseSuperObjectMessage(message);
                        if (chatModel == null) {
                            return;
                        }

                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        int messageId = IMStorage.findMessageId(chatModel.msgid, chatModel.content);

                        if (messageId > -1) {
                            IMStorage.updateFileStateById(messageId + "", "1");
                            msgSender.broadcastMessageId(messageId);
                        }

                    } else if (message.startsWith("{\"users\"")) {
                        // 其他消息不处理
                    } else if (message.startsWith("{\"groupchat\":{\"sendmessage\":")
                            || message.startsWith("{\"groupsharefiles\"")
                            || message.startsWith("{\"roomchat\":{\"sendmessage\":")
                            || message.startsWith("{\"roomsharefiles\"")) {// 群组消息
                        // Group and room messages are not filtered by recipient; here
                        // receiver_userid is the group or room id.
                        IMChatMsgModel chatModel = MessageParser.parseChatMessage(message);

                        if (chatModel == null) {
                            return;
                        }

                        // 消息类型:0-个人，1-group，2-room
                        String chattype = chatModel.chattype;

                        // 群未同步到本地
                        if (!IMStorage.hasGroup(chatModel.receiver_userid,chattype)) {
                            // A message for a group not yet stored locally triggers a sync of that
                            // one group or room; if the sync fails the message is dropped without
                            // being saved, reported or notified.
                            if (!SyncGroupListTask.syncGroupOrRoom(
                                    chatModel.receiver_userid, chattype)) {
                                return;
                            }
                        }

                        // 将两个单引号还原为一个
                        String content = chatModel.content;
                        if (content.contains("''")) {
                            chatModel.content = content.replace("''", "'");
                        }

                        chatModel.issend = "1";
                        chatModel.isshow = "0";

                        // 实时语音
                        if (ChatMessageHelper.isAudioTag(chatModel.content)) {
                            String filename = ChatMessageHelper.getInnerContent(
                                    chatModel.content);
                            String duration = filename.substring(
                                    filename.lastIndexOf("_") + 1,
                                    filename.lastIndexOf("."));
                            chatModel.duration = duration;
                            chatModel.content = chatModel.content.replace("_"
                                    + duration, "");

                            // Group voice files start downloading before the message is saved.
                            ChatMessageHelper.downloadFile(chatModel,
                                    AppUtil.getApplicationContext());
                        }

                        // 保存消息
                        IMStorage.saveMessage(chatModel, sequenceId);

                        // 发送入库报告
                        msgSender.sendReport(chatModel.chattype,
                                chatModel.msgid, chatModel.receiver_userid,
                                sequenceId, "1", chatModel.sendtime);

                        // 同步发送人信息
                        if (TextUtils.isEmpty(IMStorage
                                .getUserGuid(chatModel.sender_userid))) {
                            UserDetailSync.syncUser(chatModel.sender_userid);
                        }

                        // 广播通知
                        msgSender.broadcastSequenceState(
                                chatModel.receiver_userid, null,
                                chatModel.msgid);

                        // 显示通知
                        IMMessageHandler.this.showNotification(chatModel);
                    } else if (message.startsWith("{\"rooms\"")
                            || message.startsWith("{\"groups\"")) {// 移出群或室
                        // Membership payloads: rooms map to type "2", groups to "1".
                        String chattype = message.startsWith("{\"rooms\"") ? "2" : "1";

                        if (message.contains("removegroupmember")
                                || message.contains("removeroommember")) {
                            // 移出群或室成员
                            String[] parseRemovedGroupMember = MessageParser.parseRemovedMember(message);
                            // parseRemovedMember returns the group id then the member id; if the
                            // removed member is this user the UI is told with code "04" and
                            // nothing is deleted locally here, otherwise only that member is
                            // deleted from the stored group.
                            String groupId = parseRemovedGroupMember[0];
                            String memberId = parseRemovedGroupMember[1];
                            if (sequenceId.equals(memberId)) {
                                msgSender.broadcastGroupNotification(groupId,
                                        "04", chattype);
                            } else {
                                IMStorage.deleteGroupMember(groupId, memberId,
                                        chattype);
                            }
                        } else {
                            // 解散群或室
                            String parseRemovedGroup = MessageParser
                                    .parseRemovedId(message);
                            // Any other rooms or groups payload is treated as the group being
                            // dissolved and is broadcast with code "03".
                            msgSender.broadcastGroupNotification(
                                    parseRemovedGroup, "03", chattype);
                        }
                    }
                }
            }).start();
        }
    }
}
