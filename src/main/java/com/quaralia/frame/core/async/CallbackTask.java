/*
 * Runs compute() on a new thread for each execute(), tags a non-null result with index and posts
 * it to callback on the creating thread; a null result is dropped.
 */
package com.quaralia.frame.core.async;

import android.os.Handler;

public abstract class CallbackTask implements Runnable {
    MessageHandler callback;
    /**
     * Binds to the constructing thread's Looper, which must exist.
     */
    protected Handler handler = new Handler();
    int index;

    public CallbackTask(MessageHandler c, int i) {
        callback = c;
        index = i;
    }

    public void execute() {
        new Thread(this).start();
    }

    public abstract Message2 compute();

    @Override
    public void run() {
        final Message2 message = compute();
        if (message == null) {
            return;
        }
        message.index = index;
        handler.post(new Runnable() {
            public void run() {
                callback.refresh(message);
            }
        });
    }
}
