package com.quaralia.frame.core.async;

import android.os.Handler;

public abstract class DataCallback implements Runnable {
    public DataRefreshCallback listener;
    Handler handler = new Handler();

    public void start2() {
        new Thread(this).start();
    }

    public abstract Object compute();

    @Override
    public void run() {
        final Object result = compute();
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.refresh(result);
                }
            }
        });
    }

    public interface DataRefreshCallback {
        void refresh(Object result);
    }
}
