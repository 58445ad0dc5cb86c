/*
 * Environment page for choosing the platform, interface, H5 and second interface addresses. On
 * create it fills each box with the stored address, or with a built-in default when the stored
 * value is empty. Confirming writes all four boxes back to the store, with the platform value also
 * stored under a second key, then opens the main screen and closes itself. The H5 value is later
 * joined directly to relative page paths, so it must keep its trailing slash.
 */
package com.quaralia.wssb.actys;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.InjectView;
import butterknife.OnClick;

import com.quaralia.frame.R;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.mobileoa.actys.MOABaseActivity;

/**
 * Description :环境配置页
 */
public class SettingActivity extends MOABaseActivity {

    @InjectView(R.id.platform)
    EditText platform;
    @InjectView(R.id.Interface)
    EditText Interface;
    @InjectView(R.id.h5address)
    EditText h5address;
    @InjectView(R.id.Interface_wzds)
    EditText InterfaceWzds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_setting);

        getNbBar().setNBTitle("设置页面");
        // The defaults only fill the boxes here and are persisted only if the user confirms.
        if(ConfigStore.getValue("WSSB_PlatformAddress").equals("")){
            platform.setText("http://203.0.113.10/MobilePlatform");
        }else {
            platform.setText(ConfigStore.getValue("WSSB_PlatformAddress"));
        }

        if(ConfigStore.getValue("WSSB_InterfaceAddress").equals("")){
            Interface.setText("http://203.0.113.10/service/rest/");
        }else {
            Interface.setText(ConfigStore.getValue("WSSB_InterfaceAddress"));
        }

        if(ConfigStore.getValue("WSSB_H5Address").equals("")){
            h5address.setText("http://203.0.113.10/app/html/");
        }else {
            h5address.setText(ConfigStore.getValue("WSSB_H5Address"));
        }
        if(ConfigStore.getValue("WSSB_InterfaceWZDSAddress").equals("")){
            InterfaceWzds.setText("http://203.0.113.10/wzds/rest/");
        }else {
            InterfaceWzds.setText(ConfigStore.getValue("WSSB_InterfaceWZDSAddress"));
        }
    }

    @OnClick(R.id.confirm)
    public void onViewClicked() {
        //记录地址
        ConfigStore.setValue("WSSB_PlatformAddress",platform.getText().toString());
        // Keeps this second platform key in step with WSSB_PlatformAddress on every confirm.
        ConfigStore.setValue("MOA_PLATFORM_ADDRESS",platform.getText().toString());
        ConfigStore.setValue("WSSB_InterfaceAddress", Interface.getText().toString());
        ConfigStore.setValue("WSSB_H5Address", h5address.getText().toString());
        ConfigStore.setValue("WSSB_InterfaceWZDSAddress",InterfaceWzds.getText().toString());
        //跳转主页
        Intent intent = new Intent(SettingActivity.this, WSSBMainActivity2.class);
        startActivity(intent);
        // finish removes this page, so Back from the main screen does not return here.
        finish();
    }
}
