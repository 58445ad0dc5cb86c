/*
 * Wraps a Paho MQTT client as a lazily created, process-wide single instance that connects,
 * subscribes, publishes and disconnects on background threads and reports each outcome to one
 * MqttListener. connect stores a ConnectConfig and starts connectWithRetry, which runs
 * connectAndSubscribe on a new thread and, if that throws, waits five seconds and starts another
 * attempt while the reconnect flag stays set. connectionLost restarts the same loop, and
 * disconnectAsync clears the flag before disconnecting. connectAndSubscribe, publish and
 * disconnectNow all lock the instance, so they never overlap. A listener must be set before
 * connecting, since the success path and every callback call it directly.
 */
package com.quaralia.mqtt;

import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttTopic;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttConnection extends org.eclipse.paho.client.mqttv3.MqttClient implements MqttCallback {
    //全局唯一实例
    private static MqttConnection instance;
    //监听回调
    private MqttListener listener;
    //连接配置对象
    private ConnectConfig config;
    //是否需要重连
    private boolean reconnect = true;

    /**
     * 构造方法
     *
     * @param serverUri
     * @param clientId
     * @param persistence
     * @throws MqttException
     */
    private MqttConnection(String serverUri, String clientId, MqttClientPersistence persistence) throws MqttException {
        super(serverUri, clientId, persistence);
    }

    /**
     * 获得MqttConnection的唯一实例
     *
     * @param serverUri
     * @param clientId
     * @return 返回MqttConnection唯一实例
     */
    public static MqttConnection getInstance(String serverUri, String clientId) throws MqttException {

        // Only the first call builds the client; later calls return it and ignore their serverUri
        // and clientId until reset is called.
        if (instance == null) {
            //以内存方式进行消息持久化
            MemoryPersistence persistence = new MemoryPersistence();

            instance = new MqttConnection(serverUri, clientId, persistence);
        }
        return instance;
    }

    /**
     * 清除单例，下次调用getInstance时重新创建实例
     */
    public static void reset() {
        // Only drops the static reference; the existing client is not disconnected by this.
        instance = null;
    }

    /**
     * 打印日志信息
     *
     * @param msg
     */
    private void log(String msg) {
        Log.i(this.getClass().getName(), "[ACME-MQTT]" + msg);
    }

    /**
     * 带重连的连接
     */
    private void connectWithRetry() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reads the stored config when the thread runs, so connect must have set it
                    // first.
                    connectAndSubscribe(config.topicFilters,config.qos,config.keepAlive,config.timeout,config.cleanSession);
                } catch (MqttException e) {
                    e.printStackTrace();
                    log("connectServer>>>失败");
                    //等待5秒后再次连接
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                    // The flag is checked only after the wait, so disconnectAsync during the sleep
                    // stops further attempts. Each retry runs on a fresh thread, so repeated
                    // failures do not deepen a call stack.
                    if (reconnect)
                        connectWithRetry();
                }
            }
        });
        thread.start();
    }

    /**
     * 设置监听
     *
     * @param listener
     */
    public void setListener(MqttListener listener) {
        this.listener = listener;
    }

    /**
     * 连接配置
     *
     * @param config
     */
    public void connect(final ConnectConfig config) {
        this.config = config;
        // Re-enables retries that an earlier disconnectAsync switched off.
        reconnect = true; //重新连接
        connectWithRetry();
    }

    /**
     * 异步发布
     *
     * @param message
     */
    public void publish(final PublishMessage message) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs the locked two-string overload on the outer connection, off the caller's
                // thread.
                MqttConnection.this.publish(message.topic, message.payload);
            }
        });
        thread.start();
    }

    /**
     * 连接并订阅主题
     *
     * @param topicFilters 要订阅的主题
     * @param qos          各主题的消息服务质量
     * @param keepAlive    向服务器端发送心跳包的间隔时间
     * @param timeout      连接超时时间
     * @param cleanSession 是否清除会话
     * @throws MqttException 异常信息
     */
    public void connectAndSubscribe(String[] topicFilters, int[] qos, int
            keepAlive, int timeout, boolean cleanSession) throws MqttException {
        synchronized (this) {
            // Does nothing when already connected, so an extra retry thread finishes without
            // calling onConnected again.
            if (!isConnected()) {
                // 连接参数
                MqttConnectOptions opts = new MqttConnectOptions();
                opts.setKeepAliveInterval(keepAlive);
                opts.setConnectionTimeout(timeout);
                opts.setCleanSession(cleanSession);

                // Blocks until connected; an exception here skips the subscribe and notification
                // and goes back to connectWithRetry's retry.
                this.connect(opts);
                // The callback is registered before subscribing, so messages that arrive as soon
                // as the subscription starts reach messageArrived.
                this.setCallback(this);//设置回调函数
                // The two arrays are parallel: qos[i] applies to topicFilters[i].
                this.subscribe(topicFilters, qos); //订阅
                this.listener.onConnected();//通知连接成功

                log("connectServer>>>连接成功");
            }
        }
    }

    /**
     * 断开连接
     */
    public void disconnectAsync() {
        // Cleared on the caller's thread before the disconnect thread starts, so a retry waiting
        // in its sleep sees it.
        reconnect = false; //不再重连
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MqttConnection.this.disconnectNow();
                } catch (MqttException e) {
                    e.printStackTrace();
                    log("connectServer>>>断开失败");
                }
            }
        });
        thread.start();
    }

    /**
     * 发布消息
     *
     * @param topic   主题
     * @param payload 消息内容
     */
    public void publish(final String topic, final String payload) {
        synchronized (this) {
            try {
                MqttTopic mqttTopic = getTopic(topic);
                // Encoding or any other failure before the send is caught below and reported as
                // onPublishFailure.
                MqttMessage message = new MqttMessage(payload.getBytes("utf-8"));
                message.setQos(1);//传递消息的质量
                // The broker keeps the last retained message per topic and delivers it to clients
                // that subscribe later.
                message.setRetained(true);//服务器是否保留消息。true为保留
                // Sends through the inherited asynchronous client and returns without waiting;
                // success or failure arrives later on the client's own thread.
                aClient.publish(topic, message, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken iMqttToken) {
                        MqttConnection.this.listener.onPublishSuccess(topic, payload);
                    }

                    @Override
                    public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                        MqttConnection.this.listener.onPublishFailure(topic, payload);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                this.listener.onPublishFailure(topic, payload);
            }
        }
    }

    /**
     * 断开连接
     *
     * @throws MqttException 断开连接失败信息
     */
    public void disconnectNow() throws MqttException {
        synchronized (this) {
            // No-op and no log when already disconnected.
            if (isConnected()) {
                this.disconnect();
                log("connectServer>>>断开成功");
            }
        }
    }

    /**
     * 连接丢失
     *
     * @param throwable 丢失异常信息
     */
    @Override
    public void connectionLost(Throwable throwable) {
        throwable.printStackTrace();
        log("connectionLost>>>失败");
        //连接丢失则重新连接
        connectWithRetry();

        this.listener.onConnectionLost(throwable);
    }

    /**
     * 消息送达完成
     *
     * @param iMqttDeliveryToken
     */
    @Override
    public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {
    }

    /**
     * 消息到来
     *
     * @param s
     * @param mqttMessage 消息
     */
    @Override
    public void messageArrived(String s, MqttMessage mqttMessage) {
        // toString turns the payload bytes into the String passed on.
        this.listener.onMessageArrived(s, mqttMessage.toString());
    }
}
