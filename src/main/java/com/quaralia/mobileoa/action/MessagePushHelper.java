/*
 * Reads four push-notification switches from ConfigStore, turns an incoming push message into a
 * system notification, and writes switch values back. showPushNotification loads the switches
 * through getPushSettings and filters messages by topic and by the recipient guid in the JSON
 * payload. It then picks the title, icon and target activity from the message type before posting.
 * A stored "1" means off and any other value means on, and savePushSetting writes the same
 * encoding.
 */
package com.quaralia.mobileoa.action;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.quaralia.frame.R;
import com.quaralia.frame.core.util2.JsonUtil;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.mobileoa.actys.MOAMailDetailActivity;
import com.quaralia.mobileoa.actys.MOATodoListActivity;
import com.quaralia.mobileoa.model.MOASetMessagePushModel;
import com.quaralia.mobileoa.utils.MOABaseInfo;

/**
 * 推送事件帮助类：
 * 1、显示通知栏
 * 2、保存设置信息
 */
public class MessagePushHelper {

    /**
     * Id for the next posted notification; it grows by one after every post, so pushes stack (10,
     * 11, 12, ...) instead of replacing each other, and it restarts at 10 when the process starts
     * again.
     */
    private static int notificationId = 10;

    /**
     * Builds a fresh model on every call, so a switch changed through savePushSetting takes effect
     * on the next push without any cache to reset.
     */
    public static MOASetMessagePushModel getPushSettings() {

        // Each flag is enabled unless its key holds exactly "1"; a stored "0" or any other value
        // counts as on.
        MOASetMessagePushModel pushModel = new MOASetMessagePushModel();
        //提示接收到新提示信息开关 0 允许  1 不允许
        pushModel.setNotifhyEnable(!ConfigStore.getValue("MOAConfigKeys_MESSAGEPUSH_SET_NOTIFY").equals("1"));
        //声音 0 允许  1 不允许
        pushModel.setSoundEnable(!ConfigStore.getValue("MOAConfigKeys_MESSAGEPUSH_SET_SOUND").equals("1"));
        //震动 0 允许  1 不允许
        pushModel.setVibaEnable(!ConfigStore.getValue("MOAConfigKeys_MESSAGEPUSH_SET_VIBA").equals("1"));
        //后台即时通知 0 允许  1 不允许
        pushModel.setMicroBackEnable(!ConfigStore.getValue("MOAConfigKeys_MESSAGEPUSH_SET_MICRONEWRECEIVE").equals("1"));

        return pushModel;
    }

    /**
     * @param topic 推送的主题
     * @param msg 推送到的消息
     */
    public static void showPushNotification(String topic, String msg) {
        // Settings are read once per message and used both for the early filter and for choosing
        // sound and vibration below.
        MOASetMessagePushModel pushModel = getPushSettings();
        //1 全员消息
        if (!topic.equals("EpointAllClientTopic") || !pushModel.isNotifhyEnable()) {
            // Only the single accepted topic is shown, and nothing is posted while the notify
            // switch is off, whatever the sound or vibration switches say.
            return;
        }

        String userGuid = JsonUtil.getField(msg, "UserGuid");

        //不是给自己的消息
        if (!userGuid.equals(MOABaseInfo.getUserGuid())) {
            // Messages addressed to another user guid are dropped silently.
            return;
        }
        String messageType = JsonUtil.getField(msg, "Type");
        String messageContent = JsonUtil.getField(msg, "Content");
        String messageGuid = JsonUtil.getField(msg, "MessageGuid");

        // These are the defaults kept for types other than 1, 2 and 3: the generic title and alert
        // icon, and an intent with no target class set.
        String notifyTitle = "\u65b0\u6d88\u606f";
        int notifiyImg = R.drawable.ico_notification_alert;
        Context context = AppUtil.getApplicationContext();
        Intent intent = new Intent();
        // A unique action per call keeps each Intent distinct under Intent.filterEquals, so
        // PendingIntent.getActivity with the same request code 3 and flags 0 yields a new
        // PendingIntent instead of reusing an earlier one that carries another MAILGUID extra.
        intent.setAction(System.currentTimeMillis() + "");

        if ("1".equals(messageType)) {
            notifyTitle = "\u5f85\u529e\u4e8b\u5b9c";
            intent.setClass(context, MOATodoListActivity.class);
            notifiyImg = R.drawable.ico_notification_todo;
        } else
            /*
             * 2 新邮件
             * 3 邮件反馈
             */
            if ("2".equals(messageType) || "3".equals(messageType)) {
                // Type 2 gets the new-mail title and mail icon, type 3 the reply title and reply
                // icon; both open the mail detail screen with the message guid.
                notifyTitle = "2".equals(messageType) ? "\u65b0\u90ae\u4ef6" : "\u90ae\u4ef6\u53cd\u9988";
                notifiyImg = "2".equals(messageType) ? R.drawable.ico_notification_mail : R.drawable.ico_notification_reply;
                intent.setClass(context, MOAMailDetailActivity.class);
                intent.putExtra("MAILGUID", messageGuid);
            }

        NotificationManager noManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 3, intent, 0);

        android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(context);
        builder.setAutoCancel(true)
                .setContentTitle(notifyTitle)
                .setContentIntent(contentIntent)
                .setContentText(messageContent) /*通知显示的内容*/
                .setTicker(notifyTitle)
                .setWhen(System.currentTimeMillis()) /*通知产生的时间，会在通知信息里显示,设置这个，可以实现根据通知的时间完成排序等功能*/
                .setSmallIcon(notifiyImg) /*通知显示的小图标，只能用alpha图层的图片进行设置*/
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher)); /*通知显示的大图标*/
        Notification notification = builder.getNotification();
        // 设置通知的提醒方式： 呼吸灯,震动，铃声等默认
        if (pushModel.isSoundEnable() && pushModel.isVibaEnable()) {
            notification.defaults = Notification.DEFAULT_ALL;
        } else if (pushModel.isSoundEnable() && !pushModel.isVibaEnable()) {
            notification.defaults = Notification.DEFAULT_SOUND;
        } else if (pushModel.isVibaEnable() && !pushModel.isSoundEnable()) {
            notification.defaults = Notification.DEFAULT_VIBRATE;
        }

        // 设置通知显示的参数
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // The flags assignment just above replaces any flags the builder set; the counter is
        // bumped only after posting.
        noManager.notify(notificationId, notification);
        notificationId++;
    }

    /**
     * Inverse of getPushSettings: true is stored as "0" and false as "1", so a key saved here
     * reads back as the same boolean.
     */
    public static void savePushSetting(String keyCode, boolean enable) {
        ConfigStore.setValue(keyCode, enable ? "0" : "1");
    }
}
