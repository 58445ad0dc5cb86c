/*
 * Static shortcuts for a one-button alert and for short or long toasts through ToastHelper; both
 * toast methods skip null text without showing anything.
 */
package com.quaralia.frame.core.util2;

import android.app.AlertDialog;
import android.content.Context;

import com.quaralia.frame.core.controls.ToastHelper;

public class DialogHelper {

    /**
     * 提示框，只有“确定”按钮
     */
    public static void show(Context context, String txt) {
        // The button has no listener, so tapping it only dismisses.
        new AlertDialog.Builder(context).setMessage(txt).setPositiveButton("确定", null).show();
    }

    public static void showToast(Context context, String txt) {
        if (txt != null) {
           ToastHelper.show(context,txt);
        }
    }

    public static void showLongToast(Context context, String txt) {
        if (txt != null) {
            ToastHelper.showLong(context,txt);
        }
    }

}
