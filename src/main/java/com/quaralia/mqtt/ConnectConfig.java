package com.quaralia.mqtt;

public class ConnectConfig {
    public String topicFilters[];//要订阅的主题
    public int[] qos;           //各主题的消息服务质量
    public int keepAlive;    //向服务器端发送心跳包的间隔时间
    public int timeout;      //连接超时时间
    public boolean cleanSession;//是否清除会话

    /**
     * 构造连接配置对象
     *
     * @param topicFilters
     * @param qos
     * @param keepAlive
     * @param timeout
     * @param cleanSession
     */
    public ConnectConfig(String[] topicFilters, int[] qos, int
            keepAlive, int timeout, boolean cleanSession) {
        this.topicFilters = topicFilters;
        this.qos = qos;
        this.keepAlive = keepAlive;
        this.timeout = timeout;
        this.cleanSession = cleanSession;
    }
}
