/*
 * start() runs execute() on a new thread and posts its result, null included, to the thread that
 * built this object; callback is read only at delivery and skipped when null.
 */
package com.quaralia.frame.core.async;

import android.os.Handler;

public abstract class DataCallback implements Runnable {
    public DataRefreshCallback callback;
    Handler handler = new Handler();

    public void start() {
        new Thread(this).start();
    }

    public abstract Object execute();

    @Override
    public void run() {
        final Object result = execute();
        handler.post(new Runnable() {
            public void run() {
                if (callback != null) {
                    callback.refresh(result);
                }
            }
        });
    }

    public interface DataRefreshCallback {
        void refresh(Object result);
    }
}
