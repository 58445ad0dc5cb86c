package com.quaralia.frame;

import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.util.ReflectionHelpers;

/**
 * Where Robolectric, as the app's host, does otherwise than Android.
 */
public class HostShadows {

    /**
     * Android hands a receiver the context that registered it (an activity: the outer context of its
     * ContextImpl), Robolectric the sender's; UIDataReceiver casts it to its screen (MessageReceiver).
     * Needs activity contexts: -Drobolectric.createActivityContexts=true (pom.xml); both are registered in robolectric.properties.
     */
    @Implements(BroadcastReceiver.class)
    public static class RegisteredReceiver extends ShadowBroadcastReceiver {
        @RealObject
        BroadcastReceiver self;

        @Override
        public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
            Context by = context;
            // Looks up the context that registered this receiver. If it was registered more than
            // once, the last registration wins; a receiver not found here keeps the sender's
            // context.
            for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
                if (w.broadcastReceiver == self) {
                    by = ReflectionHelpers.callInstanceMethod(w.context, "getOuterContext");
                }
            }
            super.onReceive(by, intent, abort);
        }
    }

    /**
     * Android lists the caller's own task (under AppDriver the app is always in front), Robolectric none.
     */
    @Implements(ActivityManager.class)
    public static class OwnTask extends ShadowActivityManager {
        @Implementation
        @Override
        protected List<ActivityManager.RunningTaskInfo> getRunningTasks(int maxNum) {
            // maxNum is ignored: the list always holds exactly one task.
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            // Only the package is the app's; the class name is left empty.
            task.topActivity = new ComponentName(RuntimeEnvironment.getApplication().getPackageName(), "");
            return Collections.singletonList(task);
        }
    }
}
