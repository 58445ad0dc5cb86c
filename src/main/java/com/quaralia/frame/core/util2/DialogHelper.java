package com.quaralia.frame.core.util2;

import android.content.Context;

import com.quaralia.frame.core.controls.ToastHelper;

public class DialogHelper {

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
