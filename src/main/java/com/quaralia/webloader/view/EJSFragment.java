/*
 * Hosts a web page in a WebView and wires it to native features: a JavaScript prompt bridge, file
 * and photo pickers, downloads, pull-to-refresh, a search bar, navigation-bar buttons and a
 * segment control. initView builds the views and WebView settings, then initData applies the
 * EJSModel and loads model.pageUrl, so the model must be set before the fragment's activity is
 * created. Page code registers Callback objects by string key; later native events (resume,
 * refresh, activity results, picked images) look them up in that map and answer the page. A Timer
 * started on each page load shows a timeout status unless finish or error cancels it first.
 */
package com.quaralia.webloader.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.InjectView;

import com.quaralia.actionsheet.ActionSheetDialog;
import com.quaralia.frame.R;
import com.quaralia.frame.app.theme.ThemeHelper;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.controls.ActionBarSeg;
import com.quaralia.frame.core.controls.SearchBar;
import com.quaralia.frame.core.controls.SegmentListener;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.download.FileTransferListener;
import com.quaralia.frame.core.download.FileTransferManager;
import com.quaralia.frame.core.utils.DeviceHelper;
import com.quaralia.frame.core.file.FileOpener;
import com.quaralia.frame.core.file.FileSizeFormatter;
import com.quaralia.frame.core.resource.ResourceHelper;
import com.quaralia.frame.core.utils.MessageReadHelper;
import com.quaralia.frame.core.utils.PhotoSelector;
import com.quaralia.mobileoa.action.DownloadDao;
import com.quaralia.mobileoa.actys.MOABaseFragment;
import com.quaralia.webloader.jsbridge.BridgeImpl;
import com.quaralia.webloader.jsbridge.Callback;
import com.quaralia.webloader.jsbridge.JSBridge;
import com.quaralia.webloader.model.EJSModel;
import com.briralin.FileChooseActivity;
import com.google.zxing.integration.android.IntentIntegrator;
import com.selectphotos.helper.ImageSelectHelper;
import com.selectphotos.model.ImageItem;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class EJSFragment extends MOABaseFragment implements ActionSheetDialog.ActionSheetItemListener, SearchBar.OnSearchListener, SegmentListener {

    /**
     * Code passed with activity-result replies to the page; 2 and 3 tag swipe-refresh and resume
     * replies.
     */
    public static final int ActivityResult_CODE = 4;
    private static final int SwipeOnRefresh_CODE = 2;
    private static final int ResumOnRefresh_CODE = 3;

    /**
     * Loaded on teardown; onPageStarted compares against it so that load shows no progress bar.
     */
    private final String emptyUrl = "about:blank";
    /**
     * Page configuration read in initData and by the WebView callbacks; a default EJSModel is
     * created if none was set.
     */
    public EJSModel model;
    @InjectView(R.id.wv)
    public EJSWebView wv;
    @InjectView(R.id.llContent)
    public LinearLayout llContent;
    private SearchBar searchBar;
    // 页面加载超时时间（毫秒）
    private int loadUrlTimeout = 20 * 1000;
    @InjectView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    // 是否返回回退刷新页面
    private boolean isResumeRefreshPage = false;
    private PhotoSelector photoSelector;

    //下载链接
    private DownloadDao downLoadAction;
    private String downloadUrl;
    private FileTransferListener transferListener;

    /**
     * Labels for the action sheet currently shown; their meaning depends on whichTag, and
     * onItemClick indexes into them by position.
     */
    private String[] items;

    /**
     * Default is 4112, distinct from the camera, image and file codes 4097 to 4099;
     * setIntentRequestCode can replace it so onActivityResult routes that request to the openLocal
     * or openPage callback.
     */
    private int INTENT_REQUEST_CODE = 4096 + 0x10;
    /**
     * Page callbacks keyed by action name, such as setResumeCallback, selectPics, openScan or
     * setSwipeRefreshEnable; a new registration under the same key replaces the old one.
     */
    private HashMap<String, Callback> callbacks = new HashMap<String, Callback>();

    /**
     * False until the first onPageFinished and reset before each reload; it decides whether links
     * open a chooser, whether progress hides on finish and whether a load error shows the failure
     * status.
     */
    private boolean isLoadFinish = false;

    private void dealOpenFileChooser(String type) {
        whichTag = 0;
        String types = TextUtils.isEmpty(type) ? "image_camera" : "*/*".equals(type) ? "image_camera_file" : type.split("/")[0];
        // String replacement maps image to album, camera to take photo and file to file, and the
        // underscore separates menu entries.
        items = types.replace("image", "相册").replace("camera", "拍照").replace("file", "文件").split("_");

        // A single known label launches its picker at once; a single unknown non-empty label
        // answers the page with null so its file input is not left waiting.
        if ((items.length) == 1) {
            if ("拍照".equals(items[0])) {
                photoSelector.takePhoto(this, CAMERA_REQUEST_CODE);
                return;
            } else if ("相册".equals(items[0])) {
                photoSelector.pickPhoto(this, IMAGE_REQUEST_CODE);
                return;
            } else if ("文件".equals(items[0])) {
                FileChooseActivity.start(this, FILE_REQUEST_CODE, ThemeHelper.getCurrentTheme().navBarImage,
                        ThemeHelper.getCurrentTheme().textColor);
                return;
            } else if (!TextUtils.isEmpty(items[0])) {
                // 不支持的类型，直接回传null
                filePathCallback(null);
                return;
            }
        }

        // Reached with several labels or with one empty label, in which case showSelect
        // substitutes its default menu.
        showSelect();
    }

    /**
     * Delivers the result to whichever chooser callback is pending and clears it, so each chooser
     * request is answered once; the older single-Uri callback gets only the first Uri, or null.
     */
    private void filePathCallback(Uri[] data) {
        if (this.mFilePathCallback != null) {
            this.mFilePathCallback.onReceiveValue(data);
            this.mFilePathCallback = null;
        }
        if (this.filePathCallback != null) {
            this.filePathCallback.onReceiveValue(data == null ? null : data[0]);
            this.filePathCallback = null;
        }
    }

    /**
     * When returning to the page, either lets the page handle refresh itself or reloads, and
     * otherwise delivers any pending multi-image selection.
     */
    @Override
    public void onResume() {
        super.onResume();
        // A registered setResumeCallback takes precedence over reloading; reloading resets
        // isLoadFinish so the next finish is treated as a first load.
        if (isResumeRefreshPage) {
            Callback callback = callbacks.get("setResumeCallback");
            if (callback != null) {
                callback.apply(JSBridge.getJSONObject(ResumOnRefresh_CODE, "", null));
            } else {
                isLoadFinish = false;
                wv.reload();
            }
        } else if (callbacks.get("selectPics") != null) {
            Callback callback = callbacks.get("selectPics");
            try {
                JSONArray pics = new JSONArray();
                for (ImageItem item : ImageSelectHelper.selectedImages) {
                    pics.put(item.imagePath);
                }
                JSONObject json = new JSONObject();
                json.putOpt("path", pics);
                callback.apply(JSBridge.getJSONObject(ActivityResult_CODE, "", json));
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Removed in finally so the selection is delivered at most once, even if building
                // the JSON fails.
                callbacks.remove("selectPics");
            }

        }
    }

    /**
     * Load-timeout timer; started in onPageStarted and cancelled by onPageFinished, loadError or
     * its own task.
     */
    private Timer timer;

    /**
     * Registers the bridge classes, applies the model to the navigation bar and search bar, then
     * starts the first load.
     */
    private void initData() {
        JSBridge.register("epoint_bridge", BridgeImpl.class);
        if (model == null) {
            model = new EJSModel();
        }
        if (!TextUtils.isEmpty(model.customAPIPath)) {
            try {
                // The custom API class is loaded by name; if it cannot be found the error is only
                // logged and the built-in bridge still works.
                Class cls = Class.forName(model.customAPIPath);
                JSBridge.register("custom_epoint_bridge", cls);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (!model.showNavigation) {
            getNbBar().hide();
        }
        if (!TextUtils.isEmpty(model.pageTitle)) {
            if (model.pageTitle.contains(",")) {
                ActionBarSeg segControl = new ActionBarSeg(getActivity(), this, model.pageTitle.split(","),
                        R.drawable.frm_nav_tab_bg, 0);
                getNbBar().addNBCustomView(segControl.build());
            } else {
                getNbBar().setNBTitle(model.pageTitle);
            }
        }
        if (!model.showBackButton) {
            getNbBar().nbBack.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(model.nbRightText)) {
            getNbBar().nbRightText.setVisibility(View.VISIBLE);
            getNbBar().nbRightText.setText(model.nbRightText);
        }
        if (!TextUtils.isEmpty(model.nbRightImage)) {
            getNbBar().nbRight.setVisibility(View.VISIBLE);
            getNbBar().nbRight.setImageResource(ResourceHelper.getDrawableId(model.nbRightImage));
        }
        if (!model.showSearchBar) {
            searchBar.hide();
        }
        // The network check applies only to URLs starting with http; local pages load even
        // offline.
        if (model.pageUrl.startsWith("http") && !DeviceHelper.isNetworkAvailable(getContext())) {
            showStatus(ThemeHelper.getWifiIcon(), ThemeHelper.getNoNetworkMessage());
        } else {
            wv.loadUrl(model.pageUrl);
        }
    }

    /**
     * Builds the layout, the search bar and pull-to-refresh, WebView settings and the download
     * listener; it must run before initData, which uses searchBar and wv.
     */
    private void initView() {
        setLayout(R.layout.activity_base_web_loader);
        String bgcolor = ConfigStore.getValue("FrmConfigKeys_EjsBgColor");
        // An empty config value gives colour 0, a fully transparent background.
        llContent.setBackgroundColor(TextUtils.isEmpty(bgcolor) ? 0 : Color.parseColor(bgcolor));
        // Kept hidden until onPageFinished so a blank or half-rendered page is not shown.
        wv.setVisibility(View.INVISIBLE);
        searchBar = new SearchBar(getRootView(), this);
        // A pull clears the search text and asks the page to refresh through setSwipeRefreshEnable
        // with code 2; the spinner keeps running until stopSwipeRefresh is called.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                searchBar.clear();
                Callback callback = callbacks.get("setSwipeRefreshEnable");
                if (callback != null) {
                    callback.apply(JSBridge.getJSONObject(SwipeOnRefresh_CODE, "", null));
                }
            }
        });
        //给状态栏添加点击事件
        getStatusItem().getIvStatus().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Tapping the status image retries the original page as a fresh first load.
                hideStatus();
                isLoadFinish = false;
                wv.loadUrl(model.pageUrl);
            }
        });
        // Pull-to-refresh starts disabled and stays so until the page enables it with a callback.
        setSwipeRefreshEnable(false, null, "setSwipeRefreshEnable");
        //webView 设置
        setUpWebViewDefaults();

        photoSelector = new PhotoSelector();
        downLoadAction = new DownloadDao(getActivity());

        //注册下载监听
        FileTransferManager.getInstance(getActivity()).addListener(transferListener = new FileTransferListener() {

            // Each handler posts its UI work through runOnUiThread so it runs on the main thread
            // whatever thread the manager reports from; progress events are ignored.
            @Override
            public void onStart(long taskId, int fileSize) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoading();
                    }
                });

            }

            @Override
            public void onPanse(long taskId) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                });

            }

            @Override
            public void onPercent(long taskId, final int finishSize, final int fileSize) {

            }

            // A finished download is opened with FileOpener if the file is present at the reported
            // path, otherwise a file-not-found toast is shown.
            @Override
            public void onFinish(long taskId, final String path) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        File file = new File(path);
                        if (file.exists()) {
                            FileOpener.openFile(getActivity(), file);
                        } else {
                            ToastHelper.show(getActivity(), "文件不存在");
                        }
                    }
                });

            }

            @Override
            public void onError(long taskId, String error) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                });

            }
        });
    }

    public SearchBar getSearchBar() {
        return searchBar;
    }

    /**
     * 设置状态升，全屏和非全屏
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setStatusBarVisibility(boolean visible) {
        // setFlags with FLAG_FULLSCREEN as the mask only touches that bit: 0 clears it to show the
        // status bar, the flag itself sets it for fullscreen.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getActivity().getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 设置WebView默认属性
     */
    private void setUpWebViewDefaults() {
        // 获取WebView-settings以便于后续进行配置
        WebSettings settings = wv.getSettings();
        //获取UA
        settings.setUserAgentString(settings.getUserAgentString() + " EpointEJS/" + MessageReadHelper.getVersionName(getContext()));
        // 启用JS机制以支持为JS调用
        settings.setJavaScriptEnabled(true);
        // 设置浏览器不保存密码
        settings.setSavePassword(false);

        //自适应屏幕
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        //设置支持缩放
        settings.setBuiltInZoomControls(true);
        // 设置使用默认缓存策略
        settings.setCacheMode(-1);
        settings.setDomStorageEnabled(true);
        settings.setAppCachePath(getActivity().getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setDisplayZoomControls(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  //只能在4.4以上平台才能被debug
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Page lifecycle handling: visibility, progress bar, the load-timeout timer, error
        // reporting and interception of navigation.
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                if (wv != null) {
                    wv.setVisibility(View.VISIBLE);
                }
                // The first finish hides progress only when autoHideLoading is set; every later
                // finish hides it.
                if (isLoadFinish || model.autoHideLoading) {
                    hideProgress();
                }
                // Set after the check above, so only finishes after the first one hide progress
                // unconditionally.
                isLoadFinish = true;
                // 页面加载完成，取消超时计时
                if (null != timer) {
                    timer.cancel();
                    timer.purge();
                    timer = null;
                }
            }

            @Override
            public void onPageStarted(final WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // No progress bar for the blank teardown page, when the model disables it, or
                // while the pull-to-refresh spinner already shows activity.
                if (swipeRefreshLayout != null && !emptyUrl.equals(url) && model.showLoadProgress
                        && !swipeRefreshLayout.isRefreshing()) {
                    showProgress();
                }
                // 取消之前的超时计时，重新开始计时
                if (null != timer) {
                    timer.cancel();
                    timer.purge();
                    timer = null;
                }

                // One timer per load; the task cancels its own timer and then switches to the
                // WebView's UI thread to hide progress and show the timeout status.
                timer = new Timer();
                TimerTask task = new TimerTask() {
                    public void run() {
                        timer.cancel();
                        timer.purge();
                        timer = null;
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                                showStatus(R.drawable.icon_404, "页面加载超时");
                            }
                        });
                    }
                };
                // First run after loadUrlTimeout, 20000 ms by default; the self-cancel inside the
                // task stops any further runs.
                timer.schedule(task, loadUrlTimeout, 1);
            }

            @SuppressWarnings("MissingPermission")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                loadError(failingUrl, errorCode, description);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // This overload forwards only on API 23 and later, where WebResourceError provides
                // the code and description.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    loadError(request.getUrl().toString(), error.getErrorCode(), error.getDescription().toString());
                }

            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // HTTP failures pass the status as the error code, e.g. a 404 on an image reaches
                // the page but shows no failure status, since that is limited to model.pageUrl.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    loadError(request.getUrl().toString(), errorResponse.getStatusCode(), errorResponse.getReasonPhrase());
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时取消加载
                handler.cancel();
            }

            // Every URL is handled here and true is always returned, so the WebView never
            // navigates on its own.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("tel:")) {
                    // substring(4) removes the four-character scheme, e.g. "tel:10086" gives
                    // "10086"; SMS opens with an empty body.
                    String phone = url.substring(4);
                    DeviceHelper.call(getActivity(), phone);
                    return true;
                } else if (url.startsWith("sms:")) {
                    String phone = url.substring(4);
                    DeviceHelper.sendSms(getActivity(), phone, "");
                    return true;
                } else {
                    // After the first load, http links are offered as open in browser or download
                    // unless model.hrefEnable allows in-place navigation.
                    if (isLoadFinish && url.startsWith("http") && !model.hrefEnable) {
                        downloadUrl = url;
                        whichTag = 1;
                        items = new String[]{"外部浏览器打开", "本地下载"};
                        showSelect();
                        return true;
                    }
                    // Other links, including the first page's redirects before isLoadFinish is
                    // set, load in this same WebView.
                    view.loadUrl(url);
                    return true;
                }
            }

        });
        // JavaScript prompts act as the bridge channel, and file inputs are routed to the native
        // pickers.
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                      JsPromptResult result) {
                // The prompt message is the bridge call; its return string is confirmed as the
                // prompt result and returning true suppresses the prompt dialog.
                String res = JSBridge.callJava(EJSFragment.this, view, message);
                result.confirm(res);
                return true;
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // Stored before dealOpenFileChooser runs so the chosen file, or null, can be
                // returned later; only the first accept type is used.
                mFilePathCallback = filePathCallback;
                String type = "";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String[] types = fileChooserParams.getAcceptTypes();
                    type = types.length > 0 ? types[0] : "";
                }
                dealOpenFileChooser(type);
                return true;
            }

            // These overloads have no @Override as they are not part of the public WebChromeClient
            // API; they store the single-Uri callback used by filePathCallback.
            public void openFileChooser(ValueCallback<?> valueCallback, String accepType) {
                filePathCallback = valueCallback;
                dealOpenFileChooser(accepType);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                filePathCallback = valueCallback;
                dealOpenFileChooser(acceptType);
            }
        });
    }

    /**
     * Pending chooser callback of the array form, set by onShowFileChooser and cleared once
     * answered.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Pending single-Uri chooser callback, set by the openFileChooser overloads.
     */
    private ValueCallback filePathCallback;
    /**
     * 0 when items hold file-source labels, 1 when they hold the open-in-browser and download
     * choices.
     */
    private int whichTag;
    private static final int CAMERA_REQUEST_CODE = 4096 + 1;
    private static final int IMAGE_REQUEST_CODE = 4096 + 2;
    private static final int FILE_REQUEST_CODE = 4096 + 3;

    /**
     * Converts a picked path to a one-element Uri array, or null with a toast if the file is
     * missing or larger than 8 MB (8388608 bytes); an empty path returns null silently.
     */
    private Uri[] file2Uri(String path) {

        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            Context mContext = null;
            String toast = "";
            if (file.exists()) {
                if (file.length() <= 1024 * 1024 * 8L) {
                    return new Uri[]{FileOpener.getUri(file)};
                } else {
                    mContext = getContext();
                    toast = "请选择小于8M的文件";
                }
            } else {
                mContext = getActivity();
                toast = "您选择的文件不存在";
            }

            ToastHelper.show(mContext, toast);
        }

        return null;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTheme(R.style.ActionSheetStyleIOS7);
        // initView must come first because initData hides the searchBar and loads into wv, which
        // initView prepares.
        initView();
        initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picker codes answer the pending file chooser; the adjustable intent code and the scan
        // code answer page callbacks.
        switch (requestCode) {
            // Any non-OK result answers the chooser with null so the page's file input is
            // released.
            case CAMERA_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    String filePath = photoSelector.getPhotoPath();
                    filePathCallback(file2Uri(filePath));
                } else {    // 未选择时回传null
                    filePathCallback(null);
                }
                break;
            case IMAGE_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    String filePath = photoSelector.getPickedPath(getActivity(), data);
                    filePathCallback(file2Uri(filePath));
                } else {    // 未选择时回传null
                    filePathCallback(null);
                }
                break;
            case FILE_REQUEST_CODE:

                if (resultCode == Activity.RESULT_OK) {
                    String filePath = data.getStringExtra("path");
                    filePathCallback(file2Uri(filePath));
                } else {    // 未选择时回传null
                    filePathCallback(null);
                }
                break;

            default:
                // Only the code set through setIntentRequestCode is handled here; other unknown
                // codes are ignored.
                if (requestCode != INTENT_REQUEST_CODE) {
                    break;
                }
                // openLocal is preferred and openPage is the fallback; with neither registered the
                // result is dropped.
                Callback openLocal = callbacks.get("openLocal");
                if (openLocal == null) {
                    openLocal = callbacks.get("openPage");
                }
                if (openLocal == null) {
                    return;
                }
                try {
                    // resultData is empty when the launched activity returned no Intent.
                    String resultData = data == null ? "" : data.getStringExtra("resultData");
                    JSONObject json = new JSONObject();
                    json.put("resultCode", resultCode);
                    json.put("resultData", resultData);
                    openLocal.apply(JSBridge.getJSONObject(ActivityResult_CODE, "", json));
                    break;
                } catch (JSONException e) {
                    e.printStackTrace();
                    break;
                }

            // Scan results are parsed through IntentIntegrator and sent to the openScan callback.
            case 49374: // 扫码返回
                Callback callback = this.callbacks.get("openScan");
                if (callback == null) {
                    return;
                }
                // A cancelled or failed scan is reported to the page as a failure rather than
                // silently dropped.
                if (resultCode != Activity.RESULT_OK) {
                    callback.apply(JSBridge.getFailJSONObject("取消扫描"));
                    break;
                }
                try {
                    String content = IntentIntegrator.parseActivityResult(requestCode, resultCode, data).getContents();
                    JSONObject json = new JSONObject();
                    json.put("content", content);
                    callback.apply(JSBridge.getJSONObject(ActivityResult_CODE, "", json));
                    break;
                } catch (JSONException e) {
                    e.printStackTrace();
                    break;
                }
        }
    }

    /**
     * Stops page content, detaches from shared services and drops page callbacks when the view
     * goes away.
     */
    @Override
    public void onDestroyView() {
        if (wv != null) {
            wv.loadUrl("about:blank");
        }
        // The listener calls getActivity(), which is unusable after the fragment goes away, so it
        // must leave the shared manager.
        FileTransferManager.getInstance(getActivity()).removeListener(transferListener);
        super.onDestroyView();
        // Also empties the shared image selection that onResume would otherwise report.
        ImageSelectHelper.clearCache();
        callbacks.clear();
    }

    @Override
    public void search(String keyword) {
        // Backslashes are escaped before quotes so the backslashes added for quotes are not
        // doubled, e.g. it's becomes onSearchEJS('it\'s').
        String escaped = keyword.replace("\\", "\\\\").replace("'", "\\'");
        wv.loadUrl("javascript:onSearchEJS('" + escaped + "')");
    }

    /**
     * Registers or replaces the callback the page expects for this key.
     */
    public void setEjsCallback(Callback callback, String key) {
        callbacks.put(key, callback);
    }

    /**
     * Changes the request code that onActivityResult routes to openLocal or openPage, then stores
     * the callback.
     */
    public void setIntentRequestCode(int requestCode, Callback callback, String key) {
        this.INTENT_REQUEST_CODE = requestCode;
        setEjsCallback(callback, key);
    }

    /**
     * @param isResumeRefreshPage the isResumeRefreshPage to set
     */
    public void setIsResumeRefreshPage(boolean isResumeRefreshPage) {
        this.isResumeRefreshPage = isResumeRefreshPage;
    }

    /**
     * @param enable the enable to set
     */
    public void setSwipeRefreshEnable(boolean enable, Callback callback, String key) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(enable);
        }
        // Enabling stores the page's refresh callback; disabling removes it so onRefresh cannot
        // call it.
        if (enable) {
            setEjsCallback(callback, key);
        } else {
            callbacks.remove(key);
        }
    }

    /**
     * 停止刷新
     */
    public void stopSwipeRefresh() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Reports a failed request to the page, stops progress and the timeout timer, and shows a
     * failure status only for the main page before its first finish.
     */
    public void loadError(String failingUrl, int errorCode, String description) {
        hideProgress();
        // The page is told the failing URL and description through a Callback built from the
        // WebView and the error code as a string.
        new Callback(wv, String.valueOf(errorCode)).applyError(failingUrl, description);
        //加载失败直接显示状态栏提示网页服务器异常
        if (!isLoadFinish && failingUrl.equals(model.pageUrl)) {
            showStatus(R.drawable.icon_404, "页面加载失败");
        }
        if (null != timer) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Cancelling the sheet does not come here; it is handled by the dismiss listener in
     * showSelect.
     */
    @Override
    public void onItemClick(int position) {
        if (items == null) {
            return;
        }
        // In menu 0 labels are matched by text because their order depends on the accept type; in
        // menu 1 the position decides.
        switch (whichTag) {
            case 0:
                String name = items[position];
                if ("相册".equals(name)) {
                    photoSelector.pickPhoto(this, IMAGE_REQUEST_CODE);
                } else if ("拍照".equals(name)) {
                    photoSelector.takePhoto(this, CAMERA_REQUEST_CODE);
                } else if ("文件".equals(name)) {
                    FileChooseActivity.start(this, FILE_REQUEST_CODE, ThemeHelper.getCurrentTheme().navBarImage,
                            ThemeHelper.getCurrentTheme().textColor);
                }
                break;
            case 1:
                // Position 0 opens the intercepted link in an external app by ACTION_VIEW,
                // position 1 downloads it, and the transfer listener opens it when finished.
                if (position == 0) {
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(downloadUrl);
                    intent.setData(content_url);
                    getActivity().startActivity(intent);

                } else if (position == 1) {
                    downLoadAction.startDownloadForced(downloadUrl, "", "", true);

                }
                break;
        }
    }

    //展示选择菜单
    private void showSelect() {
        // Falls back to take photo and album when no usable labels exist.
        if (items == null || TextUtils.isEmpty(items[0])) {
            items = new String[]{"拍照", "相册"};
        }
        final ActionSheetDialog menuView = new ActionSheetDialog(getActivity());
        menuView.setCancelText("取消");
        menuView.setItems(items);
        menuView.setItemClickListener(EJSFragment.this);
        menuView.setCanceledOnTouchOutside(true);
        menuView.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface paramDialogInterface) {  // 其他no，压根就没走上传机制，即uri=null
                // Only a cancel answers the chooser with null; after an item click the picker
                // result arrives through onActivityResult instead.
                if (menuView.isCancelled()) {
                    filePathCallback(null);
                }
            }
        });
        menuView.show();
    }

    @Override
    public void onNBBack() {
        super.onNBBack();
        // The page handles back only if it asked to and the content is visible; otherwise the
        // hosting activity closes.
        if (model.isListenerNBBack && getBaseContent().getVisibility() == View.VISIBLE) {
            wv.loadUrl("javascript:onClickBackEJS()");
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onNBRight() {
        super.onNBRight();
        wv.loadUrl("javascript:onClickNBRightEJS()");
    }

    /**
     * The selected segment index is passed as a string, e.g. id 1 calls onChangeSegEJS('1').
     */
    @Override
    public void segAction(int id) {
        wv.loadUrl("javascript:onChangeSegEJS('" + id + "')");
    }

    // 以下为全屏监听
    static class FullscreenHolder extends FrameLayout {
        /**
         * Black backdrop for fullscreen video that also swallows every touch, so views underneath
         * get none.
         */
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    /**
     * Non-null while a fullscreen view is attached to the decor view.
     */
    public View customView;
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Puts a WebView-supplied view fullscreen in landscape over the whole window; only one can be
     * shown at a time.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            // A second request while one is showing is ended at once through its own callback.
            callback.onCustomViewHidden();
            return;
        }
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        FrameLayout.LayoutParams layoutParameters = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // Adding to the decor view places the holder above all of the activity's content,
        // including the navigation bar.
        FrameLayout decorView = (FrameLayout) getActivity().getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(getActivity());
        fullscreenContainer.addView(view, layoutParameters);
        decorView.addView(fullscreenContainer, layoutParameters);
        customView = view;
        setStatusBarVisibility(false);
        customViewCallback = callback;
    }

    // 可自行设置横竖屏
    public void hideCustomView() {
        // Does nothing when no fullscreen view is showing, so repeated calls are harmless.
        if (customView == null) {
            return;
        }

        // model.orientation "1" restores portrait, "0" landscape, and anything else lets the
        // sensor decide.
        if ("1".equals(model.orientation)) {  //竖屏
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if ("0".equals(model.orientation)) {  //横屏
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {  //自动
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        setStatusBarVisibility(true);
        FrameLayout decorView = (FrameLayout) getActivity().getWindow().getDecorView();
        decorView.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        // The WebView is told last, after the container is removed and the fields are cleared.
        customViewCallback.onCustomViewHidden();
        wv.setVisibility(View.VISIBLE);
    }
}
