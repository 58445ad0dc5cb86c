/*
 * start() runs execute() on a new thread, then posts the result with the constructor's index to
 * listener on the creating thread, so one listener can tell concurrent tasks apart by index.
 */
package com.quaralia.frame.core.async;

import android.os.Handler;

@Deprecated
public abstract class DownloadCallbacks implements Runnable {
    DownloadListener listener;
    Handler handler = new Handler();
    int index;

    public DownloadCallbacks(int index, DownloadListener listener) {
        this.index = index;
        this.listener = listener;
    }

    public void start() {
        new Thread(this).start();
    }

    public abstract Object execute();

    public void run() {

        final Object result = execute();
        handler.post(new Runnable() {
            public void run() {
                listener.refresh(index, result);
            }
        });
    }

    public interface DownloadListener {
        void refresh(int index, Object result);
    }
}
