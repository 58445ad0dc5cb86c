/*
 * Startup screen that decides what runs first. When the environment page is disabled in the
 * default configs, it writes the built-in addresses to the store. It then blocks Android versions
 * below 4.2 with an exit dialog, asks for storage permissions if they are missing, and otherwise
 * moves on. Moving on creates the storage folders and, after a 1.5-second delay, opens either the
 * environment page or the main screen and closes itself. The permission-result callback repeats
 * the check and either moves on or offers the app settings.
 */
package com.quaralia.wssb.actys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.quaralia.frame.R;
import com.quaralia.frame.app.StorageSetup;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.util2.DialogUtil;
import com.quaralia.frame.core.util2.PermissionUtil;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.wssb.constants.WSSBDefaultConfigs;

/**
 * 初始化页面
 */
public class WSSBInitActivity extends MOABaseActivity
{
    private void intentPage()
    {
        // Both call sites reach this only after storage permissions are confirmed, so the
        // directories are created with access granted.
        StorageSetup.createStorageDirs();
        new Handler().postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                // The same settingOpen flag picks the target here and skips the default-address
                // writes in onCreate, so with the flag on the environment page supplies the
                // addresses.
                Intent intent = WSSBDefaultConfigs.settingOpen ? new Intent(WSSBInitActivity.this.getActivity(), SettingActivity.class) : new Intent(
                        WSSBInitActivity.this.getActivity(), WSSBMainActivity2.class);
                startActivity(intent);
                finish();
            }
        }, 1500);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getNbBar().hide();
        setLayout(R.layout.moa_init);

        // 默认保存配置地址
        if(!WSSBDefaultConfigs.settingOpen){
            // These writes overwrite any previously saved addresses on every launch.
            ConfigStore.setValue("WSSB_PlatformAddress","http://203.0.113.10/MobilePlatform");
            ConfigStore.setValue("WSSB_InterfaceAddress", "http://203.0.113.10/service/rest/");
            ConfigStore.setValue("WSSB_H5Address", "http://203.0.113.10/app/html/");
            ConfigStore.setValue("WSSB_InterfaceWZDSAddress","http://203.0.113.10/wzds/rest/");
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("当前系统不支持网上申报要求最低版本");
            builder.setTitle("兼容性提示");
            builder.setPositiveButton("退出", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    finish();
                }
            });
            builder.create().show();
            // Returning skips the permission request and navigation; the dialog's exit button
            // finishes the activity.
            return;
        }
        if (!PermissionUtil.hasPermissions(getContext(), PermissionUtil.STORAGE_PERMISSIONS))
        {
            PermissionUtil.requestPermissions2(getActivity(), PermissionUtil.STORAGE_PERMISSIONS, PermissionUtil.REQUEST_CODE_STORAGE);
        }
        else
        {
            intentPage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes get only the base class handling.
        if (requestCode == PermissionUtil.REQUEST_CODE_STORAGE)
        {
            try
            {
                if (PermissionUtil.hasPermissions(getContext(), PermissionUtil.STORAGE_PERMISSIONS))
                {
                    intentPage();
                }
                else
                {
                    // The first listener opens this app's system settings page and then finishes;
                    // the second listener just finishes.
                    DialogUtil.showConfirmDialog(getContext(), "提示", "存储空间", false, new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            PermissionUtil.openAppSettings(getActivity());
                            finish();
                        }
                    }, new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            finish();
                        }
                    });
                }
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
        }
    }
}
