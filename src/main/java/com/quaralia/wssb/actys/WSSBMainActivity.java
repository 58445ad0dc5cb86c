/*
 * Hosts the main screen: a bottom bar of four tabs plus a center button, and a content area that
 * shows one of up to four fragments at a time. onCreate sets the layout, stores the instance in a
 * static field, hides the navigation bar, builds a WSSBMainAction that supplies fragments and
 * selected-tab styling, and then shows tab 0. Bar clicks go through onViewClicked, which maps the
 * view to a tab index for changeItem or opens a MoreWindow for the center icon. Fragments are
 * created lazily and cached in an array, so switching tabs hides and shows them instead of
 * replacing them.
 */
package com.quaralia.wssb.actys;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.quaralia.frame.R;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.util2.DialogHelper;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.actys.MOABaseFragment;
import com.quaralia.webloader.BaseWebLoader;
import com.quaralia.wssb.action.WSSBMainAction;
import com.quaralia.wssb.views.MoreWindow;

public class WSSBMainActivity extends MOABaseActivity {

    /**
     * Set to the most recently created instance in onCreate so other code can reach the activity
     * statically; nothing here clears it.
     */
    public static WSSBMainActivity mainActivity;

    @InjectView(R.id.main_bottom_ivIcon1)
    ImageView mainBottomIvIcon1;
    @InjectView(R.id.main_bottom_tvTitle1)
    TextView mainBottomTvTitle1;
    @InjectView(R.id.main_bottom_ivIcon2)
    ImageView mainBottomIvIcon2;
    @InjectView(R.id.main_bottom_tvTitle2)
    TextView mainBottomTvTitle2;
    @InjectView(R.id.main_bottom_ivIcon4)
    ImageView mainBottomIvIcon4;
    @InjectView(R.id.main_bottom_tvTitle4)
    TextView mainBottomTvTitle4;
    @InjectView(R.id.main_bottom_ivIcon5)
    ImageView mainBottomIvIcon5;
    @InjectView(R.id.main_bottom_tvTitle5)
    TextView mainBottomTvTitle5;
    @InjectView(R.id.main_bottom_ll)
    LinearLayout mainBottomLl;
    @InjectView(R.id.main_bottom_ivIcon3)
    ImageView mainBottomIvIcon3;


