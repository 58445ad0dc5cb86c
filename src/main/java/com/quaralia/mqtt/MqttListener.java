/*
 * Callbacks MqttConnection invokes for connects, incoming messages, lost connections and publish
 * outcomes, from background or client threads.
 */
package com.quaralia.mqtt;

public interface MqttListener {
    //连接成功
    void onConnected();

    //消息到来
    void onMessageArrived(String topic, String payload);

    //连接丢失
    void onConnectionLost(Throwable cause);

    //发布成功
    void onPublishSuccess(String topic, String payload);

    //发布失败
    void onPublishFailure(String topic, String payload);

}
