/*
 * Exposes native phone, storage, navigation-bar and dialog features to web pages as static
 * handlers that all take the same four arguments: the hosting EJSFragment, its WebView, the call's
 * JSON parameters and a Callback for the reply. Each handler reads its parameters with org.json
 * opt getters before any work, so missing keys become defaults rather than exceptions. Work that
 * touches views or activities is posted to the UI thread through WebView.post, while ConfigStore,
 * theme and token work runs on a new Thread that also sends the reply. Replies are JSON built by
 * JSBridge. Some handlers answer at once; others park the callback on the fragment or in a static
 * field of a picker activity so a later result can answer it.
 */
package com.quaralia.webloader.jsbridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TimePicker;

import com.quaralia.actionsheet.ActionSheetDialog;
import com.quaralia.frame.R;
import com.quaralia.frame.app.UpdateChecker;
import com.quaralia.frame.app.UpdateChecker.UpdateCallback;
import com.quaralia.frame.app.theme.ThemeHelper;
import com.quaralia.frame.app.theme.ThemeInfo;
import com.quaralia.frame.actys.common.EpointCommonSearchActivity;
import com.quaralia.frame.actys.common.FrmScanActivity;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.app.BaseNavigationBar;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.controls.PullMenu2Popup;
import com.quaralia.frame.core.controls.IconClickListener;
import com.quaralia.frame.core.controls.PullMenu2Popup;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.datetime.DateUtil;
import com.quaralia.frame.core.file.FileOpener;
import com.quaralia.frame.core.file.FileSizeFormatter;
import com.quaralia.frame.core.utils.DeviceHelper;
import com.quaralia.frame.core.resource.ResourceHelper;
import com.quaralia.frame.core.util2.DialogUtil;
import com.quaralia.frame.core.utils.MessageReadHelper;
import com.quaralia.mobileoa.action.DownloadDao;
import com.quaralia.mobileoa.action.RequestUtil;
import com.quaralia.mobileoa.actys.MOAChoosePersonActivity;
import com.quaralia.mobileoa.model.MOAUserModel;
import com.quaralia.mobileoa.utils.FrmGalleryPreviewActivity;
import com.quaralia.mobileoa.utils.FrmPhotoAlbumActivity;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.webloader.BaseWebLoader;
import com.quaralia.webloader.BaseWebLoaders;
import com.quaralia.webloader.action.WebloaderAction;
import com.quaralia.webloader.view.EJSFragment;
import com.quaralia.webloader.view.VideoPlayActivity;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selectphotos.helper.ImageSelectHelper;
import com.selectphotos.model.ImageItem;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements IBridge and declares no fields of its own, so handlers share state only through the
 * fragment, ConfigStore and static fields of other classes such as ImageSelectHelper and
 * MOAChoosePersonActivity.
 */
public class BridgeImpl implements IBridge {

