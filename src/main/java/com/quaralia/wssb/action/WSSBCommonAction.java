/*
 * Static helpers that convert dp values to pixels for the current screen, and that log out by
 * blanking every stored account value.
 */
package com.quaralia.wssb.action;

import android.content.Context;
import android.util.TypedValue;

import com.quaralia.frame.core.config.store.ConfigStore;

public class WSSBCommonAction {
    /**
     * dp转换成px
     */
    public static int dp2px(int dp, Context context){
        // applyDimension multiplies by the display density and the cast truncates, so at density
        // 1.5, 15 dp gives 22.5 and returns 22.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * 退出登录，清空账户
     */
    public static void quitUser() {
        // Logging out writes empty strings rather than removing keys, so readers see "" for each
        // account value afterwards.
        ConfigStore.setValue("WSSB_UserGuid", "");
        ConfigStore.setValue("WSSB_LoginId", "");
        ConfigStore.setValue("WSSB_PassWord", "");
        ConfigStore.setValue("WSSB_UserName", "");
        ConfigStore.setValue("WSSB_UserPhoto", "");
        ConfigStore.setValue("WSSB_UserType", "");
        ConfigStore.setValue("WSSB_UserMobile", "");
        ConfigStore.setValue("WSSB_UserCard", "");
        ConfigStore.setValue("WSSB_IsLogin", "");
        ConfigStore.setValue("WSSB_AccessToken", "");
        ConfigStore.setValue("WSSB_RefreshToken", "");
    }
}
