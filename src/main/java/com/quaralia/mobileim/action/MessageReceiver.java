package com.quaralia.mobileim.action;

import android.content.Context;
import android.content.Intent;

/**
 * 消息接收回调接口
 */
public interface MessageReceiver {
	// Intent:接收到的Intent
	public void receiveMessageAction(Context context, Intent intent);
}
