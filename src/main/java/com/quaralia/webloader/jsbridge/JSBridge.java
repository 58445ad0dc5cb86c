/*
 * Routes prompt strings from a web page to static Java methods. register scans a class once and
 * stores its matching methods by name under an interface name. callJava splits the prompt URI into
 * interface name, callback port, method name and JSON parameters, looks the method up in that
 * static map, and invokes it with a Callback bound to the port. The getJSONObject helpers build
 * the objects that callbacks send, with code 1 for success and 0 for failure.
 */
package com.quaralia.webloader.jsbridge;

import android.text.TextUtils;
import android.webkit.WebView;

import com.quaralia.webloader.action.WebloaderAction;
import com.quaralia.webloader.view.EJSFragment;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面与原生的桥：页面通过 prompt("EpointJSBridge://接口名:回调端口/方法名?JSON参数") 调用注册类的同名静态方法，
 * 方法形如 public static void m(EJSFragment, WebView, JSONObject, Callback)，经 Callback 回传 {code, msg, result}
 */
public class JSBridge {

    /**
     * Static registry of interface name to method name to Method; registering a name again
     * replaces its whole map.
     */
    private static HashMap<String, HashMap<String, Method>> exposedMethods = new HashMap<String, HashMap<String, Method>>();

    /**
     * 以接口名注册提供原生接口的类
     */
    public static void register(String exposedName, Class<?> clazz) {
        // getMethods lists public methods only, inherited ones included, and the first parameter
        // type is not checked; overloads that share a name overwrite each other, so only one is
        // kept.
        HashMap<String, Method> methods = new HashMap<String, Method>();
        for (Method method : clazz.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (Modifier.isStatic(method.getModifiers()) && types.length == 4 && types[1] == WebView.class
                    && types[2] == JSONObject.class && types[3] == Callback.class) {
                methods.put(method.getName(), method);
            }
        }
        exposedMethods.put(exposedName, methods);
    }

    /**
     * 解析页面prompt的内容并调用对应的原生方法
     */
    public static String callJava(EJSFragment fragment, WebView webView, String uriString) {
        String scheme = WebloaderAction.EJS_SCHEME + "://";
        if (TextUtils.isEmpty(uriString) || !uriString.startsWith(scheme)) {
            return "";
        }
        // Example: for "<scheme>://api:7/doIt?{}", path becomes "api:7/doIt" and param becomes
        // "{}".
        String path = uriString.substring(scheme.length());
        String param = "";
        int index = path.indexOf('?');
        // Everything after the first '?' is treated as the JSON text, so a '?' inside a JSON value
        // stays in param.
        if (index >= 0) {
            param = path.substring(index + 1);
            path = path.substring(0, index);
        }
        // The path must hold ':' before '/', or substring throws; the port is the text between the
        // first ':' and the first '/'.
        String apiName = path.substring(0, path.indexOf(':'));
        String port = path.substring(path.indexOf(':') + 1, path.indexOf('/'));
        String methodName = path.substring(path.indexOf('/') + 1);

        Callback callback = new Callback(webView, port);
        HashMap<String, Method> methods = exposedMethods.get(apiName);
        Method method = methods == null ? null : methods.get(methodName);
        // An unknown interface or method is reported to the page through the callback instead of
        // throwing.
        if (method == null) {
            callback.apply(getFailJSONObject("未找到接口" + apiName + "." + methodName));
            return "";
        }
        try {
            // The methods are static, so the invoke target is null and an empty param becomes
            // "{}". Invalid JSON or an exception from the method is caught below and sent back as
            // a failure.
            method.invoke(null, fragment, webView, new JSONObject(TextUtils.isEmpty(param) ? "{}" : param), callback);
        } catch (Exception e) {
            e.printStackTrace();
            callback.apply(getFailJSONObject(e.toString()));
        }
        // The prompt always gets an empty string; results reach the page later through Callback.
        return "";
    }

    public static JSONObject getJSONObject(int code, String msg, JSONObject result) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg);
            // A null result is replaced by an empty object, so the page always receives an object.
            json.put("result", result == null ? new JSONObject() : result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static JSONObject getSuccessJSONObject() {
        return getJSONObject(1, "", null);
    }

    public static JSONObject getSuccessJSONObject(JSONObject result) {
        return getJSONObject(1, "", result);
    }

    public static JSONObject getFailJSONObject() {
        return getJSONObject(0, "", null);
    }

    public static JSONObject getFailJSONObject(String msg) {
        return getJSONObject(0, msg, null);
    }
}
