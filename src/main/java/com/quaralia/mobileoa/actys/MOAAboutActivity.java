/*
 * About screen that sets its title, inflates its layout and shows the app name with its version.
 * Tapping the intro item opens the intro pages.
 */
package com.quaralia.mobileoa.actys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.quaralia.frame.R;
import com.quaralia.frame.core.utils.MessageReadHelper;
import com.quaralia.mobileoa.action.InitPageAction;

public class MOAAboutActivity extends MOABaseActivity {

    @InjectView(R.id.tv_appname)
    TextView tvAppname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNbBar().setNBTitle("关于我们");
        // The label is filled after this call because tvAppname is a view from this layout; for
        // example, name "OA" and version "2.1" display "OA V2.1".
        setLayout(R.layout.moa_about_layout);

        // 初始化版本
        tvAppname.setText(getString(R.string.app_name) + " V" + MessageReadHelper.getVersionName(this));
    }

    @OnClick(R.id.tv_initpage)
    public void onClickInitpage(View view) {
        InitPageAction.showIntro(getActivity());
    }
}
