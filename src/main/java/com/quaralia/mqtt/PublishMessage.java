package com.quaralia.mqtt;

public class PublishMessage {
    public String topic;// 发布消息的主题
    public String payload;// 发布消息的内容

    /**
     * 构造要发布的消息对象
     *
     * @param topic   主题
     * @param payload 消息内容
     */
    public PublishMessage(String topic, String payload) {
        this.topic = topic;
        this.payload = payload;
    }
}
