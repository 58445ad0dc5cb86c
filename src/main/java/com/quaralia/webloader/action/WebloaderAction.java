/*
 * Defines the string keys shared by the web loader's pages and converts between intent extras and
 * an EJSModel. getEJSModel reads page settings and display flags out of an intent's extras, while
 * putIntentExtra copies the simple values of a JSON object into an intent's extras.
 */
package com.quaralia.webloader.action;

import android.content.Intent;
import android.text.TextUtils;

import com.quaralia.webloader.model.EJSModel;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mobile常用常量
 * 
 */
public class WebloaderAction {

	/**
	 * url页面中跳转到默认APP功能的scheme
	 */
	public static final String EJS_SCHEME = "EpointJSBridge";
	public static final String BRIDGE_API_NAME = "epoint_bridge";

	/**
	 * url页面中跳转到扩展APP功能的接口名
	 */
	public static final String CUSTOMBRIDGE_API_NAME = "custom_epoint_bridge";

	/**
	 * intent回调取值关键字
	 */
	public static final String RESULT_DATA = "resultData";
	/**
	 * Extra keys that getEJSModel reads for the page title and page URL.
	 */
	public static final String PAGE_TITLE = "PAGE_TITLE";
	public static final String PAGE_URL = "PAGE_URL";

	/**
	 * Each accept value here is paired with a display title constant, one pair each for camera,
	 * image and file.
	 */
	public static final String ACCEPT_CAMERA = "camera";
	public static final String ACCEPT_CAMERA_TITLE = "拍照";

	public static final String ACCEPT_IMAGE = "image";
	public static final String ACCEPT_IMAGE_TITLE = "相册";

	public static final String ACCEPT_FILE = "file";
	public static final String ACCEPT_FILE_TITLE = "文件";

