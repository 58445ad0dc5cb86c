/*
 * Exposes methods that a page's JavaScript can call in a WebView. They act on the hosting
 * fragment, its activity and the WebView. Bridge calls arrive on a background thread, so most
 * methods post a Runnable through mHandler to run on the thread that built this object; the config
 * and token getters return at once instead. The intent and intentLocal overloads turn a JSON
 * string into Intent extras and start either the web loader activity or a caller-named class,
 * optionally for a result.
 */
package com.quaralia.webloader.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.mobileoa.action.RequestUtil;
import com.quaralia.mobileoa.actys.MOABaseFragment;
import com.quaralia.webloader.BaseWebLoader;
import com.quaralia.webloader.view.EJSFragment;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * javascript交互类
 * 
 */
@Deprecated
public class EJSobj {

	/**
	 * Host fragment: actions finish, start from or set results on its activity, and it also
	 * supplies the progress UI and navigation bar.
	 */
	private MOABaseFragment fragment;
	/**
	 * Bound to the Looper of the thread running the constructor, so this object must be built on a
	 * thread with a Looper, normally the main thread, for posted UI work to run there.
	 */
	private Handler mHandler;
	/**
	 * WebView whose current page reloadPage reloads.
	 */
	private android.webkit.WebView wv;

	/**
	 * 构造函数
	 * 
	 * @param fragment
	 * @param wv
	 */
	public EJSobj(MOABaseFragment fragment, android.webkit.WebView wv) {
		this.fragment = fragment;
		mHandler = new Handler();
		this.wv = wv;
	}

	// ------------------JavaScript交互主要方法------------------

