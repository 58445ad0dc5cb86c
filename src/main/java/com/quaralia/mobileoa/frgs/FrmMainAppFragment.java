/*
 * Shows a grid of app icons from AppInfoDao, and tapping one opens an in-app activity, launches an
 * installed external app, or offers to download a missing one. onActivityCreated builds the
 * adapter, image loader and screen size that onResume and the image callback later use. onResume
 * rebuilds the nav bar (user photo on the left, a popup for mail and schedule on the right) and
 * asks MessageAction for tip counts. Results come back through refresh: tag 1 reloads the app list
 * from AppInfoDao, and tags 196608 and 196609 pass server JSON through ResultDispatcher into the
 * MessageAction created in onResume.
 */
package com.quaralia.mobileoa.frgs;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.quaralia.frame.R;
import com.quaralia.frame.app.WebServiceConfig;
import com.quaralia.frame.app.ResultDispatcher;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.app.EpointBaseActivity;
import com.quaralia.frame.core.controls.IconClickListener;
import com.quaralia.frame.core.controls.PullMenu2Popup;
import com.quaralia.frame.core.download.DownloadThread;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.frame.core.util2.DialogUtil;
import com.quaralia.frame.core.utils.PackageUtil;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.mobileim.database2.IMStorage;
import com.quaralia.mobileoa.adapter.AppIconAdapter;
import com.quaralia.mobileoa.action.RequestUtil;
import com.quaralia.mobileoa.action.AppInfoDao;
import com.quaralia.mobileoa.action.MessageAction;
import com.quaralia.mobileoa.actys.MOABaseFragment;
import com.quaralia.mobileoa.actys.MOAMailEditActivity;
import com.quaralia.mobileoa.actys.MOAMainActivity;
import com.quaralia.mobileoa.actys.MOAScheduleEditActivity;
import com.quaralia.mobileoa.request.AppConfigSyncTask;
import com.quaralia.mobileoa.model.MOAAppConfigModel;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.webloader.BaseWebLoader;
import com.google.gson.JsonObject;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import org.json.JSONObject;