    /**
     * Created in initLocalData before initView uses it.
     */
    private WSSBMainAction mainAction;
    // fragment数组
    private MOABaseFragment[] fragments = new MOABaseFragment[4];
    // 上次按返回键的时间
    private long exitTime = 0;
    // 弹出窗口
    private MoreWindow mMoreWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_wssbmain);
        mainActivity = this;
        getNbBar().hide();
        // initLocalData must run before initView, because initView calls mainAction.
        initLocalData();
        initView();
    }

    /**
     * 初始化数据及操作
     */
    private void initLocalData() {
        mainAction = new WSSBMainAction(this);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mainAction.setSelectedItemBg(0, mainBottomIvIcon1, mainBottomTvTitle1);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Slot 0 is filled directly without show or hide; since it stays cached in the array,
        // changeItem hides it when another tab is picked.
        ft.add(R.id.main_frgContent, fragments[0] = mainAction.getEJSFragment(0));
        ft.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // exitTime starts at 0, so the first press always only warns. With presses at 10000
            // and 11500 ms, the gap is 1500, which is not over 2000, so the second press finishes
            // the activity.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                DialogHelper.showToast(this, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Returning true consumes the back key, so the default back handling does not run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.main_bottom_rl1, R.id.main_bottom_rl2, R.id.main_bottom_rl4, R.id.main_bottom_rl5, R.id.main_bottom_ivIcon3})
    public void onViewClicked(View view) {
        // Slots rl1, rl2, rl4 and rl5 map to fragment indices 0 to 3. The center icon is not a
        // tab, so the indices skip it and rl4 becomes 2.
        int position = 0;
        switch (view.getId()) {
            case R.id.main_bottom_rl1:
                position = 0;
                break;
            case R.id.main_bottom_rl2:
                position = 1;
                break;
            case R.id.main_bottom_ivIcon3:
                // 如果没有初始化就创建新实例，并初始化它
                if (mMoreWindow == null) {
                    mMoreWindow = new MoreWindow(this);
                    mMoreWindow.init();
                }
                // 显示窗口
                mMoreWindow.showMoreWindow(view, 5);
                // Returns before changeItem, so the selected tab and the visible fragment stay as
                // they were.
                return;
            case R.id.main_bottom_rl4:
                position = 2;
                break;
            case R.id.main_bottom_rl5:
                position = 3;
                break;
            default:
                return;
        }
        changeItem(position);
    }

    /**
     * 更改选中Item，如有必要更换Fragment
     */
    public void changeItem(int itemIndex) {
        // 判断是否登录并跳转
        if (itemIndex == 3 && !ConfigStore.getValue("WSSB_IsLogin").equals("1")) {
            // Reached for tab 3 when WSSB_IsLogin is not "1": a login web page opens and the bar
            // and fragments are left untouched. The stored value is dereferenced directly, so it
            // must not be null.
            Intent webLoader = new Intent(this, BaseWebLoader.class);
            webLoader.putExtra("PAGE_TITLE", "登录");
            // The URL is the configured WSSB_H5Address concatenated directly with the login page
            // path.
            webLoader.putExtra("PAGE_URL", ConfigStore.getValue("WSSB_H5Address") + "login/ZWFW_login.html");
            startActivity(webLoader);
            return;
        }

        // 清空Item，统一背景色
        mainBottomIvIcon1.setImageResource(R.drawable.img_home_tab_normal);
        mainBottomTvTitle1.setTextColor(getResources().getColor(R.color.grey));
        mainBottomIvIcon2.setImageResource(R.drawable.img_want_do_tab_normal);
        mainBottomTvTitle2.setTextColor(getResources().getColor(R.color.grey));
        mainBottomIvIcon4.setImageResource(R.drawable.img_question_tab_normal);
        mainBottomTvTitle4.setTextColor(getResources().getColor(R.color.grey));
        mainBottomIvIcon5.setImageResource(R.drawable.img_mine_tab_normal);
        mainBottomTvTitle5.setTextColor(getResources().getColor(R.color.grey));

        // 啟動Fragment
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // 如果没有Fragment就临时创建一个
        if (fragments[itemIndex] == null) {
            // Each index is created once and reused; later visits only show it.
            fragments[itemIndex] = mainAction.getEJSFragment(itemIndex);
            ft.add(R.id.main_frgContent, fragments[itemIndex]);
        }
        // 显示选中的fragment
        ft.show(fragments[itemIndex]);
        // 隐藏非选中fragment
        for (MOABaseFragment fragment : fragments) {
            // Compared by identity: every cached fragment except the selected one is hidden,
            // including slot 0 added in initView.
            if (fragment != null && fragment != fragments[itemIndex]) {
                ft.hide(fragment);
            }
        }
        // commit schedules the transaction rather than running it at once.
        ft.commit();

        // 啟動Fragment成功后再更新Item背景色
        switch (itemIndex) {
            // Index 2 styles the fourth icon and title pair and 3 the fifth, matching
            // onViewClicked. An index outside 0 to 3 would already have failed on the array access
            // above.
            case 0:
                mainAction.setSelectedItemBg(itemIndex, mainBottomIvIcon1, mainBottomTvTitle1);
                break;
            case 1:
                mainAction.setSelectedItemBg(itemIndex, mainBottomIvIcon2, mainBottomTvTitle2);
                break;
            case 2:
                mainAction.setSelectedItemBg(itemIndex, mainBottomIvIcon4, mainBottomTvTitle4);
                break;
            case 3:
                mainAction.setSelectedItemBg(itemIndex, mainBottomIvIcon5, mainBottomTvTitle5);
                break;
            default:
                break;
        }
    }

}
