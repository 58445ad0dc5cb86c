/*
 * Static bridge methods that pages call by name through JSBridge. Each one takes the fragment, web
 * view, parameters and callback, posts its work to the web view's queue, and answers the page with
 * a success object. openSetting shows a list dialog built from the setting items; quitUser logs
 * out through WSSBCommonAction and then switches the main activity to tab 0.
 */
package com.quaralia.wssb.utils;

import android.content.DialogInterface;
import android.webkit.WebView;

import com.quaralia.frame.core.util2.DialogUtil;
import com.quaralia.mobileoa.actys.MOABaseFragment;
import com.quaralia.mobileoa.model.SetItem;
import com.quaralia.webloader.jsbridge.Callback;
import com.quaralia.webloader.jsbridge.IBridge;
import com.quaralia.webloader.jsbridge.JSBridge;
import com.quaralia.wssb.action.WSSBCommonAction;
import com.quaralia.wssb.action.WSSBSettingAction;
import com.quaralia.wssb.actys.WSSBMainActivity2;

import java.util.List;

import org.json.JSONObject;

/**
 * 网上申报的定制接口（custom_epoint_bridge）
 */
public class WSSBCustomBridgeImpl implements IBridge
{
    /**
     * 打开设置：软件更新、关于、隐私政策
     */
    public static void openSetting(final MOABaseFragment fragment, final WebView v, final JSONObject param, final Callback callback) {
        // Posting runs the dialog code on the view's UI thread after the prompt call has returned.
        v.post(new Runnable() {
            @Override
            public void run() {
                final List<SetItem> items = new WSSBSettingAction(fragment.getActivity()).initSetItem();
                // Titles keep the order of the items, so the clicked index which selects the
                // matching item's listener.
                String[] titles = new String[items.size()];
                for (int i = 0; i < items.size(); i++) {
                    titles[i] = items.get(i).title;
                }
                DialogUtil.showListDialog(fragment.getActivity(), "设置", true, titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        items.get(which).listener.click();
                    }
                });
                // Success is reported once the dialog is shown, not after an item is picked.
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * 退出登录：清空账户并回到首页
     */
    public static void quitUser(final MOABaseFragment fragment, final WebView v, final JSONObject param, final Callback callback) {
        v.post(new Runnable() {
            @Override
            public void run() {
                // The order is log out, answer the page, then switch tabs; the static
                // WSSBMainActivity2.mainActivity must already be set.
                WSSBCommonAction.quitUser();
                callback.apply(JSBridge.getSuccessJSONObject());
                WSSBMainActivity2.mainActivity.changeItem(0);
            }
        });
    }
}
