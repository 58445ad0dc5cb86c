/*
 * Sets up process-wide services at app start. The parent's onCreate runs first so that the shared
 * application instance is registered before anything else runs. It then sets the default theme,
 * the global image loader, a crash handler and the speech SDK, and depending on a configuration
 * value it starts one of two messaging setups.
 */
package com.quaralia.frame.application;

import com.quaralia.easeim.EaseImHelper;
import com.quaralia.frame.app.ErrorReporter;
import com.quaralia.frame.app.theme.ThemeHelper;
import com.quaralia.frame.core.app.EpointBaseApplication;
import com.quaralia.mobileim.database2.EmoteRepository;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

public class FrmApplication extends EpointBaseApplication {
	/**
	 * Crash handler: prints and records the throwable, then ends the process instead of returning
	 * to the system's default handling.
	 */
	Thread.UncaughtExceptionHandler exceptionHandler = new Thread.UncaughtExceptionHandler() {
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			ex.printStackTrace();
			ErrorReporter.logError(ex);
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		ThemeHelper.ensureDefaultTheme();

		// Three loader threads and a 2 * 1024 * 1024 = 2,097,152 byte LRU memory cache that keeps
		// one decoded size per image. The newest requests are served first, and downloads use a
		// 5,000 ms connect timeout and a 30,000 ms read timeout.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPoolSize(3).threadPriority(3).denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024)).memoryCacheSize(2 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000))
				.writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
		// Installed only after the image loader is set up, so a throwable thrown earlier in this
		// method does not reach it.
		Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
		SpeechUtility.createUtility(this, "appid=YOUR_APP_ID");
		// Value 1 loads the stored emotes, value 2 initializes the other IM helper, and any other
		// value sets up neither.
		if(MOABaseInfo.isWxxEnable() == 1){
			EmoteRepository.getInstance().loadEmotes();
		}else if(MOABaseInfo.isWxxEnable() == 2){
			EaseImHelper.getInstance().init(this);
		}
	}

}
