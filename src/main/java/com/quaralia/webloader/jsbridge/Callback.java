/*
 * Sends a result back to the page by loading a javascript: URL that calls JSBridge.onComplete with
 * the stored port and the JSON text. The load is posted to one shared main-thread Handler, so
 * apply can be called from any thread.
 */
package com.quaralia.webloader.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 原生回调页面：在主线程执行 JSBridge.onComplete('回调端口', {code, msg, result})
 */
public class Callback {

    private static final String CALLBACK_JS_FORMAT = "javascript:JSBridge.onComplete('%s', %s);";
    private static Handler handler = new Handler(Looper.getMainLooper());

    private WebView webView;
    private String port;

    public Callback(WebView webView, String port) {
        this.webView = webView;
        this.port = port;
    }

    public void apply(JSONObject jsonObject) {
        // String.valueOf writes "null" for a null object, so the page still receives a call.
        final String js = String.format(CALLBACK_JS_FORMAT, port, String.valueOf(jsonObject));
        handler.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(js);
            }
        });
    }

    /**
     * 页面加载出错时通知页面，端口为错误码
     */
    public void applyError(String url, String desc) {
        try {
            JSONObject result = new JSONObject();
            result.put("url", url);
            // Code 0 marks failure, and the result carries the url that failed.
            apply(JSBridge.getJSONObject(0, desc, result));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
