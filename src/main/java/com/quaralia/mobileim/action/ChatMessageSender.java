/*
 * Turns chat, file, upload, login and receipt events into JSON strings and publishes them over the
 * shared MQTT client to one fixed server topic. It also broadcasts intents with
 * UIDataReceiver.ACTION_NAME to update the UI. Each payload is built by filling one of the format
 * templates below with String.format. sendChatMessage picks a template by msgtype and chattype,
 * and uses buildFileName for the attachment cases. When the client is not connected, the message
 * is marked unsent in IMStorage and the UI is told through broadcastSequenceState. Every broadcast
 * uses the same action and differs only in its extras.
 */
package com.quaralia.mobileim.action;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quaralia.mqtt.MqttConnection;
import com.quaralia.mqtt.PublishMessage;
import com.quaralia.frame.service.FrmMqttService;
import com.quaralia.mobileim.database2.ApiUrls;
import com.quaralia.mobileim.database2.IMStorage;
import com.quaralia.mobileim.model.IMChatMsgModel;

import org.json.JSONObject;

public class ChatMessageSender {
    /**
     * Used only to send broadcasts, so any Context that can call sendBroadcast works.
     */
    private Context context;
    /**
     * Each %s is filled positionally, and only the case 0 content is JSON-escaped before
     * insertion. Direct-chat templates take the message id first and put the sender before the
     * receiver; group and room templates take the conversation id first.
     */
    private String chatSendTemplate = "{\"chat\":{\"sendmessage\":{\"id\":\"%s\",\"content\":\"%s\",\"sender\":\"%s\",\"receiver\":\"%s\",\"sendtime\":\"%s\"}}}";
    private String fileSendTemplate = "{\"filetrans\":{\"sendfile\":{\"id\":\"%s\",\"filename\":\"%s\",\"filesize\":\"%s\",\"sender\":\"%s\",\"receiver\":\"%s\",\"sendtime\":\"%s\"}}}";
    private String uploadSuperObjectTemplate = "{\"chat\":{\"uploadsuperobject\":{\"id\":\"%s\",\"superobjectcode\":\"%s\",\"sender\":\"%s\",\"receiver\":\"%s\",\"sendtime\":\"%s\"}}}";
    private String groupChatSendTemplate = "{\"groupchat\":{\"sendmessage\":{\"groupid\":\"%s\",\"id\":\"%s\",\"content\":\"%s\",\"sender\":\"%s\",\"sendtime\":\"%s\"}}}";
    private String groupShareFilesTemplate = "{\"groupsharefiles\":{\"uploadfile\":{\"groupid\":\"%s\",\"id\":\"%s\",\"filename\":\"%s\",\"filesize\":\"%s\",\"memberid\":\"%s\",\"uploadtime\":\"%s\"}}}";
    private String groupUploadTemplate = "{\"groupchat\":{\"uploadsuperobject\":{\"groupid\":\"%s\",\"id\":\"%s\",\"superobjectcode\":\"%s\",\"sender\":\"%s\",\"sendtime\":\"%s\"}}}";
    private String roomChatSendTemplate = "{\"roomchat\":{\"sendmessage\":{\"roomid\":\"%s\",\"id\":\"%s\",\"content\":\"%s\",\"sender\":\"%s\",\"sendtime\":\"%s\"}}}";
    private String roomShareFilesTemplate = "{\"roomsharefiles\":{\"uploadfile\":{\"roomid\":\"%s\",\"id\":\"%s\",\"filename\":\"%s\",\"filesize\":\"%s\",\"memberid\":\"%s\",\"uploadtime\":\"%s\"}}}";
    private String roomUploadTemplate = "{\"roomchat\":{\"uploadsuperobject\":{\"roomid\":\"%s\",\"id\":\"%s\",\"superobjectcode\":\"%s\",\"sender\":\"%s\",\"sendtime\":\"%s\"}}}";
    /**
     * The logout and login templates both take only the user id; devicetype is fixed in the
     * string.
     */
    private String logoutTemplate = "{\"users\":{\"logout\":{\"userid\":\"%s\",\"devicetype\":\"2\"}}}";
    private String loginTemplate = "{\"users\":{\"login\":{\"userid\":\"%s\",\"devicetype\":\"2\"}}}";
    private String chatReportTemplate = "{\"chat\":{\"reportmessage\":{\"id\":\"%s\",\"sender\":\"%s\",\"receiver\":\"%s\",\"ack\":\"%s\"}}}";
    /**
     * This delivery-receipt variant carries a sendtime and hardcodes ack as "2"; sendReport uses
     * it only when ack is "2".
     */
    private String chatReportSentTemplate = "{\"chat\":{\"reportmessage\":{\"id\":\"%s\",\"sender\":\"%s\",\"receiver\":\"%s\",\"sendtime\":\"%s\",\"ack\":\"2\"}}}";
    private String groupReportTemplate = "{\"groupchat\":{\"reportmessage\":{\"groupid\":\"%s\",\"id\":\"%s\",\"userid\":\"%s\",\"ack\":\"%s\"}}}";
    private String roomReportTemplate = "{\"roomchat\":{\"reportmessage\":{\"roomid\":\"%s\",\"id\":\"%s\",\"userid\":\"%s\",\"ack\":\"%s\"}}}";
    private String fileReportTemplate = "{\"filetrans\":{\"reportfile\":{\"id\":\"%s\",\"userid\":\"%s\"}}}";

