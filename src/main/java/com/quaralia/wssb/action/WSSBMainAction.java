/*
 * Supplies the fragment for each bottom tab and highlights the tab that was picked. Tabs 0 and 1
 * get their own fragment classes, while tab 2 is a generic web fragment configured with a page
 * model that points at the personal-centre page under the stored H5 base address. The highlight
 * method needs the Context passed at construction to resolve the pressed text colour.
 */
package com.quaralia.wssb.action;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.mobileoa.actys.MOABaseFragment;
import com.quaralia.webloader.model.EJSModel;
import com.quaralia.webloader.view.EJSFragment;
import com.quaralia.wssb.frgs.WSSBMainFragment;
import com.quaralia.wssb.frgs.WSSBWantApplyFragment;

public class WSSBMainAction {
    private Context context;

    public WSSBMainAction(Context context) {
        this.context = context;
    }

    public MOABaseFragment getEJSFragment(int index){
        String H5Address = ConfigStore.getValue("WSSB_H5Address");
        EJSModel model = new EJSModel();
        switch (index) {
            case 0:   //首页
                return new WSSBMainFragment();
            case 1:   //我要办
                return new WSSBWantApplyFragment();
            case 2:   //个人中心fragment
                MOABaseFragment frg = new EJSFragment();
                model.showNavigation = true;
                model.showBackButton = false;
                model.pageTitle = "";
                model.nbRightImage = "img_to_setting";
                model.customAPIPath = "com.quaralia.wssb.utils.WSSBCustomBridgeImpl";
                // The stored base address is concatenated directly with the relative page path, so
                // it needs its trailing slash.
                model.pageUrl = H5Address+"home/ZWFW_my.html";
                ((EJSFragment) frg).model = model;
                return frg;
            default:
                // Indices outside 0 to 2 return null, which callers must handle.
                return null;
        }
    }

    public void setSelectedItemBg(int selectedPosition, ImageView selectedIcon, TextView selectedText){
        switch (selectedPosition) {
            case 0:
                selectedIcon.setImageResource(R.drawable.img_home_tab_selected);
                break;
            case 1:
                selectedIcon.setImageResource(R.drawable.img_want_do_tab_selected);
                break;
            case 2:
                selectedIcon.setImageResource(R.drawable.img_mine_tab_selected);
                break;
        }
        // The pressed text colour is applied for any position, including ones that matched no icon
        // case.
        selectedText.setTextColor(context.getResources().getColor(R.color.colorTextPress));
    }
}
