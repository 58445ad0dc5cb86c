/*
 * About screen that shows the app name followed by " V" and the installed version name; for
 * example, name X with version 1.2 gives "X V1.2". The title bar reads "关于".
 */
package com.quaralia.wssb.actys;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.utils.MessageReadHelper;
import com.quaralia.mobileoa.actys.MOABaseActivity;

/**
 * Description :关于页面
 */
public class WSSBAboutActivity extends MOABaseActivity
{
    @InjectView(R.id.wssb_about_tv)
    TextView aboutTv;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_wssbabout);
        getNbBar().setNBTitle("关于");
        aboutTv.setText(getString(R.string.app_name) + " V" + MessageReadHelper.getVersionName(this));
    }
}
