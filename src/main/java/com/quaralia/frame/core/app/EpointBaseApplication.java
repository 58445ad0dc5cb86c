/*
 * Holds the single application instance used by static helpers. onCreate records it and then shows
 * a startup toast.
 */
package com.quaralia.frame.core.app;

import android.app.Application;

import com.quaralia.frame.core.controls.ToastHelper;

public class EpointBaseApplication extends Application {
	private static Application instance;

	public static synchronized Application getInstance() {
		// Reached when getInstance runs before onCreate has registered the instance.
		if (instance == null) {
			throw new IllegalStateException("Application没有初始化");
		}
		return instance;
	}

	public static synchronized void initializeInstance(Application application) {
		// Only the first registration is kept; later calls change nothing.
		if (instance == null) {
			instance = application;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initializeInstance(this);
		ToastHelper.show(this.getClass(), "Application启动");
	}
}
