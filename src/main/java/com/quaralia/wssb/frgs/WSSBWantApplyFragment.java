/*
 * Sets up the web fragment's model to show the application page from the configured H5 base
 * address, with a title and no back button.
 */
package com.quaralia.wssb.frgs;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.webloader.model.EJSModel;
import com.quaralia.webloader.view.EJSFragment;

/**
 * 我要办：加载H5办事页
 */
public class WSSBWantApplyFragment extends EJSFragment {

    public WSSBWantApplyFragment() {
        model = new EJSModel();
        model.showBackButton = false;
        model.pageTitle = "我要办";
        // The configured address is used as a plain prefix.
        model.pageUrl = ConfigStore.getValue("WSSB_H5Address") + "home/ZWFW_wantapply.html";
    }
}
