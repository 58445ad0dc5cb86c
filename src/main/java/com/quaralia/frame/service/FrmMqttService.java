/*
 * Keeps an MQTT long connection alive through a sticky Android service and a set of static
 * helpers. startMqtt starts the service, and onStartCommand chooses the topics, gets the client
 * from getMqttClient and connects it unless it is already connected. getMqttClient builds the id
 * with buildClientId. It then attaches a new IMListener, or asks the client to disconnect when the
 * id or server address is empty. stopMqtt stops the service, disconnects and resets
 * MqttConnection, and when MOABaseInfo.isWxxEnable() returns 1 it also updates IMStorage records.
 */
package com.quaralia.frame.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.quaralia.mqtt.MqttConnection;
import com.quaralia.mqtt.ConnectConfig;
import com.quaralia.frame.app.IMListener;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.utils.MessageReadHelper;
import com.quaralia.frame.core.security.SecurityUtil;
import com.quaralia.mobileim.database2.IMStorage;
import com.quaralia.mobileoa.utils.MOABaseInfo;

import java.util.UUID;

public class FrmMqttService extends Service {


    /**
     * 开启长链接服务
     */
    public static void startMqtt(Context context) {
        Intent intent = new Intent(context, FrmMqttService.class);
        context.startService(intent);
    }


    /**
     * 获取Mqtt连接状态
     */
    public static boolean isMqttConnected() {
        // getMqttClient is not a plain getter, because each call may install a listener or request
        // a disconnect. A null client or any exception yields false.
        try {
            MqttConnection mqttClient = getMqttClient();
            if (mqttClient != null) {
                return mqttClient.isConnected();
            }
        } catch (Exception mex) {
            mex.printStackTrace();
        }
        return false;
    }

    /**
     * 获取mqtt客户端
     */
    public static MqttConnection getMqttClient() {
        MqttConnection mqttClient = null;

        try {
            String userLoginId = buildClientId();
            String sMQTTserverIP = MOABaseInfo.getMQTTserverIP();
            mqttClient = MqttConnection.getInstance(sMQTTserverIP, userLoginId);
            if (mqttClient != null) {
                // Empty values mean there is no login or no server address. The client is told to
                // disconnect but is still returned, so a caller must not treat a non-null client
                // as connected.
                if ("".equals(userLoginId) || "".equals(sMQTTserverIP)) {
                    mqttClient.disconnectAsync();
                } else {
                    Log.i("", "URI:" + mqttClient.getServerURI());
                    Log.i("", "CLIENDID:" + mqttClient.getClientId());
                    mqttClient.setListener(new IMListener());
                }
            }
        } catch (Exception mex) {
            mex.printStackTrace();
        }
        return mqttClient;
    }

    /**
     * 关闭长链接服务
     */
    public static void stopMqtt(Context context) {
        Intent intent = new Intent(context, FrmMqttService.class);
        context.stopService(intent);
        // stopService does not run onStartCommand, so this fetch does not reconnect. The
        // disconnect is requested before MqttConnection.reset() runs.
        MqttConnection mqttClient = getMqttClient();
        if (mqttClient != null) {
            mqttClient.disconnectAsync();
        }
        MqttConnection.reset();
        if ((MOABaseInfo.isWxxEnable()) == 1) {
            IMStorage.updateIsSend("0", null);
            IMStorage.updateFileStateByState("", "0");
        }
    }

    /**
     * 生成clientId
     */
    public static String buildClientId() {
        String loginUser =  MOABaseInfo.getUserLoginId().toLowerCase();
        if (loginUser.equals("")) {
            return "";
        }
        String seqId = ConfigStore.getValue("MOAConfigKeys_SequenceId");
        String uuid = "";
        try
        {
            uuid = MessageReadHelper.getDeviceId(AppUtil.getApplicationContext());
        }
        catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            // 取不到标识时使用随机UUID
            if(TextUtils.isEmpty(uuid)){
                uuid = UUID.randomUUID().toString();
            }
        }
        String clientId = SecurityUtil.encrypt(uuid);
        // Only the first five characters of the encrypted value are kept. For example, login
        // Alice, sequence 7 and tag abcde give alice/7/abcde, and a blank sequence id drops its
        // segment to give alice/abcde.
        clientId = clientId.substring(0, 5);
        clientId += "";
        StringBuilder sb = new StringBuilder();
        sb.append(loginUser);
        if (seqId.trim().length() > 0) {
            sb.append("/").append(seqId);
        }
        sb.append("/").append(clientId);
        clientId = sb.toString();
        return clientId;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {

        try {
            // Both topics use QoS 1. Only an isWxxEnable() value of 0 narrows the list to the
            // first topic, and any other value keeps both.
            String[] targets = {"EpointAllClientTopic", "EpointMsgClientTopic"};
            int[] qos = {1, 1};
            if ((MOABaseInfo.isWxxEnable()) == 0) {
                targets = new String[]{"EpointAllClientTopic"};
                qos = new int[]{1};
            }
            ConnectConfig options = new ConnectConfig(targets, qos, 20, 30, true);
            final MqttConnection mqttClient = getMqttClient();
            //判断是否连接
            if (mqttClient != null) {
                if (!mqttClient.isConnected()) {
                    mqttClient.connect(options);
                }
            } else {
                System.out.println("");
            }
        } catch (Exception mex) {
            mex.printStackTrace();
        }
        // START_STICKY makes the system recreate the service after it is killed, which runs
        // onStartCommand again. This value is returned even after an exception.
        return START_STICKY;
    }
}
