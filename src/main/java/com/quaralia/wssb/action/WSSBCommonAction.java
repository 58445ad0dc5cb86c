package com.quaralia.wssb.action;

import android.content.Context;
import android.util.TypedValue;

import com.quaralia.frame.core.config.store.ConfigStore;

public class WSSBCommonAction {
    /**
     * dp转换成px
     */
    public static int dp2px(int dp, Context context){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * 退出登录，清空账户
     */
    public static void quitUser() {
        ConfigStore.save("WSSB_UserGuid", "");
        ConfigStore.save("WSSB_LoginId", "");
        ConfigStore.save("WSSB_PassWord", "");
        ConfigStore.save("WSSB_UserName", "");
        ConfigStore.save("WSSB_UserPhoto", "");
        ConfigStore.save("WSSB_UserType", "");
        ConfigStore.save("WSSB_UserMobile", "");
        ConfigStore.save("WSSB_UserCard", "");
        ConfigStore.save("WSSB_IsLogin", "");
        ConfigStore.save("WSSB_AccessToken", "");
        ConfigStore.save("WSSB_RefreshToken", "");
    }
}
