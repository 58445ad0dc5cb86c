/*
 * Hides the soft keyboard for the window holding a given EditText, using the application-wide
 * InputMethodManager.
 */
package com.quaralia.frame.core.util2;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.quaralia.frame.core.app.AppUtil;

/**
 * 输入法工具类
 *
 */
public class KeyboardUtil {

    /**
     * 关闭键盘的方法
     *
     * @param et 对应软键盘唤出的EditText控件
     */
    public static void hideKeyboard(EditText et) {
        InputMethodManager imm = (InputMethodManager) AppUtil.getApplicationContext().getSystemService(Activity
                .INPUT_METHOD_SERVICE);
        // The window token ties the request to et's window; flag 0 asks for no special mode.
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }
}