    public ChatMessageSender(Context fromContext) {
        this.context = fromContext;
    }

    /**
     * Does nothing when ApiUrls.getSequenceId() is empty, and any publish failure is caught and
     * only printed.
     */
    public void sendLoginMessage() {
        String userId = ApiUrls.getSequenceId();
        if(!TextUtils.isEmpty(userId)) {
            String loginMsg = String.format(loginTemplate, userId);
            try {
                PublishMessage message = new PublishMessage("EpointMsgServerTopic", loginMsg);
                MqttConnection client = FrmMqttService.getMqttClient();
                client.publish(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends just an int "id" extra; compare broadcastMessage, which sends the whole model as
     * "entity".
     */
    public void broadcastMessageId(int id) {
        Intent intent = new Intent();
        intent.setAction(UIDataReceiver.ACTION_NAME);
        intent.putExtra("id", id);
        context.sendBroadcast(intent);
    }

    public void broadcastMessage(IMChatMsgModel chatMsg) {
        Intent intent = new Intent();
        intent.setAction(UIDataReceiver.ACTION_NAME);
        // Putting the model as an extra requires IMChatMsgModel to be Serializable or Parcelable.
        intent.putExtra("entity", chatMsg);
        context.sendBroadcast(intent);
    }

    /**
     * msgtype selects the payload kind (0 text, 1 image tag, 2 file, 3 upload), and chattype "1"
     * or "2" switches to the group or room template. Any other msgtype leaves the payload empty,
     * and it is still published.
     */
    public void sendChatMessage(IMChatMsgModel chatMsg, int msgtype) {
        String chatSendMsg = "";
        PublishMessage message;
        MqttConnection client = FrmMqttService.getMqttClient();
        // The connection is checked through FrmMqttService rather than client.isConnected(),
        // unlike sendReport.
        if(FrmMqttService.isMqttConnected() && client != null) {
            String chattype = chatMsg.chattype;
            switch (msgtype) {
                //发送消息
                case 0:
                    // 消息内容按JSON字符串转义
                    String content = JSONObject.quote(chatMsg.content);
                    // quote wraps the escaped text in quotes, which are stripped here because the
                    // template supplies its own. For example, a"b becomes "a\"b" and is inserted
                    // as a\"b.
                    content = content.substring(1, content.length() - 1);
                    if ("1".equals(chattype)) {
                        // For group and room chat, receiver_userid carries the group or room id
                        // and goes into the first slot.
                        chatSendMsg = String.format(groupChatSendTemplate, chatMsg.receiver_userid, chatMsg.msgid, content, chatMsg.sender_userid, chatMsg.sendtime);
                    } else if ("2".equals(chattype)) {  //房间消息
                        chatSendMsg = String.format(roomChatSendTemplate, chatMsg.receiver_userid, chatMsg.msgid, content, chatMsg.sender_userid, chatMsg.sendtime);
                    } else {
                        chatSendMsg = String.format(chatSendTemplate, chatMsg.msgid, content, chatMsg.sender_userid, chatMsg.receiver_userid, chatMsg.sendtime);
                    }
                    break;
                //以图片标签包裹文件名作为消息发送
                case 1:
                    String fileName = buildFileName(chatMsg);
                    // Only the bare file name, with its path removed, is sent, rewrapped in the
                    // image tags.
                    String tempContent = IMMessageTags.Delimiters.imageStartTag + fileName + IMMessageTags.Delimiters.imageEndTag;
                    if ("1".equals(chattype)) {
                        chatSendMsg = String.format(groupChatSendTemplate, chatMsg.receiver_userid, chatMsg.msgid, tempContent, chatMsg.sender_userid, chatMsg.sendtime);
                    } else if ("2".equals(chattype)) {  //房间消息
                        chatSendMsg = String.format(roomChatSendTemplate, chatMsg.receiver_userid, chatMsg.msgid, tempContent, chatMsg.sender_userid, chatMsg.sendtime);
                    } else {
                        chatSendMsg = String.format(chatSendTemplate, chatMsg.msgid, tempContent, chatMsg.sender_userid, chatMsg.receiver_userid, chatMsg.sendtime);
                    }
                    break;
                //发送文件
                case 2:
                    String filename = buildFileName(chatMsg);
                    // Strips any directory part. With duration "12", voice.amr then becomes
                    // voice_12.amr, so the duration travels inside the file name.
                    String filerealname = filename.substring(filename.lastIndexOf("/") + 1);
                    filerealname = !TextUtils.isEmpty(chatMsg.duration) ? filerealname.substring(0, filerealname.lastIndexOf("."))
                            + "_" + chatMsg.duration + filerealname.substring(filerealname.lastIndexOf(".")) : filerealname;
                    // Takes the text between the first "]" and the last "[" of content, which is
                    // the inner part of a tagged message. The next line then replaces every
                    // occurrence of that text with the new name, keeping the surrounding tags.
                    String contentString = chatMsg.content.substring(chatMsg.content.indexOf("]") + 1, chatMsg.content.lastIndexOf("["));
                    contentString = chatMsg.content.replace(contentString, filerealname);
                    if ("1".equals(chattype)) {
                        // The file name field receives the full tagged content string, not the
                        // bare name.
                        chatSendMsg = String.format(groupShareFilesTemplate,
                                chatMsg.receiver_userid, chatMsg.msgid, contentString, chatMsg.filesize, chatMsg.sender_userid, chatMsg.sendtime);
                    } else if ("2".equals(chattype)) {  //房间消息
                        chatSendMsg = String.format(roomShareFilesTemplate,
                                chatMsg.receiver_userid, chatMsg.msgid, contentString, chatMsg.filesize, chatMsg.sender_userid, chatMsg.sendtime);
                    } else {
                        chatSendMsg = String.format(fileSendTemplate, chatMsg.msgid,
                                contentString, chatMsg.filesize, chatMsg.sender_userid, chatMsg.receiver_userid, chatMsg.sendtime);
                    }
                    break;
                case 3:
                    //上传超大对象
                    fileName = buildFileName(chatMsg);
                    // Same inner-text replacement as case 2, but uses buildFileName's result
                    // directly, with no duration suffix.
                    contentString = chatMsg.content.substring(chatMsg.content.indexOf("]") + 1, chatMsg.content.lastIndexOf("["));
                    contentString = chatMsg.content.replace(contentString, fileName);
                    if ("1".equals(chattype)) {
                        chatSendMsg = String.format(groupUploadTemplate,
                                chatMsg.receiver_userid, chatMsg.msgid, contentString, chatMsg.sender_userid, chatMsg.sendtime);
                    } else if ("2".equals(chattype)) {
                        chatSendMsg = String.format(roomUploadTemplate,
                                chatMsg.receiver_userid, chatMsg.msgid, contentString, chatMsg.sender_userid, chatMsg.sendtime);
                    } else {
                        chatSendMsg = String.format(uploadSuperObjectTemplate, chatMsg.msgid,
                                contentString, chatMsg.sender_userid, chatMsg.receiver_userid, chatMsg.sendtime);
                    }
                    break;
            }
            try {
                // The publish is attempted even if the payload is empty; exceptions are only
                // printed, so the caller is not told of a failure.
                message = new PublishMessage("EpointMsgServerTopic", chatSendMsg);
                client.publish(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Only reached when offline: "0" is written both to the model and to storage before
            // the UI is notified.
            chatMsg.issend = "0";
            IMStorage.updateIsSend(chatMsg.issend, chatMsg.msgid);
            broadcastSequenceState(chatMsg.sender_userid, chatMsg.issend, chatMsg.msgid);
        }
    }

    //更改消息发送状态,广播到界面
    public void broadcastSendState(String msgId,String sendState) {
        // Inverts the incoming flag: "0" is stored and broadcast as "2", and any other value,
        // including null, as "0".
        if ("0".equals(sendState)) {
            sendState = "2";
        } else {
            sendState = "0";
        }
        IMStorage.updateIsSend(sendState, msgId);

        Intent intent = new Intent();
        intent.setAction(UIDataReceiver.ACTION_NAME);
        intent.putExtra("msgId", msgId);
        intent.putExtra("sendState", sendState);
        context.sendBroadcast(intent);
    }

    //删除群或房间会话,广播到界面
    public void broadcastGroupNotification(String conversationId,String reflag,String conversationType) {
        // The display name is read before the group is deleted from storage, so the broadcast can
        // still carry it.
        String groupname = IMStorage.getDisplayName(conversationId,conversationType);
        IMStorage.deleteGroup(conversationId, conversationType);
        Intent intent = new Intent();
        intent.setAction(UIDataReceiver.ACTION_NAME);
        intent.putExtra("NOTIFI_REFLAG", reflag);
        intent.putExtra("groupid", conversationId);
        intent.putExtra("groupname", groupname);
        intent.putExtra("type", conversationType);
        context.sendBroadcast(intent);
    }

    //发送消息回执
    //@param noticetype: 0:发送消息，1：群发送消息，2：房间发送消息
    public void sendReport(String noticetype, String msgId,String conversationId, String sender_userId, String ack, String sendTime) {
        String messagereport = "";
        MqttConnection client = FrmMqttService.getMqttClient();
        // Silently does nothing when disconnected. Unlike the other senders, exceptions from
        // publish are not caught here.
        if (client != null && client.isConnected()) {
            if (noticetype.equals("0")) {
                // For direct chat, an empty ack means a file receipt, which carries only the
                // message id and conversationId. "2" selects the delivery receipt with sendTime,
                // and anything else goes into the generic ack field.
                if ("".equals(ack)) {
                    messagereport = String.format(fileReportTemplate, msgId, conversationId);
                } else if ("2".equals(ack)) {  //送达回执
                    // conversationId fills the receipt's sender slot and sender_userId its
                    // receiver slot, which reverses the roles of the original message.
                    messagereport = String.format(chatReportSentTemplate, msgId
                            , conversationId, sender_userId, sendTime);
                } else {
                    messagereport = String.format(chatReportTemplate, msgId
                            , conversationId, sender_userId, ack);
                }
            } else if (noticetype.equals("1")) {
                messagereport = String.format(groupReportTemplate, conversationId, msgId, sender_userId, ack);
            } else if (noticetype.equals("2")) {
                messagereport = String.format(roomReportTemplate, conversationId, msgId, sender_userId, ack);
            }
            // Any noticetype other than "0", "1" or "2" leaves the payload empty, and it is still
            // published.
            PublishMessage message = new PublishMessage("EpointMsgServerTopic", messagereport);
            client.publish(message);
        }
    }

    //长连状态发生变化，广播到界面
    public void broadcastMqttState(boolean state) {
        Intent intent = new Intent();
        intent.setAction(UIDataReceiver.ACTION_NAME);
        // true is sent as "02" and false as "01".
        intent.putExtra("MQTTSTATE", state == true ? "02" : "01");
        context.sendBroadcast(intent);
    }

    /**
     * Removes every known tag pair and the directory path, then inserts a compact message id
     * before the extension for msgtype "0". For example, content dir/photo.jpg with msgid ab-cd
     * gives photo-abcd.jpg, and any other msgtype gives photo.jpg.
     */
    public String buildFileName(IMChatMsgModel chatMsg) {
        String fileName = "";
        //1.处理消息前后标签
        fileName = chatMsg.content.replace(IMMessageTags.Delimiters.imageStartTag, "");
        fileName = fileName.replace(IMMessageTags.Delimiters.imageEndTag, "");

        fileName = fileName.replace(IMMessageTags.Delimiters.recordStartTag, "");
        fileName = fileName.replace(IMMessageTags.Delimiters.recordEndTag, "");

        fileName = fileName.replace(IMMessageTags.Delimiters.fileStartTag, "");
        fileName = fileName.replace(IMMessageTags.Delimiters.fileEndTag, "");

        fileName = fileName.replace(IMMessageTags.Delimiters.shareFileStartTag, "");
        fileName = fileName.replace(IMMessageTags.Delimiters.shareFileEndTag, "");
        //2.拼接文件名
        fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
        // 没有扩展名时整个文件名作为名称部分
        int dot = fileName.lastIndexOf(".") < 0 ? fileName.length() : fileName.lastIndexOf(".");
        String fileWord = fileName.substring(0, dot);
        if ("0".equals(chatMsg.msgtype)) {
            // Hyphens are removed from msgid so that the only hyphen separates the stem from the
            // id.
            fileName = fileWord + "-" + chatMsg.msgid.replace("-", "") + fileName.substring(dot);
        } else {
            fileName = fileWord + fileName.substring(dot);
        }
        return fileName;
    }

    /**
     * The sender id travels under the key "fromSequenceId", alongside msgId and sendState. This is
     * the broadcast sendChatMessage uses when it marks a message unsent.
     */
    public void broadcastSequenceState(String sender_userId, String sendState, String msgId) {
        Intent intent = new Intent();
        intent.setAction(UIDataReceiver.ACTION_NAME);
        intent.putExtra("sendState", sendState);
        intent.putExtra("fromSequenceId", sender_userId);
        intent.putExtra("msgId", msgId);
        context.sendBroadcast(intent);
    }
}
