/*
 * Decides whether the first-run guide is shown, using one ConfigStore flag: isIntroNeeded reads
 * it, showIntro opens the guide screen, and markIntroShown writes "1" so later checks return
 * false. It also decodes guide images.
 */
package com.quaralia.mobileoa.action;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.mobileoa.actys.MOAIntroActivity;

/**
 * 引导页（首次启动时显示）
 */
public class InitPageAction {

	/**
	 * 是否需要显示引导页
	 */
	public static boolean isIntroNeeded() {
		// Any stored value other than "1", including no value at all, counts as not yet shown.
		return !"1".equals(ConfigStore.getValue("MOAConfigKeys_IntroShown"));
	}

	public static void showIntro(Activity activity) {
		activity.startActivity(new Intent(activity, MOAIntroActivity.class));
	}

	public static void markIntroShown() {
		ConfigStore.setValue("MOAConfigKeys_IntroShown", "1");
	}

	/**
	 * 加载引导页图片（RGB_565以节省内存）
	 */
	public static Bitmap loadIntroBitmap(Activity activity, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel instead of four and has no alpha channel.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeResource(activity.getResources(), resId, options);
	}

}
