/*
 * Looks up resource ids by name in the application's own package, using the context from AppUtil;
 * each public method fixes the resource type.
 */
package com.quaralia.frame.core.resource;

import android.content.Context;

import com.quaralia.frame.core.app.AppUtil;

/**
 * 按名称查找资源id
 */
public class ResourceHelper {

	static int getIdentifier(String name, String type) {
		Context context = AppUtil.getApplicationContext();
		// getIdentifier returns 0 when no resource of that name and type exists, so callers have
		// to check for 0.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getViewId(String name) {
		return getIdentifier(name, "id");
	}

	public static int getLayoutId(String name) {
		return getIdentifier(name, "layout");
	}

	public static int getDrawableId(String name) {
		return getIdentifier(name, "drawable");
	}

	public static int getColorId(String name) {
		return getIdentifier(name, "color");
	}

	public static int getStringId(String name) {
		return getIdentifier(name, "string");
	}

	public static int getStyleId(String name) {
		return getIdentifier(name, "style");
	}
}
