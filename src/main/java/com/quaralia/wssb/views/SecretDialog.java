/*
 * Shows a privacy dialog that must be answered. Agreeing stores "1" under "secretagree" in
 * ConfigStore, and declining finishes the activity. It only writes the flag; whether to show the
 * dialog is up to the caller.
 */
package com.quaralia.wssb.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.quaralia.frame.core.config.store.ConfigStore;

/**
 * 隐私协议对话框：同意后不再弹出，不同意则退出
 */
public class SecretDialog {
    private Activity activity;

    public SecretDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("隐私政策");
        builder.setMessage("请您在使用网上申报前仔细阅读并同意《隐私政策》，我们将按照政策收集和使用您的个人信息。");
        // Not cancelable, so neither the back key nor an outside tap can skip the choice.
        builder.setCancelable(false);
        builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ConfigStore.setValue("secretagree", "1");
            }
        });
        builder.setNegativeButton("不同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        });
        builder.create().show();
    }
}
