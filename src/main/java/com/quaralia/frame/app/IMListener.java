/*
 * Bridges MQTT client callbacks to the IM module, and forwards each event to IMMessageHandler. A
 * lost connection goes to its reconnect path, and a successful connection initialises the IM
 * service.
 */
package com.quaralia.frame.app;

import com.quaralia.mobileim.action.IMMessageHandler;
import com.quaralia.mobileoa.action.MessagePushHelper;
import com.quaralia.mqtt.MqttListener;

/**
 * IM监听，以及推送
 */
public class IMListener implements MqttListener {
	
	@Override
	public void onConnectionLost(Throwable throwable) {
		IMMessageHandler.reconnectOnError(throwable);
	}
	
	@Override
	public void onMessageArrived(String o_strSource, String strContent) {
		// The topic string is used as the message source in all three calls. The notification is
		// shown before the IM handler receives the message.
		System.out.println("来自" + o_strSource + "主题的消息:" + strContent);
		
		// 进行本地消息推送处理
		MessagePushHelper.showPushNotification(o_strSource, strContent);
		
		// 交由IM模块处理消息
		IMMessageHandler.getInstance().onClientMessage(o_strSource, strContent);
	}
	
	@Override
	public void onConnected() {
		IMMessageHandler.initImService();
	}
	
	@Override
	public void onPublishSuccess(String strDomainGuid, String strUserGuid) {
		IMMessageHandler.onSendSuccess(strDomainGuid, strUserGuid);
	}
	
	@Override
	public void onPublishFailure(String strDomainGuid, String strUserGuid) {
		IMMessageHandler.onSendFailure(strDomainGuid, strUserGuid);
	}
}
