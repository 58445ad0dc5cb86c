/*
 * Forwards each broadcast on the app's UI action to the receiving context, which must be a
 * MessageReceiver, or the cast throws.
 */
package com.quaralia.mobileim.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quaralia.frame.core.app.AppUtil;

public class UIDataReceiver extends BroadcastReceiver {

    /**
     * Package name plus a fixed suffix, so the action differs per app.
     */
    public static String ACTION_NAME = AppUtil.getApplicationContext().getPackageName() + "UIDataReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        ((MessageReceiver)context).receiveMessageAction(context, intent);
    }
}
