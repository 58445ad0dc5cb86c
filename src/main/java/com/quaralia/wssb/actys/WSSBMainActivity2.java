/*
 * Runs a bottom-tab screen whose three tabs are fragments sharing one container, and switches
 * between them by showing one and hiding the rest. In onCreate it shows the privacy dialog if it
 * has not been accepted, checks for updates when a platform URL is set, and asks for runtime
 * permissions. It then creates the WSSBMainAction, which supplies the tab fragments and the
 * selected-tab styling, and opens tab 0. Clicks on the three bar areas map to indexes 0 to 2 in
 * changeItem. When the user is not logged in, the last index opens a login web page instead. The
 * selected index is stored in ConfigStore under WSSB_Current_Tab_Index.
 */
package com.quaralia.wssb.actys;

import android.Manifest;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.quaralia.frame.R;
import com.quaralia.frame.app.ErrorReporter;
import com.quaralia.frame.app.UpdateChecker;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.util2.DialogHelper;
import com.quaralia.frame.core.util2.PermissionUtil;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.actys.MOABaseFragment;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.webloader.BaseWebLoader;
import com.quaralia.wssb.action.WSSBMainAction;
import com.quaralia.wssb.views.SecretDialog;

public class WSSBMainActivity2 extends MOABaseActivity {

    /**
     * Set in onCreate to the most recently created instance, and never cleared in this class.
     */
    public static WSSBMainActivity2 mainActivity;

    @InjectView(R.id.main_bottom_ivIcon1)
    ImageView mainBottomIvIcon1;
    @InjectView(R.id.main_bottom_tvTitle1)
    TextView mainBottomTvTitle1;
    @InjectView(R.id.main_bottom_ivIcon2)
    ImageView mainBottomIvIcon2;
    @InjectView(R.id.main_bottom_tvTitle2)
    TextView mainBottomTvTitle2;
    @InjectView(R.id.main_bottom_ivIcon5)
    ImageView mainBottomIvIcon5;
    @InjectView(R.id.main_bottom_tvTitle5)
    TextView mainBottomTvTitle5;

    /**
     * Created in initLocalData, which onCreate calls before initView, because initView uses it
     * straight away.
     */
    private WSSBMainAction mainAction;
    // fragment数组
    private MOABaseFragment[] fragments = new MOABaseFragment[3];
    // 上次按返回键的时间
    private long exitTime = 0;


    /**
     * The request code passed with the permission list to requestPermissions2.
     */
    private static final int REQUEST_PERMISSION_CODE = 1011;