	/**
	 * <h2>创建小功能EJSModel实例</h2>
	 * <h3>可用于<font color='red'>快速创建</font>新功能普通页面</h3>
	 * 
	 * @param intent
	 *            [customAPIPath、nbRightText、nbRightImage]
	 * @return model
	 */
	public static EJSModel getEJSModel(Intent intent) {
		// A fresh model is returned even for a null intent, so this method never returns null;
		// unset fields keep whatever defaults EJSModel gives them.
		EJSModel model = new EJSModel();
		if (intent == null)
			return model;

		// These extras are copied as they are, so a missing key leaves the field null.
		model.customAPIPath = intent.getStringExtra(WebConfig.CUSTOM_APIPATH);
		model.nbRightText = intent.getStringExtra(WebConfig.NBRIGHT_TEXT);
		model.nbRightImage = intent.getStringExtra(WebConfig.NBRIGHT_IMAGE);

		// 页面链接
		model.pageUrl = intent.getStringExtra(PAGE_URL);

		// 页面方向，未传入时为"1"
		model.orientation = intent.getStringExtra(WebConfig.ORIENTATION);
		// An empty or missing orientation falls back to "1", so an intent without this extra
		// yields orientation "1".
		if (TextUtils.isEmpty(model.orientation)) {
			model.orientation = "1";
		}

		// 页面标题
		model.pageTitle = intent.getStringExtra(PAGE_TITLE);

		// 是否启用搜索框
		if (intent.getExtras() == null)
			return model;
		// Each flag below accepts either a real Boolean or a string, and a missing key or a value
		// of any other type leaves the model's field unchanged.
		Object showSearchBar = intent.getExtras().get(WebConfig.SHOW_SEARCHBAR);
		if (showSearchBar instanceof Boolean) {
			model.showSearchBar = (Boolean) showSearchBar;
		} else if (showSearchBar instanceof String) {
			// Boolean.valueOf ignores case and treats anything but "true" as false, so "TRUE"
			// gives true and "yes" gives false.
			model.showSearchBar = Boolean.valueOf(String.valueOf(showSearchBar));
		}

		// 是否监听导航栏返回按钮
		Object isListenerNBBack = intent.getExtras().get(WebConfig.IS_LISTENER_NBBACK);
		if (isListenerNBBack instanceof Boolean) {
			model.isListenerNBBack = (Boolean) isListenerNBBack;
		} else if (isListenerNBBack instanceof String) {
			model.isListenerNBBack = Boolean.valueOf(String.valueOf(isListenerNBBack));
		}

		// 是否监听系统返回键
		Object isListenerSysBack = intent.getExtras().get(WebConfig.IS_LISTENER_SYSBACK);
		if (isListenerSysBack instanceof Boolean) {
			model.isListenerSysBack = (Boolean) isListenerSysBack;
		} else if (isListenerSysBack instanceof String) {
			model.isListenerSysBack = Boolean.valueOf(String.valueOf(isListenerSysBack));
		}

		// 是否显示导航条
		Object showNavigation = intent.getExtras().get(WebConfig.SHOW_NAVIGATION);
		if (showNavigation instanceof Boolean) {
			model.showNavigation = (Boolean) showNavigation;
		} else if (showNavigation instanceof String) {
			model.showNavigation = Boolean.valueOf(String.valueOf(showNavigation));
		}

		// 是否显示返回按钮
		Object showBackButton = intent.getExtras().get(WebConfig.SHOW_BACK_BUTTON);
		if (showBackButton instanceof Boolean) {
			model.showBackButton = (Boolean) showBackButton;
		} else if (showBackButton instanceof String) {
			model.showBackButton = Boolean.valueOf(String.valueOf(showBackButton));
		}

		// 是否显示加载状态
		Object showLoadProgress = intent.getExtras().get(WebConfig.SHOW_LOAD_PROGRESS);
		if (showLoadProgress instanceof Boolean) {
			model.showLoadProgress = (Boolean) showLoadProgress;
		} else if (showLoadProgress instanceof String) {
			model.showLoadProgress = Boolean.valueOf(String.valueOf(showLoadProgress));
		}

		// 是否自动隐藏加载框
		Object autoHideLoading = intent.getExtras().get(WebConfig.AUTO_HIDELOADING);
		if (autoHideLoading instanceof Boolean) {
			model.autoHideLoading = (Boolean) autoHideLoading;
		} else if (autoHideLoading instanceof String) {
			model.autoHideLoading = Boolean.valueOf(String.valueOf(autoHideLoading));
		}

		// 是否启用页面跳转链接
		Object hrefEnable = intent.getExtras().get(WebConfig.HREF_ENABLE);
		if (hrefEnable instanceof Boolean) {
			model.hrefEnable = (Boolean) hrefEnable;
		} else if (hrefEnable instanceof String) {
			model.hrefEnable = Boolean.valueOf(String.valueOf(hrefEnable));
		}
		return model;
	}

	/**
	 * 一一匹配加入参数
	 */
	public static Intent putIntentExtra(JSONObject jsonObject, Intent intent) {
		// Unlike getEJSModel, a null argument here gives null rather than an empty result, so
		// callers must check the return value.
		if (jsonObject == null || intent == null)
			return null;
		try {
			// The cast is unchecked because keys() is typed as a raw Iterator.
			@SuppressWarnings("unchecked")
			Iterator<String> it = jsonObject.keys();
			while (it.hasNext()) {
				String key = it.next();
				Object obj = jsonObject.get(key);
				// Only Boolean, String, Integer and Double values are copied, and nested objects,
				// arrays, Long values and JSONObject.NULL are skipped; for example {"a":1,"b":[2]}
				// adds only "a" as an int extra.
				if (obj instanceof Boolean)
					intent.putExtra(key, (Boolean) obj);
				else if (obj instanceof String)
					intent.putExtra(key, obj.toString());
				else if (obj instanceof Integer)
					intent.putExtra(key, (Integer) obj);
				else if (obj instanceof Double)
					intent.putExtra(key, (Double) obj);
			}
		} catch (JSONException e) {
			// A JSONException ends the loop early, yet the intent is still returned with the keys
			// copied so far.
			e.printStackTrace();
		}
		// Returns the same intent that was passed in.
		return intent;
	}

}
