/*
 * Hosts a bottom tab bar whose items each pair a label and icons with a content fragment, showing
 * one fragment at a time in the frgContent container. onCreateView picks the tab item set from
 * MOABaseInfo.isWxxEnable(), inflates one tab view per item, builds the TabBar, then restores the
 * selected index and shows that tab's fragment. Tab clicks write the static index and rerun
 * setItem, which adds or shows the selected fragment, hides the rest and commits.
 */
package com.quaralia.mobileoa.frgs;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quaralia.easeim.EaseIMAction;
import com.quaralia.frame.R;
import com.quaralia.frame.core.controls.tab.TabItem;
import com.quaralia.frame.core.controls.TabBar;
import com.quaralia.mobileim.action.ChatMessageHelper;
import com.quaralia.mobileoa.utils.MOABaseInfo;

public class FrmMainTabbarFragment extends Fragment implements TabBar.TabClickListener {

    TabBar tabbar;
    /**
     * Default items, replaced in onCreateView when isWxxEnable returns 1 or 2; each fragment
     * instance is created once and reused across tab switches.
     */
    public static TabItem[] tabModels = new TabItem[]{
            new TabItem("提醒", R.drawable.moa_tab_remind_normal, R.drawable.moa_tab_remind_selected, new FrmMessage2AlertsFragment()),
            new TabItem("应用", R.drawable.moa_tab_app_normal, R.drawable.moa_tab_app_selected, new FrmMainAppFragment()),
            new TabItem("通讯录", R.drawable.moa_tabbar_contacts_normal, R.drawable.moa_tabbar_contacts_selected, new FrmContactsFragment()),
    };

    public static int index = 1;
    public static FrmMainTabbarFragment mainTabbarFragment;

    /**
     * setItem reads the static index, not i, so the shown fragment matches the highlighted tab
     * only when i equals index, as in onCreateView.
     */
    private void setDefaultIndex(int i){
        setItem();
        tabbar.setSelectedIndex(i);
    }

    private void setItem(){
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        Fragment frg = tabModels[index].fragment;

        // Fragments are tagged by class name, so a tab revisited later is shown again rather than
        // added twice.
        Fragment exsit = getFragmentManager().findFragmentByTag(frg.getClass().getName());
        if(exsit == null) {
            fragmentTransaction.add(R.id.frgContent, frg, frg.getClass().getName());
        }
        else
            fragmentTransaction.show(exsit);

        // Only fragments already added are hidden; never-opened tabs return null here and are
        // skipped.
        for(int i=0; i< tabModels.length; ++i) {
            if(i == index) continue;

            frg = getFragmentManager().findFragmentByTag(tabModels[i].fragment.getClass().getName());
            if(frg != null) fragmentTransaction.hide(frg);
        }

        fragmentTransaction.commit();
    }

    public void changeTips(int type, String tip){
        tabbar.setTips(type, tip);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mainTabbarFragment = this;

        View content = inflater.inflate(R.layout.frm_maintabbarlayout, null);

        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,1.0f);
        LinearLayout tabbarView = (LinearLayout)content.findViewById(R.id.llTabbar);

        if (MOABaseInfo.isWxxEnable() == 1) {
            tabModels = ChatMessageHelper.getTabFragments();
        } else if (MOABaseInfo.isWxxEnable() == 2) {
            tabModels = EaseIMAction.createTabItems();
        }

        for(int i = 0; i < tabModels.length; ++i){

            View div = inflater.inflate(R.layout.frm_tabitem, null);
            tabbarView.addView(div, itemParams);
        }

        tabbar = new TabBar(tabbarView, tabModels);
        tabbar.setBackgroundColor(getResources().getColor(R.color.tab_bg));
        tabbar.setTabClickListener(this);
        tabbar.init();

        // Without saved state the static index keeps its last value, so a first launch selects tab
        // 1.
        if(savedInstanceState != null)
            index = savedInstanceState.getInt("index", 1);
        setDefaultIndex(index);

        return content;
    }

    @Override
    public void tabbarItemClickListener(int i) {
        // Clicking tab 2 sets index to 2, so setItem shows that fragment and hides tabs 0 and 1.
        index = i;
        setItem();
    }
}