public class FrmMainAppFragment extends MOABaseFragment implements AdapterView.OnItemClickListener,
        DownloadCallbacks.DownloadListener{

    private AppIconAdapter adapter;
    private PullMenu2Popup popupWindow;
    private GridView gv;
    private MessageAction notificationAction;

    /**
     * Starts false, so the first onResume keeps the list onActivityCreated just loaded, and every
     * later resume queries it again.
     */
    private boolean firstEnter;

    private ImageLoader imageLoader;
    /**
     * Screen size in pixels, set in onActivityCreated; onLoadingFailed uses it as the maximum size
     * when it builds the memory-cache key.
     */
    private int width;
    private int height;

    public void loadAppConfig(){
        // The 1 passed here is the same value refresh handles as its tag 1 case, which expects a
        // Boolean and reloads the list when it is true.
        new AppConfigSyncTask(1, this).start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        imageLoader = ImageLoader.getInstance();

        // The adapter is built from the stored app list before the layout exists; loadAppConfig
        // below can refresh that list later.
        adapter = new AppIconAdapter(AppInfoDao.queryVisibleApps(), getContext());

        setLayout(R.layout.frm_mainlayout);

        //load app_config
        loadAppConfig();

        gv = (GridView) findViewById(R.id.gv);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(this);

        if (MOABaseInfo.isWxxEnable() == 1) {
            // Only when isWxxEnable() returns 1, the tab bar tip is set to the unread IM count as
            // text. This relies on the static FrmMainTabbarFragment.mainTabbarFragment already
            // being set.
            FrmMainTabbarFragment.mainTabbarFragment.changeTips(MOABaseInfo.needWXX(), IMStorage.countUnreadMessages() + "");
        }
        //need get size for later loadimage use.
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
    }

    @Override
    public void onItemClick(AdapterView<?>adapterView, View view, int i, long l) {
        try {
            MOAAppConfigModel model = adapter.apps.get(i);

            // Types "1" and "2" start an activity in this app by class name, and type "3" targets
            // another package. A null type, a bad params JSON or an unknown class throws, and the
            // catch at the end swallows it.
            if (model.type.equals("1") || model.type.equals("2")) {
                // A blank class name makes the tap do nothing.
                if(model.className.trim().length() == 0) return;
                Intent intent = new Intent();

                if(!TextUtils.isEmpty(model.params)) {
                    // Each key in params becomes a String intent extra, so numbers and booleans
                    // arrive as their text form.
                    JSONObject jsonObject = new JSONObject( model.params);
                    Iterator<String> iterator = jsonObject.keys();
                    while(iterator.hasNext()){
                        String key = iterator.next();
                        String value = jsonObject.get(key).toString();

                        if(BaseWebLoader.class.getName().equals(model.className.trim()) && key.equals("PAGE_URL")){
                            //merge url.
                            String separator = value.contains("?") ? "&" : "?";
                            value = value + separator + "UserGuid=" + MOABaseInfo.getUserGuid();
                            value += "&UserName=" + MOABaseInfo.getUserDisplayName();
                            value += "&LoginID=" + MOABaseInfo.getUserLoginId();
                        }

                        intent.putExtra(key, value);
                    }
                }

                Class newactivity = Class.forName(model.className);
                intent.setClass(getActivity(), newactivity);
                // "viewtitle" is set after the params loop, so it overrides any params key with
                // the same name.
                intent.putExtra("viewtitle", model.moduleName);
                getActivity().startActivity(intent);
            }else if(model.type.equals("3")) {
                //open external app.
                if(PackageUtil.isAppInstalled(getActivity(), model.packageName)){
                    final ComponentName cn = new ComponentName(model.packageName, model.className);
                    Intent intent = new Intent();
                    intent.setComponent(cn);
                    // NEW_TASK starts the external app in its own task rather than on this app's
                    // back stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                }else{
                    //download external app.
                    final String appName = model.appUrl;

                    // Asks "Download app", "Download <name>?"; the download starts only when the
                    // positive button is pressed.
                    DialogUtil.showConfirmDialog(getActivity(), "下载应用", "是否下载" + appName + "?",
                            true, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String localPath = AppUtil.getStoragePath() + "/apps/" + appName;
                                    // Names that resolve outside the apps folder, such as ones
                                    // containing "../", end the click without downloading or
                                    // showing a message.
                                    if (!isInsideFolder(new File(AppUtil.getStoragePath() + "/apps/"), new File(localPath))) {
                                        return;
                                    }
                                    // The download URL comes from the config URL with
                                    // "androidphone.xml" swapped out. For example,
                                    // .../cfg/androidphone.xml with a.apk gives .../cfg/app/a.apk.
                                    // If the text is absent, String.replace leaves the URL
                                    // unchanged.
                                    String url = MOABaseInfo.getAppConfigUrl().replace("androidphone.xml", "app/" + appName);
                                    DownloadThread fd = new DownloadThread(getActivity(), url, localPath);
                                    fd.start();
                                }
                            }, null);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares canonical paths, so "..", "." and symlinks are resolved before the check, and any
     * IOException counts as outside.
     */
    private static boolean isInsideFolder(File base, File target) {
        try {
            // The trailing separator stops a sibling such as /apps2/x from matching the base /apps
            // through a plain string prefix.
            String basePath = base.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onNBBack() {
        if(getActivity() instanceof MOAMainActivity){
            ((MOAMainActivity)getActivity()).displayLeftMenu();
        }
    }

    @Override
    public void onNBRight() {
        // The popup is built once, on the first tap, and is reused on later taps.
        if(popupWindow == null) {
            String[] itemText = {"写邮件","创建日程"};
            int[] iconIds = { R.drawable.moa_email_add_btn, R.drawable.moa_add_schedule_btn };

            popupWindow = new PullMenu2Popup(getActivity(),getNbBar().nbRight, itemText, iconIds, new IconClickListener() {
                @Override
                public void iconClick(int index) {
                    Intent intent = new Intent();
                    String title = "";
                    // The index follows itemText order: 0 opens the mail editor and 1 opens the
                    // schedule editor. Any other index does nothing.
                    switch(index){
                        case 0:
                            intent.setClass(getContext(), MOAMailEditActivity.class);
                            title = "写邮件";
                            break;
                        case 1:
                            intent.setClass(getContext(), MOAScheduleEditActivity.class);
                            title = "添加日程";
                            break;
                        default:
                            return;
                    }
                    intent.putExtra("viewtitle", title);
                    startActivity(intent);
                }
            });
            popupWindow.setColumnCount(2);
        }
        popupWindow.show();
    }

    @Override
    public void onResume() {
        super.onResume();

        getNbBar().setNBTitle(getString(R.string.app_name));
        getNbBar().nbBack.setVisibility(View.GONE);
        getNbBar().nbRight.setImageResource(R.drawable.frm_nav_bulb);
        getNbBar().nbRight.setVisibility(View.VISIBLE);

        // A fresh header is inflated on each resume; removeAllViews below stops headers from
        // piling up in navLeftCustom.
        FrameLayout headView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.frm_nav_photo, null);

        RoundedImageView ico = (RoundedImageView)headView.findViewById(R.id.icoPhoto);
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNBBack();
            }
        });

        imageLoader.displayImage(RequestUtil.getCurrentPhotoUrl(), ico, WebServiceConfig.getImageOptions(R.drawable.img_man_head_bg), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // put the default head image into the memory cache under this view's key
                String memoryCacheKey = MemoryCacheUtils.generateKey(s, ImageSizeUtils.defineTargetSizeForView(new ImageViewAware((ImageView) view), new ImageSize(width,height)));
                // The key uses the same URL and target-size rule that displayImage uses, so a
                // later display of this URL at this size can find the default head bitmap in the
                // memory cache. An entry that already exists is never overwritten.
                if(imageLoader.getMemoryCache().get(memoryCacheKey) == null) {
                    Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.img_man_head_bg);
                    imageLoader.getMemoryCache().put(memoryCacheKey, b);
                }
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });

        getNbBar().navLeftCustom.removeAllViews();
        getNbBar().navLeftCustom.addView(headView);
        getNbBar().navLeftCustom.setVisibility(View.VISIBLE);

        // The same flag is set to true right after this check, so only the first resume skips the
        // query.
        if(firstEnter){
            adapter.apps = AppInfoDao.queryVisibleApps();
            adapter.notifyDataSetChanged();
        }
        firstEnter = true;

        // A new MessageAction is created on each resume; the refresh cases for tags 196608 and
        // 196609 call into whichever instance was created last.
        notificationAction = new MessageAction(this);

        notificationAction.requestTipCounts();
    }

    @Override
    public void refresh(int tag, Object data) {
        ResultDispatcher messageResultDispatcher;
        switch (tag){
            case 1:
                // data must be a non-null Boolean; a null would throw when it is unboxed.
                if((Boolean)data){
                    adapter.apps = AppInfoDao.queryVisibleApps();
                    adapter.notifyDataSetChanged();
                }
                break;

            case 196608:
                // On business success the tip counts are updated and the grid redrawn, so the
                // icons can show the new numbers. The other two callbacks show "network request
                // timed out" and "server request failed" toasts.
                messageResultDispatcher = new ResultDispatcher((EpointBaseActivity)getActivity(),(JsonObject)data
                        ,new ResultDispatcher.BusinessSuccessCallback() {
                    @Override
                    public void deal() {
                        notificationAction.updateTipCounts((JsonObject)data);

                        adapter.notifyDataSetChanged();
                    }
                },null,new ResultDispatcher.RequestFailedCallback() {
                    @Override
                    public void deal() {
                        ToastHelper.show(getContext()
                                ,"网络请求超时");
                    }
                },new ResultDispatcher.ReturnSuccessCallback() {
                    @Override
                    public void deal() {
                        ToastHelper.show(getContext()
                                ,"服务器请求失败");
                    }
                });
                messageResultDispatcher.dispatch();
                break;

            // Same dispatch pattern as the case above, but success goes to updateSystemAlert and
            // no grid redraw follows.
            case 196609:
                messageResultDispatcher = new ResultDispatcher((EpointBaseActivity)getActivity(),(JsonObject)data
                        ,new ResultDispatcher.BusinessSuccessCallback() {
                    @Override
                    public void deal() {
                        notificationAction.updateSystemAlert((JsonObject) data);
                    }
                },null,new ResultDispatcher.RequestFailedCallback() {
                    @Override
                    public void deal() {
                        ToastHelper.show(getContext()
                                ,"网络请求超时");
                    }
                },new ResultDispatcher.ReturnSuccessCallback() {
                    @Override
                    public void deal() {
                        ToastHelper.show(getContext()
                                ,"服务器请求失败");
                    }
                });
                messageResultDispatcher.dispatch();
                break;
        }
    }
}
