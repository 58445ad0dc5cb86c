package com.quaralia.webloader;

import com.quaralia.mobileoa.actys.MOABaseActivity;

/**
 * EJS页面容器的基类
 */
public class EJSBaseActivity extends MOABaseActivity
{
    /**
     * 导航栏返回：由子类决定交给页面处理还是关闭页面
     */
    @Override
    public void onNBBack ()
    {
    }
}
