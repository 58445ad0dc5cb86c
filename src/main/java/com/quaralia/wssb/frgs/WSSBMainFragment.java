/*
 * Sets up the web fragment's model to show the home page from the configured H5 base address, with
 * a title and no back button.
 */
package com.quaralia.wssb.frgs;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.webloader.model.EJSModel;
import com.quaralia.webloader.view.EJSFragment;

/**
 * 首页：加载H5首页
 */
public class WSSBMainFragment extends EJSFragment {

    public WSSBMainFragment() {
        model = new EJSModel();
        model.showBackButton = false;
        model.pageTitle = "首页";
        // The configured address is used as a plain prefix.
        model.pageUrl = ConfigStore.getValue("WSSB_H5Address") + "home/ZWFW_main.html";
    }
}