    // 申请权限列表
    private static final String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_wssbmain2);
        // Exposes this instance through the static field as soon as the layout is set.
        mainActivity = this;
        getNbBar().hide();

        // 未同意隐私协议时弹出隐私协议对话框
        if (!"1".equals(ConfigStore.getValue("secretagree"))) {
            // The dialog appears whenever the stored value is anything but "1", including when it
            // is missing, since equals is called on the literal.
            new SecretDialog(WSSBMainActivity2.this).show();
        }
        // 版本更新
        if (!MOABaseInfo.getDefaultPlatformURL().isEmpty()) {
            // The session reset and the update check only run when a default platform URL is
            // configured.
            ErrorReporter.resetSession();
            UpdateChecker.checkForUpdate(getActivity(), null);
        }

        // 权限校验申请
        if (!PermissionUtil.hasPermissions(this, permissions)) {
            // The whole list is requested whenever hasPermissions reports false, not just the
            // missing entries.
            PermissionUtil.requestPermissions2(this, permissions, REQUEST_PERMISSION_CODE);
        }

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
        // Tab 0 is added directly into fragments[0], so a later changeItem(0) finds it non-null
        // and shows it again instead of adding a second copy.
        mainAction.setSelectedItemBg(0, mainBottomIvIcon1, mainBottomTvTitle1);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.add(R.id.main_frgContent, fragments[0] = mainAction.getEJSFragment(0));
        ft.commit();
        ConfigStore.setValue("WSSB_Current_Tab_Index", String.valueOf(0));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press more than 2000 ms after the last recorded one only shows a toast and stores
        // the time. A press within 2000 ms closes the activity. For example, a press at 10000
        // toasts and stores 10000. A press at 11500 differs by 1500 and finishes. A press at 12500
        // instead would differ by 2500 and toast again.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                DialogHelper.showToast(this, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Consuming the back key stops the default handling from finishing the activity on the
            // first press.
            return true;
        }
        // Keys other than back get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.main_bottom_rl1, R.id.main_bottom_rl2, R.id.main_bottom_rl5})
    public void onViewClicked(View view) {
        // Only the three annotated areas map to tab indexes. Any other id returns in the default
        // case, so changeItem never sees an unknown view.
        int position = 0;
        switch (view.getId()) {
            case R.id.main_bottom_rl1:
                position = 0;
                break;
            case R.id.main_bottom_rl2:
                position = 1;
                break;
            case R.id.main_bottom_rl5:
                position = 2;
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
        if (itemIndex == fragments.length - 1 && !ConfigStore.getValue("WSSB_IsLogin").equals("1")) {
            // Index 2, which is fragments.length - 1, is the login-gated tab. If WSSB_IsLogin is
            // not "1", the login page opens, built from WSSB_H5Address plus the login path. The
            // early return leaves the current tab, its styling and the stored index unchanged.
            Intent webLoader = new Intent(this, BaseWebLoader.class);
            webLoader.putExtra("PAGE_TITLE", "登录");
            webLoader.putExtra("PAGE_URL", ConfigStore.getValue("WSSB_H5Address") + "login/ZWFW_login.html");
            startActivity(webLoader);
            return;
        }

        // 清空Item，统一背景色
        mainBottomIvIcon1.setImageResource(R.drawable.img_home_tab_normal);
        // Every slot is reset to its normal icon and grey text first, so only the slot styled
        // below ends up highlighted.
        mainBottomTvTitle1.setTextColor(getResources().getColor(R.color.grey));
        mainBottomIvIcon2.setImageResource(R.drawable.img_want_do_tab_normal);
        mainBottomTvTitle2.setTextColor(getResources().getColor(R.color.grey));
        mainBottomIvIcon5.setImageResource(R.drawable.img_mine_tab_normal);
        mainBottomTvTitle5.setTextColor(getResources().getColor(R.color.grey));

        // 啟動Fragment
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // 如果没有Fragment就临时创建一个
        if (fragments[itemIndex] == null) {
            // Each tab's fragment is created and added at most once. Later switches reuse the
            // stored instance and only change its visibility.
            fragments[itemIndex] = mainAction.getEJSFragment(itemIndex);
            ft.add(R.id.main_frgContent, fragments[itemIndex]);
        }
        // 显示选中的fragment
        ft.show(fragments[itemIndex]);
        // 隐藏非选中fragment
        for (MOABaseFragment fragment : fragments) {
            // Compares by reference and skips slots not created yet. Every other existing fragment
            // is hidden in the same transaction as the show.
            if (fragment != null && fragment != fragments[itemIndex]) {
                ft.hide(fragment);
            }
        }
        ft.commit();

        // 啟動Fragment成功后再更新Item背景色
        switch (itemIndex) {
            case 0:
                // Index 2 styles the slot-5 views, because the bar's third tab uses the fifth icon
                // and title.
                mainAction.setSelectedItemBg(itemIndex, mainBottomIvIcon1, mainBottomTvTitle1);
                break;
            case 1:
                mainAction.setSelectedItemBg(itemIndex, mainBottomIvIcon2, mainBottomTvTitle2);
                break;
            case 2:
                mainAction.setSelectedItemBg(itemIndex, mainBottomIvIcon5, mainBottomTvTitle5);
                break;
            default:
                break;
        }

        // Saved as a string, for example "2" for the last tab.
        ConfigStore.setValue("WSSB_Current_Tab_Index", String.valueOf(itemIndex));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不调用super，不保存实例状态
    }

    public void cleanMyFrgment() {
    }
}
