/*
 * Builds the three rows of the settings list in display order, each carrying a title and a click
 * action bound to the activity given at construction. The update row shows the current version
 * name as its tip, runs the update check and shows a toast from the check's callback. The about
 * row opens the about screen. The privacy row opens the shared web loader on the privacy page
 * under the stored H5 base address.
 */
package com.quaralia.wssb.action;

import android.app.Activity;
import android.content.Intent;

import com.quaralia.frame.app.UpdateChecker;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.utils.MessageReadHelper;
import com.quaralia.mobileoa.model.SetItem;
import com.quaralia.wssb.actys.WSSBAboutActivity;
import com.quaralia.webloader.BaseWebLoader;

import java.util.ArrayList;
import java.util.List;

public class WSSBSettingAction {
    Activity activity;

    public WSSBSettingAction(Activity activity) {
        this.activity = activity;
    }

    public List<SetItem> initSetItem() {
        List<SetItem> list = new ArrayList<SetItem>();
        // item 1
        SetItem sysUpdate = new SetItem("软件更新", null, new SetItem.SetItemClickListener() {
            @Override
            public void click() {
                UpdateChecker.checkForUpdate(activity,new UpdateChecker.UpdateCallback() {
                    @Override
                    public void deal() {
                        ToastHelper.show(activity,"当前已经是最新版本");
                    }
                });
            }
        });
        // The tip is the prefix followed directly by the version name, with no space after the V.
        sysUpdate.tips = "当前版本V" + MessageReadHelper.getVersionName(activity);
        list.add(sysUpdate);
        // item 2
        SetItem about = new SetItem("关于", null, new SetItem.SetItemClickListener()
        {
            @Override
            public void click()
            {
                Intent intent = new Intent(activity, WSSBAboutActivity.class);
                activity.startActivity(intent);
            }
        });
        list.add(about);
        // item3
        SetItem secret = new SetItem("隐私政策", null, new SetItem.SetItemClickListener()
        {
            @Override
            public void click()
            {
                Intent wssbIntent = new Intent(activity, BaseWebLoader.class);
                wssbIntent.putExtra("PAGE_TITLE", "隐私政策");
                wssbIntent.putExtra(
                        "PAGE_URL",
                        ConfigStore.getValue("WSSB_H5Address") + "privacypolicy/privacypolicy.html");

                activity.startActivity(wssbIntent);
            }
        });
        list.add(secret);
        return list;
    }
}