    /**
     * <b>说明：拨打电话</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * phoneNum 电话号码
     * <p>
     * <b>返回：</b>
     * </p>
     */
    public static void call(EJSFragment fragemnt, WebView wv, JSONObject params, Callback callback) {
        // optString yields an empty string when phoneNum is absent, so the dial helper receives an
        // empty number rather than null.
        String phoneNum = params.optString("phoneNum");
        // The dial runs on the UI thread, and success is reported as soon as the helper returns,
        // with no check of whether a call was actually placed.
        wv.post(new Runnable() {
            @Override
            public void run() {
                DeviceHelper.call(fragemnt.getActivity(), phoneNum);
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * <b>说明：清除缓存</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * <p>
     * <b>返回：</b>
     * </p>
     */
    public static void clearCache(EJSFragment fragemnt, WebView wv, JSONObject params, Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                // Clears the WebView's back history, its HTTP cache including disk files (the true
                // argument) and saved form data, then both the memory and disk caches of the
                // shared ImageLoader singleton, all on the UI thread that owns the WebView.
                wv.clearHistory();
                wv.clearCache(true);
                wv.clearFormData();
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().clearDiskCache();
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * <b>说明：关闭当前页面</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * resultData 返回当前页面返回的资料 格式为String
     * <p>
     * <b>返回：</b>
     * </p>
     */
    public static void closePage(EJSFragment fragemnt, WebView wv, JSONObject params, Callback callback) {
        String resultData = params.optString("resultData");
        wv.post(new Runnable() {
            @Override
            public void run() {
                // The reply goes out before finish so the page receives it while the activity is
                // still alive; the result intent is set before finish because a result set
                // afterwards would not reach the caller.
                callback.apply(JSBridge.getSuccessJSONObject());
                // An empty resultData leaves the activity result untouched, so the caller sees
                // whatever was set earlier, which on Android defaults to RESULT_CANCELED.
                if (!TextUtils.isEmpty(resultData)) {
                    Intent intent = new Intent();
                    intent.putExtra("resultData", resultData);
                    fragemnt.getActivity().setResult(Activity.RESULT_OK, intent);
                }
                fragemnt.getActivity().finish();
            }
        });
    }

    /**
     * <b>说明：删除所有收藏项</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * <p>
     * <b>返回：</b>
     * </p>
     */
    public static void delAllCollections(EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        // Database work runs on a fresh thread to stay off the UI thread; the callback is
        // therefore invoked from that worker thread, not the main one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Collections are scoped to the user guid stored under MOA_KEY_UserGuid; zero
                // deleted rows, as when the user has no collections at all, is reported with the
                // fail object.
                int res = ConfigStore.deleteAllCollections(ConfigStore.getValue("MOA_KEY_UserGuid"));
                callback.apply(res > 0 ? JSBridge.getSuccessJSONObject() : JSBridge.getFailJSONObject());
            }
        }).start();
    }

    /**
     * <b>说明：删除指定收藏项</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * MsgGuid 收藏项的guid
     * <p>
     * <b>返回：</b>
     * </p>
     */
    public static void delCollection(EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        // A missing MsgGuid is passed on as an empty string rather than being rejected here.
        final String MsgGuid = params.optString("MsgGuid");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Success means at least one row was removed for this user and guid; an unknown
                // guid deletes zero rows and yields the fail object.
                int res = ConfigStore.deleteCollection(ConfigStore.getValue("MOA_KEY_UserGuid"), MsgGuid);
                callback.apply(res > 0 ? JSBridge.getSuccessJSONObject() : JSBridge.getFailJSONObject());
            }
        }).start();
    }

    /**
     * <b>说明：下载文件</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * url 下载文件的网络路径
     * fileName 下载文件的具体文件名
     * type 下载文件的类型
     * isBackground 是否后台下载，0：否，1：是
     * reDownloaded 是否强制下载，0：否，1：是
     * <p>
     * <b>返回：</b>
     * </p>
     */
    public static void downloadFile(final EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        final String url = params.optString("url");
        final String fileName = params.optString("fileName");
        final String type = params.optString("type");
        // Both flags are true only for the exact string 1; a JSON boolean true reads back through
        // optString as the text true and so counts as false, as does a missing key.
        final boolean isBackground = "1".equals(params.optString("isBackground"));
        final boolean reDownloaded = "1".equals(params.optString("reDownloaded"));
        wv.post(new Runnable() {
            @Override
            public void run() {
                String result = null;
                try {
                    result = URLEncoder.encode(url, "utf-8").replaceAll("\\+", "%20");
                    result = result.replaceAll("%3A", ":").replaceAll("%2F", "/").replaceAll("%3F", "?").replaceAll("%26", "&").replaceAll("%3D", "=");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                DownloadDao downloadDao = new DownloadDao(fragemnt.getActivity());
                // isBackground selects startDownloadForced, otherwise startDownload; reDownloaded
                // and the type are passed unchanged to either.
                if (isBackground) {
                    downloadDao.startDownloadForced(result, fileName, type, reDownloaded);
                } else {
                    downloadDao.startDownload(result, fileName, type, reDownloaded);
                }
                // Success is reported once the download has been handed to DownloadDao, not when
                // the file has finished downloading.
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * <b>说明：获取appGuid标识</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * <p>
     * <b>返回：</b>
     * </p>
     * appGuid appGuid标识
     */
    public static void getAppGuid(EJSFragment fragment, WebView wv, JSONObject params, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                try {

                    JSONObject res = new JSONObject();
                    // The guid comes from MOABaseInfo and is wrapped by getSuccessJSONObject under
                    // the key appGuid.
                    res.put("appGuid", MOABaseInfo.getAppGuid());
                    callback.apply(JSBridge.getSuccessJSONObject(res));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * <b>说明：获取配置参数</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * config_key 配置名称
     * <p>
     * <b>返回：</b>
     * </p>
     * value 配置取值
     */
    public static void getConfigValue(final EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        // Any key is accepted; a missing config_key becomes the empty string and is looked up as
        // such.
        final String key = params.optString("config_key");
        // ConfigStore is read on a worker thread, and the reply is sent from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject res;
                try {
                    res = new JSONObject();
                    String value = ConfigStore.getValue(key);
                    // If ConfigStore returns null, org.json's put removes the key instead of
                    // storing null, so the reply then carries no value field at all.
                    res.put("value", value);
                    res = JSBridge.getSuccessJSONObject(res);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    res = JSBridge.getFailJSONObject();
                }
                callback.apply(res);
            }
        }).start();
    }

    /**
     * <b>说明：获取设备号</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * <p>
     * <b>返回：</b>
     * </p>
     * deviceId deviceId标识
     */
    public static void getDeviceid(EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject res = new JSONObject();
                    // The device id is looked up by MessageReadHelper with the host activity as
                    // context and returned under deviceId.
                    res.put("deviceId", MessageReadHelper.getDeviceId(fragemnt.getActivity()));
                    callback.apply(JSBridge.getSuccessJSONObject(res));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * <b>说明：获取收藏项</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * pageIndex 页码，默认为1
     * pageSize 每页加载数据的条数，默认为20
     * <p>
     * <b>返回：</b>
     * </p>
     * collectionInfo 收藏的list
     */
    public static void getLocalCollections(EJSFragment fragemnt, WebView wv, JSONObject params,
                                           final Callback callback) {
        // Paging defaults to page 1 with 20 rows; optInt also accepts numeric strings such as "2"
        // and falls back to the default for anything it cannot read as a number.
        final int pageSize = params.optInt("pageSize", 20);
        final int pageIndex = params.optInt("pageIndex", 1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userGuid = ConfigStore.getValue("MOA_KEY_UserGuid");
                // The call order is (userGuid, pageSize, pageIndex), which differs from the order
                // the two values are read above.
                List<Map<String, String>> res = ConfigStore.getCollections(userGuid, pageSize, pageIndex);
                try {
                    JSONObject json = new JSONObject();
                    // Gson serializes the list of maps to a JSON array string that is parsed back
                    // into a JSONArray, so each row becomes a JSON object whose keys are that
                    // map's keys; an empty list gives an empty array.
                    json.put("collectionInfo", new JSONArray(new Gson().toJson(res)));
                    callback.apply(JSBridge.getSuccessJSONObject(json));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure sends a fail object carrying a message, unlike the bare fail
                    // object used by the delete handlers.
                    callback.apply(JSBridge.getFailJSONObject("数据解析失败"));
                }

            }
        }).start();
    }

    /**
     * <b>说明：获取mac地址</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * <p>
     * <b>返回：</b>
     * </p>
     * macAddress mac地址
     */
    public static void getMacAddress(EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {

        wv.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject res = new JSONObject();
                    // Returns whatever MessageReadHelper reports for the host activity under
                    // macAddress.
                    res.put("macAddress", MessageReadHelper.getMacAddress(fragemnt.getActivity()));
                    callback.apply(JSBridge.getSuccessJSONObject(res));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * <b>说明：获取网络连接状态</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * <p>
     * <b>返回：</b>
     * </p>
     * NetWorkType 网络状态：无网络 -1，WiFi 1，移动网络 0
     */
    public static void getNetWorkType(EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                ConnectivityManager connectivityManager = (ConnectivityManager) fragemnt.getActivity()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo returns null when no network is active, which keeps the
                // result at -1.
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                int result = -1;
                // A connected network of any type other than Wi-Fi or mobile, such as Ethernet,
                // also leaves the result at -1, so -1 means not connected or another type.
                if (activeNetInfo != null && activeNetInfo.isConnected()) {
                    int type = activeNetInfo.getType();
                    if (type == ConnectivityManager.TYPE_WIFI) {
                        result = 1;
                    } else if (type == ConnectivityManager.TYPE_MOBILE) {
                        result = 0;
                    }
                }

                JSONObject res = new JSONObject();
                try {
                    res.put("NetWorkType", result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.apply(JSBridge.getSuccessJSONObject(res));
            }
        });
    }

    /**
     * <b>说明：获取屏幕宽高</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * <p>
     * <b>返回：</b>
     * </p>
     * pixel 屏幕像素
     */
    public static void getPixel(EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                try {
                    final DisplayMetrics dm = new DisplayMetrics();
                    fragemnt.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                    // The string is width, an asterisk, then height: a width of 1080 and height of
                    // 1920 give "1080*1920".
                    String pixel = MessageReadHelper.getScreenWidth(fragemnt.getActivity()) + "*"
                            + MessageReadHelper.getScreenHeight(fragemnt.getActivity());
                    JSONObject res = new JSONObject();
                    res.put("pixel", pixel);
                    callback.apply(JSBridge.getSuccessJSONObject(res));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * <b>说明：获取用户token</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * <p>
     * <b>返回：</b>
     * </p>
     * token token
     */
    public static void getToken(EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject res;
                // The token is fetched on the worker thread before the JSON is built, so only the
                // put below can send the fail reply.
                String token = RequestUtil.getValidateData();
                try {
                    res = new JSONObject();
                    res.put("token", token);
                    res = JSBridge.getSuccessJSONObject(res);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    res = JSBridge.getFailJSONObject();
                }
                callback.apply(res);
            }
        }).start();
    }

    /**
     * <b>说明：获取当前客户端型号、屏幕像素、设备号、网络状态</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * <p>
     * <b>返回：</b>
     * </p>
     * UAinfo 类型 pixel 像素值 deviceId 设备号 NetWorkType 网络状态
     */
    public static void getUAinfo(EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject res = new JSONObject();
                    // UAinfo is "android " followed by Build.MANUFACTURER, a space and
                    // Build.MODEL, e.g. "android MAKER MODEL".
                    String strModel = Build.MANUFACTURER + " " + Build.MODEL;
                    res.put("UAinfo", "android " + strModel);
                    final DisplayMetrics dm = new DisplayMetrics();
                    fragemnt.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                    // Here pixel is height first, then width, so a screen 1080 wide and 1920 tall
                    // gives "1920*1080"; getPixel uses the opposite order.
                    res.put("pixel", MessageReadHelper.getScreenHeight(fragemnt.getActivity()) + "*"
                            + MessageReadHelper.getScreenWidth(fragemnt.getActivity()));
                    res.put("deviceId", MessageReadHelper.getDeviceId(fragemnt.getActivity()));

                    // Network type is worked out as in getNetWorkType: 1 for Wi-Fi, 0 for mobile,
                    // -1 for none or any other type.
                    ConnectivityManager connectivityManager = (ConnectivityManager) fragemnt.getActivity()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                    int result = -1;
                    if (activeNetInfo != null && activeNetInfo.isConnected()) {
                        int type = activeNetInfo.getType();
                        if (type == ConnectivityManager.TYPE_WIFI) {
                            result = 1;
                        } else if (type == ConnectivityManager.TYPE_MOBILE) {
                            result = 0;
                        }
                    }
                    res.put("NetWorkType", result);
                    callback.apply(JSBridge.getSuccessJSONObject(res));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * <b>说明：获取版本号</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * <p>
     * <b>返回：</b>
     * </p>
     * VersionName 版本号
     */
    public static void getVersionName(EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject res = new JSONObject();
                    // The version name is read from the host activity by MessageReadHelper and
                    // returned under VersionName.
                    res.put("VersionName", MessageReadHelper.getVersionName(fragemnt.getActivity()));
                    callback.apply(JSBridge.getSuccessJSONObject(res));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * <b>说明：隐藏返回按钮</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * <p>
     * <b>返回：</b>
     * </p>
     */
    public static void hideBackButton(EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                // Always hides the back button on the fragment's own bar, even when the host
                // activity is a BaseWebLoaders; hideNavigation picks the bar differently.
                fragemnt.getNbBar().nbBack.setVisibility(View.GONE);
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * <b>说明：隐藏navigation</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * <p>
     * <b>返回：</b>
     * </p>
     */
    public static void hideNavigation(EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                // Inside a BaseWebLoaders activity the bar belongs to the activity, so that one is
                // hidden; otherwise the fragment's own bar is. showNavigation, setNBRightImage,
                // setNBRightText and showPopupWindow make the same choice.
                BaseNavigationBar nb = fragemnt.getActivity() instanceof BaseWebLoaders ? ((BaseWebLoaders) fragemnt.getActivity()).getNbBar() : fragemnt.getNbBar();
                nb.hide();
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * <b>说明：隐藏加载进度圈</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * <p>
     * <b>返回：</b>
     * </p>
     */
    public static void hideProgress(EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                // Hides the fragment's progress indicator on the UI thread and replies at once.
                fragemnt.hideProgress();
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * <b>说明：隐藏搜索栏</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * <p>
     * <b>返回：</b>
     * </p>
     */
    public static void hideSearchBar(EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                // Hides the fragment's search bar; showSearchBar is the counterpart that can also
                // set its hint.
                fragemnt.getSearchBar().hide();
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * <b>说明：历史搜索</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * hint 提示信息
     * <p>
     * <b>返回：</b>
     * </p>
     * keyWord 搜索结果
     */
    public static void historySearch(EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        final String hint = params.optString("hint");
        wv.post(new Runnable() {
            @Override
            public void run() {
                // Opens the shared search screen with the hint; the listener replies with a fail
                // object when the search is cancelled and with the keyword when one is entered.
                EpointCommonSearchActivity.commonSearch(fragemnt.getActivity(), hint,
                        new EpointCommonSearchActivity.EpointCommonSearchListener() {

                            @Override
                            public void searchCancel() {
                                callback.apply(JSBridge.getFailJSONObject("取消搜索"));

                            }

                            @Override
                            public void searchResult(String keyWord) {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("keyWord", keyWord);
                                    // The keyword reply is built with getJSONObject, passing 4 and
                                    // an empty message, rather than getSuccessJSONObject;
                                    // selectContact builds its replies the same way.
                                    callback.apply(JSBridge.getJSONObject(4, "", jsonObject));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        });
    }

    /**
     * <b>说明：查询指定收藏项</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * MsgGuid 收藏项的guid
     * <p>
     * <b>返回：</b>
     * </p>
     * isCollection 1：是，0：否
     */
    public static void isCollection(EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        final String MsgGuid = params.optString("MsgGuid");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userGuid = ConfigStore.getValue("MOA_KEY_UserGuid");
                // isCollected is asked with the current user's guid, so the answer is per user,
                // not global.
                boolean res = ConfigStore.isCollected(userGuid, MsgGuid);
                try {

                    JSONObject json = new JSONObject();
                    // The flag is sent as the string "1" or "0", not as a JSON boolean.
                    json.put("isCollection", res ? "1" : "0");
                    callback.apply(JSBridge.getSuccessJSONObject(json));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * <b>说明：判断当前设备是否为平板</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * <p>
     * <b>返回：</b>
     * </p>
     * isTablet 是否为平板
     */
    public static void isTablet(EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject res = new JSONObject();
                    // The tablet flag is put exactly as MessageReadHelper.isTablet returns it.
                    res.put("isTablet", MessageReadHelper.isTablet(fragemnt.getActivity()));
                    callback.apply(JSBridge.getSuccessJSONObject(res));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * <b>说明：打开app</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * PackageName 包名，有启动页类名时打开该类，否则打开应用的启动页
     * ClassName 启动页类名
     * ActionName activity Action名称，通过隐式调用的时候为必要参数
     * Scheme url scheme，通过url scheme唤起的时候为必要参数
     * Param 传递的参数，可选
     * <p>
     * <b>返回：</b>
     * </p>
     */
    public static void openApp(EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        final String PackageName = params.optString("PackageName");
        final String ClassName = params.optString("ClassName");
        final String ActionName = params.optString("ActionName");
        final String Scheme = params.optString("Scheme");
        final String Param = params.optString("Param");
        wv.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = null;
                    // Targets are tried in priority order: a package (with an explicit class, or
                    // else its launcher intent), then an implicit action, then a URL scheme; only
                    // the first non-empty one is used and the rest are ignored.
                    if (!TextUtils.isEmpty(PackageName)) {
                        if (!TextUtils.isEmpty(ClassName)) {
                            intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            ComponentName cn = new ComponentName(PackageName, ClassName);
                            intent.setComponent(cn);
                        } else {
                            // getLaunchIntentForPackage returns null when the package is not
                            // installed or has no launcher activity, which leads to the fail reply
                            // below.
                            intent = fragemnt.getActivity().getPackageManager()
                                    .getLaunchIntentForPackage(PackageName);
                        }
                    } else if (!TextUtils.isEmpty(ActionName)) {
                        intent = new Intent(ActionName);
                    } else if (!TextUtils.isEmpty(Scheme)) {
                        intent = new Intent("android.intent.action.VIEW",
                                Uri.parse(Scheme + "://"));
                    }
                    if (intent != null) {
                        // Param is attached only when non-empty, as a string extra under the
                        // lowercase key param, whatever route built the intent.
                        if (!TextUtils.isEmpty(Param)) {
                            intent.putExtra("param", Param);
                        }
                        // startActivity throws ActivityNotFoundException when nothing handles the
                        // intent; the catch then skips the early return and falls through to the
                        // fail reply.
                        fragemnt.getActivity().startActivity(intent);
                        callback.apply(JSBridge.getSuccessJSONObject());
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached when no target was supplied, when the launcher intent was null, or when
                // any exception was thrown.
                callback.apply(JSBridge.getFailJSONObject("打开失败"));
            }
        });

    }

    /**
     * <b>说明：跳转到原生页面</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * localPageClassName 页面classname
     * finishAfterOpen 是否finish，0或者其他值，不finish；1，finish
     * requestCode 不为空时以startActivityForResult方式打开，并接收回调
     * openExistLocal true，表示应用内有相同页面直接打开；false表示重新打开一个新页面
     * data 传输数据，JSON对象，各个键值作为Intent参数传递
     * <p>
     * <b>返回：</b>
     * </p>
     */
    public static void openLocal(final EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        final String localPageClassName = params.optString("localPageClassName");
        // finishAfterOpen is true only for the string 1, whereas openExistLocal is read as a JSON
        // boolean; optBoolean also accepts the strings true and false in any case.
        final boolean finishAfterOpen = "1".equals(params.optString("finishAfterOpen"));
        final String requestCode = params.optString("requestCode");
        final boolean openExistLocal = params.optBoolean("openExistLocal", false);
        final String data = params.optString("data");
        wv.post(new Runnable() {
            @Override
            public void run() {
                String message = "";
                boolean res = false;
                try {
                    // The class is loaded by its fully qualified name; an unknown name throws
                    // ClassNotFoundException and the fail message names that class.
                    Class<?> activity = Class.forName(localPageClassName);
                    Intent intent = new Intent(fragemnt.getActivity(), activity);
                    if (openExistLocal) {
                        // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance in the task to the
                        // front by finishing the activities above it instead of stacking a new
                        // copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    // Only Boolean, String, Integer and Double values become extras; longs, nested
                    // objects, arrays and nulls are skipped without error. Example:
                    // {"id":5,"name":"a","ok":true} yields an int, a String and a boolean extra.
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jo = new JSONObject(data);
                        Iterator iter = jo.keys();
                        while (iter.hasNext()) {
                            String key = (String) iter.next();
                            Object value = jo.get(key);
                            if (value instanceof Boolean) {
                                intent.putExtra(key, (Boolean) value);
                            } else if (value instanceof String) {
                                intent.putExtra(key, value.toString());
                            } else if (value instanceof Integer) {
                                intent.putExtra(key, (Integer) value);
                            } else if (value instanceof Double) {
                                intent.putExtra(key, (Double) value);
                            }
                        }
                    }
                    // Without a requestCode the fragment starts the activity plainly, and no
                    // result is routed back to the page.
                    if (TextUtils.isEmpty(requestCode)) {
                        fragemnt.startActivity(intent);
                    } else {
                        // A non-numeric requestCode throws NumberFormatException here, before
                        // anything starts, so the activity is not opened and the page gets the
                        // parse message.
                        int rc = Integer.parseInt(requestCode);
                        // The callback is stored on the fragment against the request code, with
                        // the name openLocal, before the activity is launched.
                        fragemnt.setIntentRequestCode(rc, callback, "openLocal");
                        fragemnt.startActivityForResult(intent, rc);

                    }
                    // finish runs after the start call, so the new activity is already being
                    // launched when this one closes.
                    if (finishAfterOpen) {
                        fragemnt.getActivity().finish();
                    }
                    res = true;
                } catch (NumberFormatException e) {
                    message = "requestCode参数解析错误";
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    message = localPageClassName + "找不到该类";
                    e.printStackTrace();
                } catch (JSONException e) {
                    message = "data参数解析错误";
                    e.printStackTrace();
                }
                // No reply is sent here on success; with a request code the stored callback is the
                // only way back, without one the call ends silently.
                if (!res) {
                    callback.apply(JSBridge.getFailJSONObject(message));
                }
            }
        });
    }

    /**
     * <b>说明：跳转到WebLoader打开链接</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * finishAfterOpen 是否finish，0或者其他值，不finish；1，finish
     * requestCode 不为空时以startActivityForResult方式打开，并接收回调
     * data data可以为 JSONObject（单个wl打开处理），也可以为JSONArray（多个wl打开处理），包含如下字段
     * PAGE_URL url
     * PAGE_TITLE 标题
     * <p>
     * <b>返回：</b>
     * </p>
     */
    public static void openPage(final EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        final boolean finishAfterOpen = "1".equals(params.optString("finishAfterOpen"));
        final String requestCode = params.optString("requestCode");
        final String data = params.optString("data");
        wv.post(new Runnable() {
            @Override
            public void run() {

                String message = "";
                boolean res = false;
                Intent intent = new Intent();
                try {

                    if (!TextUtils.isEmpty(data)) {
                        // JSONTokener.nextValue tells whether data holds one object or an array;
                        // the two branches set different target activities.
                        Object json = new JSONTokener(data).nextValue();
                        if (json instanceof JSONObject) {
                            intent.setClass(fragemnt.getActivity(), BaseWebLoader.class);
                            // The object text is parsed again into its own JSONObject and handed
                            // with the intent to WebloaderAction.putIntentExtra.
                            JSONObject jo = new JSONObject(data);
                            WebloaderAction.putIntentExtra(jo, intent);
                        } else if (json instanceof JSONArray) {
                            JSONArray ja = (JSONArray) json;
                            // Two or more entries open BaseWebLoaders with parallel PAGE_TITLES
                            // and PAGE_URLS arrays, where index i comes from entry i; exactly one
                            // entry opens a single BaseWebLoader as an object would. An empty
                            // array sets no class.
                            if (ja.length() > 1) {
                                intent.setClass(fragemnt.getActivity(), BaseWebLoaders.class);
                                String[] titles = new String[ja.length()];
                                String[] urls = new String[ja.length()];
                                String tempTitle = "", tempUrl = "";
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject jo = (JSONObject) ja.get(i);
                                    WebloaderAction.putIntentExtra(jo, intent);
                                    tempTitle = jo.optString("PAGE_TITLE");
                                    // Missing PAGE_TITLE or PAGE_URL fields become empty strings,
                                    // so both arrays always match the JSON array's length.
                                    tempUrl = jo.optString("PAGE_URL");
                                    titles[i] = tempTitle;
                                    urls[i] = tempUrl;
                                }
                                intent.putExtra("PAGE_TITLES", titles);
                                intent.putExtra("PAGE_URLS", urls);
                            } else if (ja.length() == 1) {
                                intent.setClass(fragemnt.getActivity(), BaseWebLoader.class);
                                JSONObject jo = (JSONObject) ja.get(0);
                                WebloaderAction.putIntentExtra(jo, intent);
                            }
                        }


                        // As in openLocal, a request code stores the callback on the fragment and
                        // uses startActivityForResult; the request code is parsed only after the
                        // intent has been built.
                        if (TextUtils.isEmpty(requestCode)) {
                            fragemnt.startActivity(intent);
                        } else {
                            int rc = Integer.parseInt(requestCode);
                            fragemnt.setIntentRequestCode(rc, callback, "openPage");
                            fragemnt.startActivityForResult(intent, rc);
                        }
                        if (finishAfterOpen) {
                            fragemnt.getActivity().finish();
                        }
                        res = true;
                    } else {
                        // An empty data string is rejected before any parsing or launch.
                        message = "data参数不能为空";
                    }


                } catch (NumberFormatException e) {
                    message = "requestCode参数解析错误";
                    e.printStackTrace();
                } catch (JSONException e) {
                    message = "data参数解析错误";
                    e.printStackTrace();
                }
                // Success sends no reply here, the same as openLocal.
                if (!res) {
                    callback.apply(JSBridge.getFailJSONObject(message));
                }
            }
        });


    }

    /**
     * <b>说明：启动二维码扫描</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * isOrientationLocked 是否锁定屏幕方向      0/1
     * <p>
     * <b>返回：</b>
     */
    public static void openScan(final EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        // Orientation lock is on unless the value is exactly 0, so a missing parameter locks it.
        final boolean isOrientationLocked = !"0".equals(params.optString("isOrientationLocked"));
        wv.post(new Runnable() {
            @Override
            public void run() {
                // The ZXing integrator is built on the fragment, so the scan result is delivered
                // to that fragment's onActivityResult rather than the activity's.
                IntentIntegrator integrator = new IntentIntegrator(fragemnt);

                // Limiting the target package to this app keeps the scan in the app's own bundled
                // scanner activity instead of another installed scanner.
                integrator.setSingleTargetApplication(fragemnt.getActivity().getPackageName());
                integrator.addExtra("SCAN_ORIENTATION_LOCKED", isOrientationLocked);
                integrator.initiateScan();
                // The callback is stored after the scan starts and nothing is replied here; the
                // page hears back only through that stored callback.
                fragemnt.setEjsCallback(callback, "openScan");
            }
        });
    }

    /**
     * <b>说明：视频播放</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * videoUrl 视频播放地址
     * thumbUrl 预置图地址
     * title 视频标题
     * <p>
     * <b>返回：</b>
     * </p>
     */
    public static void playVideo(final EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        final String videoUrl = params.optString("videoUrl");
        final String thumbUrl = params.optString("thumbUrl");
        final String title = params.optString("title");
        wv.post(new Runnable() {
            @Override
            public void run() {
                JSONObject res = null;
                if (!TextUtils.isEmpty(videoUrl)) {
                    String result = null;
                    try {
                        // Same encoding as downloadFile, but only : and / are restored, so a query
                        // such as ?a=1 stays encoded as %3Fa%3D1 in the address given to the
                        // player.
                        result = URLEncoder.encode(videoUrl, "utf-8").replaceAll("\\+", "%20");
                        result = result.replaceAll("%3A", ":").replaceAll("%2F", "/");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    Class<?> clazz = null;
                    try {
                        // Whether the JCVideoPlayer class is on the classpath decides the route:
                        // present opens VideoPlayActivity with the encoded address, absent asks
                        // the system player to open the raw, unencoded videoUrl.
                        clazz = Class.forName("fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard");
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (clazz != null) {
                        Intent intent = new Intent(fragemnt.getActivity(), VideoPlayActivity.class);
                        intent.putExtra("url", result);
                        intent.putExtra("title", title);
                        intent.putExtra("thumbUrl", thumbUrl);
                        fragemnt.getActivity().startActivity(intent);
                    } else {
                        Uri uri = Uri.parse(videoUrl);
                        // 调用系统自带的播放器
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "video/*");
                        fragemnt.getActivity().startActivity(intent);
                    }
                    res = JSBridge.getSuccessJSONObject();
                } else {
                    // An empty videoUrl is the only case answered with failure; both player routes
                    // reply with success once started.
                    res = JSBridge.getFailJSONObject("播放地址不能为空");
                }
                callback.apply(res);
            }
        });
    }

    /**
     * <b>说明：图片预览</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * url 图片url，可以为JSONArray也可以为JSONObject
     * index 当前显示第几张图片的序号
     * <p>
     * 返回：
     * <p/>
     */
    public static void previewPics(final EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        final String url = params.optString("url");
        // index is the zero-based image to show first and defaults to 0.
        final int index = params.optInt("index", 0);
        wv.post(new Runnable() {
            @Override
            public void run() {
                try {
                    List<ImageItem> ll = new ArrayList<ImageItem>();
                    Object json = new JSONTokener(url).nextValue();
                    String[] urls = new String[]{};
                    if (!(json instanceof JSONArray)) {
                        urls = new String[]{url};
                    } else if (json instanceof JSONArray) {
                        JSONArray ja = (JSONArray) json;
                        urls = new String[ja.length()];
                        for (int i = 0; i < ja.length(); i++) {
                            urls[i] = ja.optString(i);
                        }
                    }

                    // The start index must be below the number of addresses, so three addresses
                    // accept 0 to 2; otherwise the page gets a fail message and no preview opens.
                    if (index < urls.length) {
                        for (String name : urls) {

                            ImageItem item = new ImageItem();
                            if (name.startsWith("http://") || name.startsWith("https://")) {
                                item.type = 0;
                                item.imagePath = name;
                            } else if (name.startsWith("file://")) {
                                item.type = 1;
                                item.imagePath = name.substring(7);
                            } else if (name.startsWith("drawable://")) {
                                item.type = 2;
                                name = "" + ResourceHelper.getDrawableId(name.substring(11));
                                item.imagePath = name;
                            } else if (name.startsWith("assets://")) {
                                item.type = 3;
                                item.imagePath = name.substring(9);
                            }
                            ll.add(item);
                        }

                        // The preview screen is fed through the shared static
                        // ImageSelectHelper.selectedImages list, so it is cleared and refilled
                        // just before the launch.
                        ImageSelectHelper.selectedImages.clear();
                        ImageSelectHelper.selectedImages.addAll(ll);
                        Intent intent_mohist = new Intent(fragemnt.getActivity(), FrmGalleryPreviewActivity.class);
                        intent_mohist.putExtra("clearCachAfterClose", true);
                        intent_mohist.putExtra("showOperationBtn", false);
                        // ID carries the starting index to FrmGalleryPreviewActivity, alongside
                        // flags for clearing on close and hiding the operation button.
                        intent_mohist.putExtra("ID", index);
                        fragemnt.getActivity().startActivity(intent_mohist);
                    } else {
                        callback.apply(JSBridge.getFailJSONObject("序号超出图片数量"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * <b>说明：重新加载页面</b>
     * <p>
     * <b>入参：</b>
     * </p>
     */
    public static void reloadPage(EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                // The reply is sent right after reload is requested, not after the page has
                // finished loading again.
                wv.reload();
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * <b>说明：保存收藏项</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * MsgGuid 收藏项的guid
     * Title 收藏项的title
     * DateTime 收藏项的DateTime
     * Publisher 收藏项Publisher
     * Type 收藏项Type
     * URL 收藏项URL
     * Remark 收藏项Remark
     * Flag 收藏项Flag
     * <p>
     * <b>返回：</b>
     * </p>
     */
    public static void saveLocalCollections(EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        // All eight fields are read as strings, so numbers arrive as their text and missing fields
        // as empty strings.
        final String MsgGuid = params.optString("MsgGuid");
        final String Title = params.optString("Title");
        final String DateTime = params.optString("DateTime");
        final String Publisher = params.optString("Publisher");
        final String Type = params.optString("Type");
        final String URL = params.optString("URL");
        final String Remark = params.optString("Remark");
        final String Flag = params.optString("Flag");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userGuid = ConfigStore.getValue("MOA_KEY_UserGuid");
                // UpdateTime is stamped here from the device clock, separate from the DateTime the
                // page supplies.
                String UpdateTime = DateUtil.getCurrentDateTime();
                int res = ConfigStore.saveCollection(userGuid, MsgGuid, Title, DateTime, Publisher,
                        Type, URL, Remark, Flag, UpdateTime);
                // A positive row count from saveCollection is success; zero rows gives the bare
                // fail object.
                callback.apply(res > 0 ? JSBridge.getSuccessJSONObject() : JSBridge.getFailJSONObject());
            }
        }).start();
    }

    /**
     * <b>说明：选择联系人</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * isSingle 1/0，单选、多选
     * selectedInfo 已选人员，JSONArray格式的字符串，不为空时按多选打开
     * transFilterNames 待排除的用户姓名
     * transFilterGuids 待排除的用户guid
     * <p>
     * <b>返回：</b>
     * </p>
     * 单选：userInfo
     * 多选：userInfos
     */
    public static void selectContact(final EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        // Single selection is the default; only the string 0 turns it off.
        final boolean isSingle = !"0".equals(params.optString("isSingle"));
        final String selectedInfo = params.optString("selectedInfo");

        final String TransFilterNames = params.optString("transFilterNames");
        final String TransFilterGuids = params.optString("transFilterGuids");
        wv.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(fragemnt.getActivity(), MOAChoosePersonActivity.class);
                // The filter names and guids are passed through as raw strings under the
                // Transactor extras of MOAChoosePersonActivity.
                intent.putExtra("TransactorFilterUserNames", TransFilterNames);
                intent.putExtra("TransactorFilterUserGuids", TransFilterGuids);
                // A non-empty selectedInfo sends the call down the multi-select path even when
                // isSingle is set.
                if (isSingle && TextUtils.isEmpty(selectedInfo)) {
                    intent.putExtra("Choose_Tag_Single", "1");
                    // The reply travels through a static field on MOAChoosePersonActivity, so only
                    // one pending single-choice request can be answered: a later call replaces the
                    // earlier callback.
                    MOAChoosePersonActivity.singleCheckCallBack = new MOAChoosePersonActivity.SingleCheckCallBack() {
                        @Override
                        public void singleCheckCallBack(String version, MOAUserModel singleModel) {

                            try {
                                JSONObject json = new JSONObject();
                                // The chosen user is turned into JSON by MOAUserModel.toJson and
                                // parsed back into an object under userInfo.
                                json.putOpt("userInfo", new JSONObject(singleModel.toJson()));
                                callback.apply(JSBridge.getJSONObject(4, "", json));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.apply(JSBridge.getFailJSONObject("数据异常"));

                            }
                        }
                    };

                } else {
                    HashMap<String, Object> checkedMap = new HashMap<>();
                    try {
                        // selectedInfo is read as an array of wrapper objects whose keys map to
                        // objects of fields. Example: [{"g1":{"name":"A"}}] puts g1 into
                        // checkedMap as {name: A, check: true}. A value that is not an array
                        // leaves the map empty.
                        Object json = new JSONTokener(selectedInfo).nextValue();
                        if (json instanceof JSONArray) {
                            JSONArray array = (JSONArray) json;
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = (JSONObject) array.get(i);
                                Iterator iter = jsonObject.keys();
                                while (iter.hasNext()) {
                                    String key = (String) iter.next();
                                    JSONObject value = (JSONObject) jsonObject.get(key);
                                    Iterator iter1 = value.keys();
                                    HashMap<String, Object> VvalueHashMap = new HashMap<>();
                                    while (iter1.hasNext()) {
                                        String key1 = (String) iter1.next();
                                        Object value1 = value.opt(key1);
                                        VvalueHashMap.put(key1, value1);
                                    }
                                    VvalueHashMap.put("check", true);
                                    checkedMap.put(key, VvalueHashMap);
                                }


                            }
                        }
                        // The map is put as a Serializable HashMap extra; when parsing throws,
                        // including for an empty selectedInfo with isSingle 0, the extra is left
                        // out and the picker opens with nothing preselected.
                        intent.putExtra("CheckObjct", checkedMap);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    MOAChoosePersonActivity.checkCallBack = new MOAChoosePersonActivity.CheckCallBack() {
                        @Override
                        public void checkedCallBack(String version, ArrayList<MOAUserModel> models,
                                                    HashMap<String, Object> checkedMap) {
                            try {
                                JSONObject json = new JSONObject();
                                Gson gson = new Gson();
                                // Selected models are serialized by Gson into the userInfos array;
                                // the checkedMap the picker hands back is not forwarded to the
                                // page.
                                json.putOpt("userInfos", new JSONArray(gson.toJson(models)));
                                callback.apply(JSBridge.getJSONObject(4, "", json));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.apply(JSBridge.getFailJSONObject("数据异常"));

                            }
                        }
                    };
                }
                // The picker starts without a request code; results reach the page only through
                // the static callback assigned above.
                fragemnt.getActivity().startActivity(intent);
            }
        });

    }

    /**
     * <b>说明：选择相册</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * maxPic 最大可选图片数量，默认为9
     * <p>
     * <b>返回：</b>
     * </p>
     */
    public static void selectPics(final EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        // maxPic defaults to 9; zero or negative values are rejected before any shared state
        // changes.
        final int maxPic = params.optInt("maxPic", 9);
        wv.post(new Runnable() {
            @Override
            public void run() {
                if (maxPic < 1) {
                    callback.apply(JSBridge.getFailJSONObject("最大可选数不能小于1"));
                } else {
                    // maxCount is a static limit shared with the photo album, so it stays at this
                    // value for later pickers until something sets it again.
                    ImageSelectHelper.maxCount = maxPic;
                    // The callback is stored on the fragment under the name selectPics before the
                    // album opens; no reply is sent here.
                    fragemnt.setEjsCallback(callback, "selectPics");
                    Intent intent = new Intent(fragemnt.getActivity(), FrmPhotoAlbumActivity.class);
                    fragemnt.startActivity(intent);
                }
            }
        });
    }

    /**
     * <b>说明：发送短信</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * phoneNum 手机号
     * message 短信内容
     * <p>
     * <b>返回：</b>
     * </p>
     */
    public static void sendMsg(final EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        final String phoneNum = params.optString("phoneNum");
        final String message = params.optString("message");
        wv.post(new Runnable() {
            @Override
            public void run() {
                // Number and text are passed through as given, and success is reported as soon as
                // the helper returns.
                DeviceHelper.sendSms(fragemnt.getActivity(), phoneNum, message);
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * <b>说明：设置原生背景颜色</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * Color 颜色值，不带#，保存时在前面加上#
     * <p>
     * <b>返回：</b>
     * </p>
     */
    public static void setBgColor(EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        final String color = params.optString("Color");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!TextUtils.isEmpty(color)) {
                        // Color.parseColor throws IllegalArgumentException for text it cannot
                        // read, e.g. "zz0000", which sends the fail reply before anything is
                        // stored; accepted forms include RRGGBB and AARRGGBB without the hash.
                        Color.parseColor("#" + color);
                    }
                    // The value is saved with a leading #, so ff0000 is stored as #ff0000; an
                    // empty Color skips the check and is stored as a lone #.
                    ConfigStore.setValue("FrmConfigKeys_EjsBgColor", "#" + color);
                    callback.apply(JSBridge.getSuccessJSONObject());
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.apply(JSBridge.getFailJSONObject("背景色设置失败"));
                }
            }
        }).start();
    }

    /**
     * <b>说明：设置配置参数</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * config_key 配置名称
     * config_value 配置取值
     * <p>
     * <b>返回：</b>
     * </p>
     */
    public static void setConfigValue(final EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        final String key = params.optString("config_key");
        final String value = params.optString("config_value");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The pair is written as given into the same ConfigStore that holds keys used in
                // this class, such as MOA_KEY_UserGuid; no key is filtered.
                ConfigStore.setValue(key, value);
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        }).start();
    }

    /**
     * <b>说明：设置导航右按钮图片</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * nbRightImage 图片资源名，为空时隐藏按钮
     * <p>
     * <b>返回：</b>
     * </p>
     */
    public static void setNBRightImage(final EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        final String nbRightImage = params.optString("nbRightImage");
        wv.post(new Runnable() {
            @Override
            public void run() {
                BaseNavigationBar nb = fragemnt.getActivity() instanceof BaseWebLoaders ? ((BaseWebLoaders) fragemnt.getActivity()).getNbBar() : fragemnt.getNbBar();
                // The text button is hidden first so at most one right-side control shows.
                nb.nbRightText.setVisibility(View.INVISIBLE);
                if (!TextUtils.isEmpty(nbRightImage)) {
                    nb.nbRight.setVisibility(View.VISIBLE);
                    // The resource name is resolved to a drawable id through ResourceHelper before
                    // being set on the image button.
                    nb.nbRight.setImageResource(ResourceHelper.getDrawableId(nbRightImage));
                } else {
                    // An empty name hides the image button as well, leaving no right control
                    // visible.
                    nb.nbRight.setVisibility(View.INVISIBLE);
                }
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * <b>说明：设置导航右按钮文字</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * nbRightText 按钮文字，例如：完成
     * <p>
     * <b>返回：</b>
     * </p>
     */
    public static void setNBRightText(final EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        final String nbRightText = params.optString("nbRightText");
        wv.post(new Runnable() {
            @Override
            public void run() {
                BaseNavigationBar nb = fragemnt.getActivity() instanceof BaseWebLoaders? ((BaseWebLoaders) fragemnt.getActivity()).getNbBar() : fragemnt.getNbBar();
                // Any running animation is cleared before hiding the image button, because a view
                // with an active animation keeps being drawn even when set invisible.
                nb.nbRight.clearAnimation();
                nb.nbRight.invalidate();
                nb.nbRight.setVisibility(View.INVISIBLE);
                nb.nbRightText.setVisibility(View.VISIBLE);
                // An empty or missing nbRightText still shows the text view, only with no text.
                nb.nbRightText.setText(nbRightText);
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * <b>说明：设置导航标题</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * PAGE_TITLE 标题名称
     * <p>
     * <b>返回：</b>
     * </p>
     */
    public static void setNaigationTitle(final EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        final String title = params.optString("PAGE_TITLE");
        wv.post(new Runnable() {
            @Override
            public void run() {
                // Sets the title on the fragment's own bar, not on a BaseWebLoaders activity bar.
                fragemnt.getNbBar().setNBTitle(title);
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });

    }

    /**
     * <b>说明：设置主题，调用后原生跟着一同切换皮肤</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * ThemeId 主题id
     * <p>
     * <b>返回：</b>
     * </p>
     */
    public static void setNbBarTheme(final EJSFragment fragemnt, final WebView wv, JSONObject params, final Callback callback) {
        final String themeId = params.optString("ThemeId");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The id is saved only if it matches one in ThemeHelper's list; an unknown id
                // leaves the stored theme as it was.
                List<ThemeInfo> themes = ThemeHelper.getThemes();
                for (ThemeInfo themeInfo : themes) {
                    if (themeId.equals(themeInfo.themeId)) {
                        ThemeHelper.saveThemeId(themeId);
                        break;
                    }
                }
                // Success is judged by reading the theme key back from ConfigStore, so the reply
                // reflects what is stored after the loop.
                if (themeId.equals(ConfigStore.getValue(ThemeHelper.getThemeKey()))) {
                    callback.apply(JSBridge.getSuccessJSONObject());
                    // initNB touches views, so it is posted back to the UI thread from this worker
                    // thread; the reply goes out before the bar is rebuilt.
                    wv.post(new Runnable() {
                        @Override
                        public void run() {
                            fragemnt.initNB();

                        }
                    });
                } else {
                    callback.apply(JSBridge.getFailJSONObject("主题设置失败"));
                }


            }
        }).start();


    }

    /**
     * <b>说明：设置屏幕方向</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * orientation  竖屏：1， 横屏：0 其他值：不指定方向
     * <p>
     * <b>返回：</b>
     * </p>
     */
    public static void setOrientation(final EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        final String orientation = params.optString("orientation");
        wv.post(new Runnable() {
            @Override
            public void run() {
                // Only the strings 1 and 0 pick a fixed orientation; any other value, including a
                // missing one, sets SCREEN_ORIENTATION_UNSPECIFIED.
                if ("1".equals(orientation)) {
                    fragemnt.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if ("0".equals(orientation)) {
                    fragemnt.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    fragemnt.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });

    }

    /**
     * <b>说明：页面回到前台时刷新，并保留回调用于通知页面</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * <p>
     * <b>返回：</b>
     * </p>
     */
    public static void setResumeCallback(final EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                // The fragment is flagged to refresh on resume and keeps the callback under
                // setResumeCallback; the same callback object is answered now and can be used
                // again later.
                fragemnt.setIsResumeRefreshPage(true);
                fragemnt.setEjsCallback(callback, "setResumeCallback");
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });

    }

    /**
     * <b>说明：当页面从后台回到前台时重新加载页面</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * <p>
     * <b>返回：</b>
     * </p>
     */
    @Deprecated
    public static void setResumeReload(final EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {

        wv.post(new Runnable() {
            @Override
            public void run() {
                // Same flag as setResumeCallback but no callback is kept, so the page gets no
                // later notice.
                fragemnt.setIsResumeRefreshPage(true);
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });

    }

    /**
     * <b>说明：设置是否启用下拉刷新控件</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * swipeRefreshEnable 是否启用
     * <p>
     * <b>返回：</b>
     * </p>
     */
    public static void setSwipeRefreshEnable(final EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        // optBoolean defaults to false, so a missing swipeRefreshEnable turns pull-to-refresh off.
        final boolean swipeRefreshEnable = params.optBoolean("swipeRefreshEnable");
        wv.post(new Runnable() {
            @Override
            public void run() {
                // The fragment receives the flag together with the callback and a name, and
                // success is sent at once as well.
                fragemnt.setSwipeRefreshEnable(swipeRefreshEnable, callback, "setSwipeRefreshEnable");
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * <b>说明：弹出以窗口形式显示的选择对话框</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * items 数据，多个按钮之间使用,分隔
     * cancelable 是否可以取消弹框，默认可以取消
     * <p>
     * <b>返回：</b>
     * </p>
     * which 点击的序号
     */
    public static void showActionsheet(EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        String items = params.optString("items");
        // Items are split on commas, so an item cannot contain one; an empty items string still
        // yields a single empty entry.
        final String[] itemArr = items.split(",");
        // The sheet is cancelable unless the value is exactly 0.
        final boolean cancelable = !"0".equals(params.optString("cancelable"));
        wv.post(new Runnable() {
            @Override
            public void run() {
                ActionSheetDialog actionSheetDialog = new ActionSheetDialog(fragemnt.getActivity());
                actionSheetDialog.setCancelText("取消");
                actionSheetDialog.setItems(itemArr);
                actionSheetDialog.setItemClickListener(new ActionSheetDialog.ActionSheetItemListener() {
                    @Override
                    public void onItemClick(int which) {
                        try {
                            JSONObject res = new JSONObject();
                            res.put("which", which);
                            callback.apply(JSBridge.getSuccessJSONObject(res));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                actionSheetDialog.setCancelable(cancelable);
                actionSheetDialog.show();
            }
        });

    }

    /**
     * <b>说明：显示确认对话框</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * title 标题
     * message 提示信息
     * cancelable 是否可以取消弹框，默认可以取消
     * btn1 按钮1
     * btn2 按钮2
     * <p>
     * <b>返回：</b>
     * </p>
     */
    public static void showConfirmDialog(final EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        final String title = params.optString("title");
        final String message = params.optString("message");
        final boolean cancelable = !"0".equals(params.optString("cancelable"));
        final String btn1 = params.optString("btn1");
        final String btn2 = params.optString("btn2");
        wv.post(new Runnable() {
            @Override
            public void run() {
                // Both buttons run the same handler body, so the page tells them apart only by the
                // which value passed to the listener.
                DialogUtil.showCustomConfirmDialog(fragemnt.getActivity(), title, message, cancelable, btn1, btn2,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    JSONObject res = new JSONObject();
                                    res.put("which", which);
                                    callback.apply(JSBridge.getSuccessJSONObject(res));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    JSONObject res = new JSONObject();
                                    res.put("which", which);
                                    callback.apply(JSBridge.getSuccessJSONObject(res));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        });

    }

    /**
     * <b>说明：选择日期对话框</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * title 标题
     * datetime 初始显示时间
     * <p>
     * <b>返回：</b>
     * </p>
     * date 返回时间，格式2016-01-01
     */
    public static void showDatePickDialog(final EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        final String title = params.optString("title");
        final String datetime = params.optString("datetime");
        // The start date is parsed before the post; an empty datetime keeps the current date.
        final Calendar c = Calendar.getInstance();
        if (!TextUtils.isEmpty(datetime)) {
            c.setTime(DateUtil.parseDate(datetime, "yyyy-MM-dd"));
        }
        wv.post(new Runnable() {
            @Override
            public void run() {
                DialogUtil.showDatePicker(fragemnt.getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        try {
                            String dateTime = year + "-";
                            // monthOfYear is zero-based, so one is added, and month and day are
                            // zero-padded to two digits: year 2016, month index 0, day 5 gives
                            // 2016-01-05.
                            dateTime += ((monthOfYear + 1) > 9 ? (monthOfYear + 1) : ("0" + (monthOfYear + 1))) + "-";
                            dateTime += (dayOfMonth > 9 ? dayOfMonth : ("0" + dayOfMonth)) + "";
                            JSONObject res = new JSONObject();
                            res.put("date", dateTime);
                            callback.apply(JSBridge.getSuccessJSONObject(res));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, title, c);
            }
        });
    }

    /**
     * <b>说明：弹出日期时间选择框</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * title1,标题1
     * title2,标题2
     * datetime,初始显示的时间
     * <p>
     * <b>返回：</b>
     * </p>
     * datetime 时间格式，2016-01-01 00:00，
     */
    public static void showDateTimePickDialog(final EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        final String title1 = params.optString("title1");
        final String title2 = params.optString("title2");
        final String datetime = params.optString("datetime");
        // c starts at the current time and is replaced when datetime matches yyyy-MM-dd HH:mm.
        final Calendar c = Calendar.getInstance();
        if (!TextUtils.isEmpty(datetime)) {
            c.setTime(DateUtil.parseDate(datetime, "yyyy-MM-dd HH:mm"));
        }
        wv.post(new Runnable() {
            @Override
            public void run() {
                DialogUtil.showDateTimePicker(fragemnt.getActivity(), c, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Hour and minute overwrite the shared Calendar c, which was also given to
                        // showDateTimePicker; the year, month and day in the reply are whatever c
                        // holds at that point.
                        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        c.set(Calendar.MINUTE, minute);

                        // The result uses the same yyyy-MM-dd HH:mm pattern as the input, e.g.
                        // 2016-01-01 09:05.
                        String dateTime = DateUtil.formatDate(c.getTime(), "yyyy-MM-dd HH:mm");
                        try {
                            JSONObject res = new JSONObject();
                            res.put("datetime", dateTime);
                            callback.apply(JSBridge.getSuccessJSONObject(res));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, title1, title2);
            }
        });
    }

    /**
     * <b>说明：显示Debug信息对话框</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * debugInfo 调试信息
     * <p>
     * <b>返回：</b>
     * </p>
     */
    public static void showDebugDialog(final EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        final String debugInfo = params.optString("debugInfo");
        wv.post(new Runnable() {
            @Override
            public void run() {
                // No title is set and the dialog is always cancelable; neither button sends a
                // reply to the page.
                DialogUtil.showCustomConfirmDialog(fragemnt.getActivity(), null, debugInfo, true, "复制",
                        "发送", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 得到剪贴板管理器
                                ClipboardManager cmb = (ClipboardManager) fragemnt.getActivity()
                                        .getSystemService(Context.CLIPBOARD_SERVICE);
                                // The debug text goes onto the clipboard as a plain-text clip
                                // labelled simple text.
                                cmb.setPrimaryClip(ClipData.newPlainText("simple text", debugInfo));
                            }
                        }, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);
                                intent.putExtra(Intent.EXTRA_TEXT, debugInfo);
                                intent.setType("text/plain");
                                // The send intent is wrapped in a chooser so the user picks the
                                // target app each time.
                                fragemnt.startActivity(Intent.createChooser(intent, "发送"));
                            }
                        });
            }
        });
    }

    /**
     * <b>说明：显示输入框</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * title 标题
     * cancelable 是否可以取消弹框，默认可以取消
     * hint 输入提示信息
     * lines 输入框展示的行数,取值>1时为多行输入，否则为单行输入
     * maxLength 输入框最大可输入的字，0表示不做限制
     * text 初始显示的文字
     * <p>
     * <b>返回：</b>
     * </p>
     */
    public static void showEditTextDialog(final EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {

        final boolean cancelable = !"0".equals(params.optString("cancelable"));
        final String title = params.optString("title");
        final String hint = params.optString("hint");
        // lines and maxLength default to 0 through optInt, meaning a single-line field with no
        // length limit.
        final int lines = params.optInt("lines");
        final int maxLength = params.optInt("maxLength");
        final String text = params.optString("text");

        // The EditText is built before the post with the activity as context and shared by both
        // button handlers, which read it later.
        final EditText et = new EditText(fragemnt.getActivity());
        et.setText(text);
        et.setHint(hint);
        // setSelection puts the cursor after the initial text; text is never null because
        // optString returns an empty string for a missing key.
        et.setSelection(text.length());
        // Multi-line fields get a fixed line count, padding, the framework edit-box background and
        // top gravity so text starts in the first row.
        if (lines > 1) {
            et.setLines(lines);
            et.setPadding(10, 20, 10, 20);
            et.setBackgroundResource(android.R.drawable.editbox_background_normal);
            et.setGravity(Gravity.TOP);
        }
        if (maxLength > 0) {
            // LengthFilter caps input, e.g. maxLength 10 stops at ten characters; it is set after
            // setText, so a longer initial text is not cut.
            InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
            et.setFilters(filters);
        }

        wv.post(new Runnable() {
            @Override
            public void run() {
                DialogUtil.showViewDialog(fragemnt.getActivity(), title, cancelable, et,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {

                                    JSONObject res = new JSONObject();
                                    res.put("which", which);
                                    // The first button returns which together with the trimmed
                                    // content; the second returns only which.
                                    res.put("content", et.getText().toString().trim());
                                    callback.apply(JSBridge.getSuccessJSONObject(res));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    JSONObject res = new JSONObject();
                                    res.put("which", which);
                                    callback.apply(JSBridge.getSuccessJSONObject(res));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        });
    }

    /**
     * <b>说明：弹出通知</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * title 标题
     * message 提示信息
     * <p>
     * <b>返回：</b>
     * </p>
     */
    public static void showMsgDialog(final EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        final String title = params.optString("title");
        final String message = params.optString("message");
        wv.post(new Runnable() {
            @Override
            public void run() {
                // The message is shown through DialogUtil.showHtmlAlert, and success is sent as
                // soon as the dialog is requested, not when it closes.
                DialogUtil.showHtmlAlert(fragemnt.getActivity(), title, message);
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * <b>说明：显示navigation</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * <p>
     * <b>返回：</b>
     * </p>
     */
    public static void showNavigation(EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                // Counterpart of hideNavigation, choosing the bar the same way.
                BaseNavigationBar nb = fragemnt.getActivity() instanceof BaseWebLoaders ? ((BaseWebLoaders) fragemnt.getActivity()).getNbBar() : fragemnt.getNbBar();
                nb.show();
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * <b>说明：弹出以弹窗形式显示的菜单</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * titleItems 数据，文字之间使用,分隔
     * iconItems 图标资源名，使用,分隔，数量须与titleItems一致
     * orientation horizontal：左右弹出菜单 其他值：上下弹出菜单
     * <p>
     * <b>返回：</b>
     * </p>
     */
    public static void showPopupWindow(final EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        final String title = params.optString("titleItems");
        final String icon = params.optString("iconItems");
        // The menu is horizontal only for the exact string horizontal; everything else gives the
        // vertical layout.
        final boolean isHorizontal = "horizontal".equals(params.optString("orientation"));
        wv.post(new Runnable() {
            @Override
            public void run() {
                String message = "";
                if (!TextUtils.isEmpty(title)) {
                    String[] titleItemArr = title.split(",");
                    // Icons need one entry per title, and empty entries are allowed: titles a,b
                    // with icons ",ic_b" give ids 0 and the id of ic_b. String.split drops
                    // trailing empties, so "ic_a," yields one entry and fails the count check.
                    String[] iconItemArr = icon.split(",");
                    if (titleItemArr.length == iconItemArr.length) {
                        int[] iconArr = new int[iconItemArr.length];

                        for (int i = 0; i < iconItemArr.length; i++) {
                            // An empty icon name maps to 0 without a resource lookup.
                            if (TextUtils.isEmpty(iconItemArr[i])) {
                                iconArr[i] = 0;
                            } else {
                                iconArr[i] = ResourceHelper.getDrawableId(iconItemArr[i]);
                            }

                        }
                        // 弹窗依附的控件：右按钮、右侧文字或整个导航栏，取第一个可见的
                        View v = fragemnt.getActivity() instanceof BaseWebLoaders ? ((BaseWebLoaders) fragemnt.getActivity()).getNbBar().nbRight : fragemnt.getNbBar().nbRight;

                        // When the host activity is a BaseWebLoaders, all anchor candidates come
                        // from the activity's bar.
                        if (v.getVisibility() != View.VISIBLE) {
                            BaseNavigationBar nb = fragemnt.getActivity() instanceof BaseWebLoaders ? ((BaseWebLoaders) fragemnt.getActivity()).getNbBar() : fragemnt.getNbBar();
                            v = nb.nbRightText;

                            if (v.getVisibility() != View.VISIBLE) {
                                v = nb.root;
                            }
                        }
                        if (isHorizontal) {
                            PullMenu2Popup popup = new PullMenu2Popup(fragemnt.getActivity(), v,
                                    titleItemArr, iconArr, new IconClickListener() {

                                @Override
                                public void iconClick(int which) {
                                    try {
                                        JSONObject res = new JSONObject();
                                        res.put("which", which);
                                        callback.apply(JSBridge.getSuccessJSONObject(res));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            });
                            // The horizontal menu gets one column per title, so all items sit in a
                            // single row.
                            popup.setColumnCount(titleItemArr.length);
                            popup.show();

                        } else {
                            PullMenu2Popup actionMenu = new PullMenu2Popup(fragemnt.getActivity(),
                                    v, titleItemArr, iconArr, new IconClickListener() {
                                @Override
                                public void iconClick(int which) {
                                    try {
                                        JSONObject res = new JSONObject();
                                        res.put("which", which);
                                        callback.apply(JSBridge.getSuccessJSONObject(res));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            actionMenu.show();
                        }
                    } else {
                        // A title and icon count mismatch fails before any popup is built.
                        message = "参数不合法";
                        callback.apply(JSBridge.getFailJSONObject(message));
                    }
                } else {
                    message = "titleItems参数不能为空";
                    callback.apply(JSBridge.getFailJSONObject(message));
                }


            }
        });

    }

    /**
     * <b>说明：显示加载进度圈</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * <p>
     * <b>返回：</b>
     * </p>
     */
    public static void showProgress(final EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                // Shows the fragment's progress indicator on the UI thread and replies at once.
                fragemnt.showProgress();
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * <b>说明：显示搜索栏</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * hint 提示信息
     * <p>
     * <b>返回：</b>
     * </p>
     */
    public static void showSearchBar(final EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        final String hint = params.optString("hint");
        wv.post(new Runnable() {
            @Override
            public void run() {
                fragemnt.getSearchBar().show();
                if (!TextUtils.isEmpty(hint)) {
                    // The hint is set by finding etKeyWord in the fragment's root view; if that
                    // view is absent the bar shows without the new hint.
                    EditText etKeyWord = (EditText) fragemnt.getRootView().findViewById(R.id.etKeyWord);
                    if (etKeyWord != null) {
                        etKeyWord.setHint(hint);
                    }
                }
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * <b>说明：弹出对话框式选择菜单</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * type 1:网格布局;0:列表布局;
     * columns 网格的列数，只有type为1时才有效
     * title 对话框标题
     * items 展现的按钮，多个按钮之间使用,分隔
     * cancelable 是否可以取消弹框，默认可以取消
     * isMultiSelect 是否是多选
     * checkState 初始显示的选择状态，各个值之间使用,分隔，例如"0,1,0,1"
     * <p>
     * <b>返回：</b>
     * </p>
     */
    public static void showSelectedDialog(final EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        // type defaults to 0 for a list and columns to 3; columns only matters for the grid.
        final int type = params.optInt("type", 0);
        final int columns = params.optInt("columns", 3);
        final String title = params.optString("title");
        final boolean cancelable = !"0".equals(params.optString("cancelable"));
        String items = params.optString("items");
        final String[] itemArr = items.split(",");
        final boolean isMultiSelect = params.optBoolean("isMultiSelect", false);

        String checkState = params.optString("checkState");
        final String[] checkStateFinal;
        if (!TextUtils.isEmpty(checkState)) {
            // The values are later compared against the string 1, so anything else counts as
            // unchecked.
            checkStateFinal = params.optString("checkState").split(",");
        } else {
            checkStateFinal = null;
        }
        wv.post(new Runnable() {
            @Override
            public void run() {

                if (isMultiSelect) {
                    // isMultiSelect is checked before type, so multi-select ignores the grid
                    // setting. A checkState whose count differs from items fails at once; no
                    // checkState starts all unchecked. Example: items a,b,c with 0,1 fails; with
                    // 0,1,0 only b starts checked.
                    if (checkStateFinal != null && checkStateFinal.length != itemArr.length) {
                        callback.apply(JSBridge.getFailJSONObject("参数错误"));
                        return;
                    }
                    final boolean[] isCheckeds = new boolean[itemArr.length];
                    for (int i = 0; i < itemArr.length; i++) {
                        isCheckeds[i] = checkStateFinal != null && "1".equals(checkStateFinal[i]);
                    }

                    DialogUtil.showMultiChoiceDialog(fragemnt.getActivity(), title, cancelable, itemArr,
                            isCheckeds, new DialogInterface.OnMultiChoiceClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                    // The array is updated on every toggle, so it mirrors the
                                    // dialog and is what the confirm button reports.
                                    isCheckeds[which] = isChecked;
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        String choiceState = "";
                                        for (int i = 0; i < isCheckeds.length; i++) {
                                            // Builds a comma list in item order: a checked, b
                                            // unchecked, c checked gives 1,0,1.
                                            choiceState = choiceState + (isCheckeds[i] ? "1" : "0");
                                            if (i < isCheckeds.length - 1) {
                                                choiceState += ",";
                                            }
                                        }
                                        JSONObject res = new JSONObject();
                                        res.put("choiceState", choiceState);
                                        callback.apply(JSBridge.getSuccessJSONObject(res));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, null);
                } else {

                    if (type == 1) {
                        // Grid mode puts a GridView in a plain AlertDialog, binding each item's
                        // text to R.id.tv in the ejs_simple_adapter layout.
                        final GridView gv = new GridView(fragemnt.getActivity());
                        gv.setNumColumns(columns);
                        List<Map<String, Object>> listData = new ArrayList<>();
                        for (String str : itemArr) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("itemText", str);
                            listData.add(map);
                        }
                        SimpleAdapter adapter = new SimpleAdapter(fragemnt.getActivity(), listData, R.layout.ejs_simple_adapter,
                                new String[]{"itemText"}, new int[]{R.id.tv});

                        gv.setAdapter(adapter);
                        AlertDialog.Builder ad = new AlertDialog.Builder(fragemnt.getActivity());
                        ad.setCancelable(cancelable);
                        if (!TextUtils.isEmpty(title)) {
                            ad.setTitle(title);
                        }
                        ad.setView(gv);
                        // The dialog is created before the click listener is set so the listener
                        // can dismiss it after replying with the clicked position.
                        final AlertDialog dialog = ad.create();
                        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                try {
                                    JSONObject res = new JSONObject();
                                    res.put("which", position);
                                    callback.apply(JSBridge.getSuccessJSONObject(res));
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        dialog.show();
                    } else {
                        // List mode delegates to DialogUtil.showListDialog and replies with the
                        // clicked index.
                        DialogUtil.showListDialog(fragemnt.getActivity(), title, cancelable, itemArr,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            JSONObject res = new JSONObject();
                                            res.put("which", which);
                                            callback.apply(JSBridge.getSuccessJSONObject(res));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }

                }
            }
        });

    }

    /**
     * <b>说明：选择时间对话框</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * title 标题
     * datetime 初始显示的时间
     * <p>
     * <b>返回：</b>
     * </p>
     * time 返回时间，格式10:20
     */
    public static void showTimePickDialog(final EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        final String title = params.optString("title");
        final String datetime = params.optString("datetime");
        final Calendar c = Calendar.getInstance();
        if (!TextUtils.isEmpty(datetime)) {
            // A datetime containing a space is read as yyyy-MM-dd HH:mm, otherwise as HH:mm, so
            // both 09:30 and 2016-01-01 09:30 start the picker at 09:30.
            c.setTime(DateUtil.parseDate(datetime,
                    datetime.contains(" ") ? "yyyy-MM-dd HH:mm" : "HH:mm"));
        }
        wv.post(new Runnable() {
            @Override
            public void run() {
                DialogUtil.showTimePicker(fragemnt.getActivity(), title, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        try {
                            // Hour and minute are zero-padded, so 9 and 5 give 09:05.
                            String hour = hourOfDay < 10 ? "0" + hourOfDay : hourOfDay + "";
                            String min = minute < 10 ? "0" + minute : minute + "";
                            JSONObject res = new JSONObject();
                            res.put("time", hour + ":" + min);
                            callback.apply(JSBridge.getSuccessJSONObject(res));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, c);
            }
        });
    }

    /**
     * <b>说明：停止下拉刷新</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * <p>
     * <b>返回：</b>
     * </p>
     */
    public static void stopSwipeRefresh(final EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                // Stops the fragment's pull-to-refresh animation and replies at once.
                fragemnt.stopSwipeRefresh();
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * <b>说明：调用系统分享</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * shareTitle  分享标题
     * shareURL  分享地址
     * shareImgBase64  分享图片base64，可不填
     * SDPath  分享的本地文件路径，可不填
     * <p>
     * <b>返回：</b>
     * <p/>
     */
    public static void sysShare(final EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        final String shareTitle = params.optString("shareTitle");
        final String shareURL = params.optString("shareURL");
        final String shareImgBase64 = params.optString("shareImgBase64");
        params.optString("shareImgURL");
        final String SDPath = params.optString("SDPath");
        wv.post(new Runnable() {
            @Override
            public void run() {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // EXTRA_TEXT starts as the title alone and is replaced by title, newline and URL
                // when a URL is given.
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareTitle);
                if (!TextUtils.isEmpty(shareURL)) {
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareTitle + "\n" + shareURL);
                }
                shareIntent.setType("text/plain");
                if (!TextUtils.isEmpty(shareImgBase64)) {
                    try {
                        // The image is written under the app storage path in a cash folder, named
                        // by the current time to the second, e.g. 2016-01-0109:05:07.jpg, so two
                        // shares in the same second use the same name.
                        String filepath = AppUtil.getStoragePath()
                                + "/cash/"
                                + DateUtil.formatDate(new Date(), "yyyy-MM-ddHH:mm:ss")
                                + ".jpg";
                        // The Base64 text is decoded with DEFAULT flags and written as bytes; a
                        // bad encoding or failed write is printed and the share continues as plain
                        // text.
                        FileSizeFormatter.writeBytes(Base64.decode(shareImgBase64, Base64.DEFAULT), filepath);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileOpener.getUri(new File(filepath)));
                        shareIntent.setType("image/*");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
                if (!TextUtils.isEmpty(SDPath)) {
                    // The SDPath stream is set after the image, so it replaces the decoded image
                    // as EXTRA_STREAM when both are given, while the type stays as set above.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileOpener.getUri(new File(SDPath)));
                }
                fragemnt.startActivity(Intent.createChooser(shareIntent, "发送"));
                // Success is sent once the chooser is started, whatever the user then picks.
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * <b>说明：弹出提示信息</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * message 提示信息
     * duration long：长时间显示，其他值：短时间显示
     * <p>
     * <b>返回：</b>
     * </p>
     */
    public static void toast(final EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        final String message = params.optString("message");
        final String duration = params.optString("duration");
        wv.post(new Runnable() {
            @Override
            public void run() {
                // The match ignores case, so LONG and Long also select the long toast.
                if ("long".equalsIgnoreCase(duration)) {
                    ToastHelper.showLong(fragemnt.getActivity(), message);
                } else {
                    ToastHelper.show(fragemnt.getActivity(), message);
                }
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * <b>说明：版本更新</b>
     * <p>
     * <b>入参：</b>
     * </p>
     * <p>
     * <b>返回：</b>
     * </p>
     */
    public static void updateApp(final EJSFragment fragemnt, WebView wv, JSONObject params, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                // The toast in deal runs only when the checker calls it; success is sent right
                // after the check starts, not after it ends.
                UpdateChecker.checkForUpdate(fragemnt.getActivity(), new UpdateCallback() {
                    @Override
                    public void deal() {
                        ToastHelper.show(fragemnt.getActivity(), "当前已经是最新版本");
                    }
                });
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }


}
