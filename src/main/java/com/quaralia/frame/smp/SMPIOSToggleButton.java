/*
 * Fragment that adds no code beyond setting the smp_togglebutton layout once the activity is
 * created, so what the screen shows is decided by that layout.
 */
package com.quaralia.frame.smp;

import android.os.Bundle;

import com.quaralia.frame.R;
import com.quaralia.frame.actys.SMPBaseFragment;

/**
 * togglebutton 切换按钮  (IOS中的按钮)
 */
public class SMPIOSToggleButton extends SMPBaseFragment {

    /**
     * 生命周期 进入此生命周期标志着可以调用页面相关UI了
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 设置Acty 布局文件
        setLayout(R.layout.smp_togglebutton);
    }
}