	/**
	 * 关闭当前页面
	 */
	@JavascriptInterface
	public void close() {
		// Posted because bridge calls do not run on the UI thread; finish() ends the whole host
		// activity, not just the fragment.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				fragment.getActivity().finish();
			}
		});
	}

	/**
	 * 关闭window页面
	 */
	@JavascriptInterface
	public void close(final String jsonStr) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// 设置返回值，在控制器中生命周期中的onActivityResult()接收
				Intent intent = new Intent();
				// setResult must come before finish() so the caller's onActivityResult gets
				// RESULT_OK with the raw JSON string under RESULT_DATA; the string is not parsed
				// here.
				intent.putExtra(WebloaderAction.RESULT_DATA, jsonStr);
				fragment.getActivity().setResult(Activity.RESULT_OK, intent);
				// 关闭界面
				fragment.getActivity().finish();
			}
		});
	}

	/**
	 * 显示加载框
	 */
	@JavascriptInterface
	public void showProgress() {
		fragment.showProgress();
	}

	/**
	 * 取消加载框
	 */
	@JavascriptInterface
	public void hideProgress() {
		fragment.hideProgress();
	}

	/**
	 * 显示提示信息
	 * 
	 * @param message
	 */
	@JavascriptInterface
	public void toast(final String message) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				ToastHelper.show(fragment.getActivity(), message);
			}
		});
	}

	/**
	 * 获取配置中的值
	 */
	@JavascriptInterface
	public String getConfigValue(String netapp) {
		// Runs on the bridge thread and returns the value straight to JavaScript without posting.
		return ConfigStore.getValue(netapp);
	}

	/**
	 * 跳转页面
	 * 
	 * @param url
	 *            要加载的页面
	 * @param title
	 *            放在浏览器的title属性
	 */
	@JavascriptInterface
	public void intent(final String url, final String title, final String jsonStr) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// 跳转url界面
				Intent intent = new Intent(fragment.getActivity(), BaseWebLoader.class);
				intent.putExtra("PAGE_URL", url);
				intent.putExtra("PAGE_TITLE", title);

				// Stays false unless the JSON holds finishAfterOpen; when true, the current
				// activity closes right after the new one starts.
				Boolean finishAfterOpen = false;

				if (!TextUtils.isEmpty(jsonStr)) {
					try {
						// A malformed string throws here and jumps to the catch, so the page opens
						// with only the URL and title extras.
						JSONObject param = new JSONObject(jsonStr);
						@SuppressWarnings("unchecked")
						Iterator<String> it = param.keys();
						while (it.hasNext()) {
							String key = it.next();
							Object obj = param.get(key);
							// Only Boolean, String, Integer and Double values become extras;
							// others, such as Long for numbers beyond int range, nested objects or
							// arrays, are skipped. Example: {"id":7,"name":"a","x":[1]} gives id
							// as int 7, name as "a", and no x.
							if (obj instanceof Boolean)
								intent.putExtra(key, (Boolean) obj);
							else if (obj instanceof String)
								intent.putExtra(key, obj.toString());
							else if (obj instanceof Integer)
								intent.putExtra(key, (Integer) obj);
							else if (obj instanceof Double)
								intent.putExtra(key, (Double) obj);

							// finishAfterOpen is also copied as an extra above; getBoolean accepts
							// true/false or the strings "true"/"false", and any other value
							// throws, ending the loop so later keys are not copied.
							if (WebConfig.FINISH_AFTER_OPEN.equals(key))
								finishAfterOpen = param.getBoolean(WebConfig.FINISH_AFTER_OPEN);
						}
					} catch (Exception e) {
						// Errors are only logged; the activity is still started with whatever
						// extras were added before the failure.
						e.printStackTrace();
					}
				}

				// 开始跳转
				fragment.getActivity().startActivity(intent);
				// 跳转后是否立即关闭当前页
				if (finishAfterOpen) {
					fragment.getActivity().finish();
				}
			}
		});
	}

	/**
	 * 跳转页面（带回调）
	 * 
	 * @param url
	 *            要加载的页面
	 * @param title
	 *            放在浏览器的title属性
	 */
	@JavascriptInterface
	public void intent(final String url, final String title, final String jsonStr, final int requestCode) {
		// Same flow as the three-argument intent, but the start uses requestCode so the result
		// comes back to this activity's onActivityResult.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// 跳转url界面
				Intent intent = new Intent(fragment.getActivity(), BaseWebLoader.class);
				intent.putExtra(WebloaderAction.PAGE_URL, url);
				intent.putExtra(WebloaderAction.PAGE_TITLE, title);

				Boolean finishAfterOpen = false;

				if (!TextUtils.isEmpty(jsonStr)) {
					try {
						JSONObject param = new JSONObject(jsonStr);
						@SuppressWarnings("unchecked")
						Iterator<String> it = param.keys();
						while (it.hasNext()) {
							String key = it.next();
							Object obj = param.get(key);
							if (obj instanceof Boolean)
								intent.putExtra(key, (Boolean) obj);
							else if (obj instanceof String)
								intent.putExtra(key, obj.toString());
							else if (obj instanceof Integer)
								intent.putExtra(key, (Integer) obj);
							else if (obj instanceof Double)
								intent.putExtra(key, (Double) obj);

							if (WebConfig.FINISH_AFTER_OPEN.equals(key))
								finishAfterOpen = param.getBoolean(WebConfig.FINISH_AFTER_OPEN);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// 开始跳转
				fragment.getActivity().startActivityForResult(intent, requestCode);
				// 跳转后是否立即关闭当前页
				if (finishAfterOpen) {
					fragment.getActivity().finish();
				}
			}
		});
	}

	/**
	 * 打开本地界面
	 * 
	 * @param className
	 *            要打开的界面类名
	 */
	@JavascriptInterface
	public void intentLocal(final String className, final String jsonStr) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Any failure, including an unknown class name from Class.forName or bad JSON, is
				// caught below and shown to the user as a toast.
				try {
					// 跳转本地界面
					Class<?> cls = (Class<?>) Class.forName(className);
					Intent intent = new Intent(fragment.getActivity(), cls);

					if (!TextUtils.isEmpty(jsonStr)) {
						JSONObject param = new JSONObject(jsonStr);
						@SuppressWarnings("unchecked")
						Iterator<String> it = param.keys();
						while (it.hasNext()) {
							String key = (String) it.next();
							// Unlike intent, every value is stored as its toString() text, so
							// {"n":5,"f":true} yields the strings "5" and "true".
							intent.putExtra(key, param.get(key).toString());
						}
					}

					// 开始跳转
					fragment.getActivity().startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					// toast posts a second Runnable, so the message appears after this one
					// finishes.
					toast(e.getMessage());
				}
			}
		});
	}

	/**
	 * 打开本地界面(带回调)
	 * 
	 * @param className
	 *            要打开的界面类名
	 */
	@JavascriptInterface
	public void intentLocal(final String className, final String jsonStr, final int requestCode) {
		// Same as the two-argument intentLocal, except the activity is started for a result with
		// requestCode.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// 跳转本地界面
					Class<?> cls = (Class<?>) Class.forName(className);
					Intent intent = new Intent(fragment.getActivity(), cls);

					if (!TextUtils.isEmpty(jsonStr)) {
						JSONObject param = new JSONObject(jsonStr);
						@SuppressWarnings("unchecked")
						Iterator<String> it = param.keys();
						while (it.hasNext()) {
							String key = (String) it.next();
							intent.putExtra(key, param.get(key).toString());
						}
					}
					// 开始跳转
					fragment.getActivity().startActivityForResult(intent, requestCode);
				} catch (Exception e) {
					e.printStackTrace();
					toast(e.getMessage());
				}
			}
		});
	}

	/**
	 * 获取验证信息
	 */
	@JavascriptInterface
	public String getToken() {
		// Returns synchronously on the bridge thread without going through mHandler.
		return RequestUtil.getValidateData();
	}

	/**
	 * 设置导航栏标题
	 */
	@JavascriptInterface
	public void setNaigationTitle(final String title) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				fragment.getNbBar().setNBTitle(title);
			}
		});
	}

	/**
	 * 隐藏回退按钮
	 */
	@JavascriptInterface
	public void hideNavigationBackButton() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// GONE removes the back button from layout; no method here shows it again.
				fragment.getNbBar().nbBack.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 页面resume时自动刷新一次页面
	 */
	@JavascriptInterface
	public void setResumeReload() {
		((EJSFragment) fragment).setIsResumeRefreshPage(true);
	}

	/**
	 * Posted because WebView methods must be called on the thread that created the WebView.
	 */
	@JavascriptInterface
	public void reloadPage() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				wv.reload();
			}
		});
	}
}
