/*
 * Builds an Intent that opens a local file in an office viewer app, or shows a toast and returns
 * null when no listed viewer package is installed or the file is missing. buildWpsIntent fills a
 * Bundle of extras and uses isPackageInstalled to pick the first installed package from a fixed
 * priority list. It then targets a fixed activity class inside that package and attaches the file
 * URI and extras. The caller starts the returned Intent and must handle null.
 */
package com.quaralia.mobileoa.action;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.file.FileOpener;
import com.quaralia.mobileoa.actys.MOABaseActivity;

import java.io.File;

/**
 * Uses the activity held by ActionBase for package lookups, toasts and the caller package name.
 */
public class WpsFileOpener extends ActionBase {
    public WpsFileOpener(MOABaseActivity activity) {
        super(activity);
    }

    /**
     * 打开文件
     */
    public Intent buildWpsIntent(String filePath) {
        Intent i = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("OpenMode", "Normal"); // 打开模式
        bundle.putBoolean("SendSaveBroad", true); // 关闭时是否发送广播
        bundle.putBoolean("SendCloseBroad", true);
        // 关闭时是否发送广播
        bundle.putBoolean("ClearBuffer", false); // 关闭时是否清除授权码缓存
        bundle.putBoolean("ClearTrace", false); // 关闭时是否清除打开痕迹
        bundle.putBoolean("ClearFile", false); // 关闭时是否删除文件

        bundle.putBoolean("AutoJump", false); // 应用自动跳转标识

        bundle.putBoolean("CacheFileInvisible", true); // 缓存文件不在列表中显示
        bundle.putBoolean("EnterReviseMode", false); // 打开文档进入编辑模式

        // The user name comes from the config store, so the viewer sees the same display name the
        // app stores.
        bundle.putString("UserName", ConfigStore.getValue("MOA_KEY_DisplayName"));
        bundle.putString("ThirdPackage", activity.getPackageName());

        // NEW_TASK lets the viewer activity start in its own task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction(Intent.ACTION_VIEW);
        // The empty default is never used as a target, because the final else branch returns null.
        String className = "";// 默认的包名
        // The order sets priority when several packages are installed: with both cn.wps.moffice
        // and com.kingsoft.moffice_pro present, cn.wps.moffice is chosen.
        if (isPackageInstalled("cn.wps.moffice_ent")) {
            className = "cn.wps.moffice_ent";
        } else if (isPackageInstalled("cn.wps.moffice")) {
            className = "cn.wps.moffice";
        } else if (isPackageInstalled("cn.wps.moffice_eng")) {
            className = "cn.wps.moffice_eng";
        } else if (isPackageInstalled("com.kingsoft.moffice_ent")) {
            className = "com.kingsoft.moffice_ent";
        } else if (isPackageInstalled("com.kingsoft.moffice_pro")) {
            className = "com.kingsoft.moffice_pro";
        } else if (isPackageInstalled("com.kingsoft.moffice_pro_hw")) {
            className = "com.kingsoft.moffice_pro_hw";
        } else {
            ToastHelper.show(activity, "文件打开失败，移动wps可能未安装");
            return null;
        }

        // Only the package part varies; the activity class name is the same for every listed
        // package.
        i.setClassName(className, "cn.wps.moffice.documentmanager.PreStartActivity2");
        File file = new File(filePath);
        // The file is checked only after a package is found, so a missing viewer is reported
        // before a missing file.
        if (file != null && file.exists()) {
            i.setData(FileOpener.getUri(file));
            i.putExtras(bundle);
        } else {
            ToastHelper.show(activity, "打开失败，文件不存在！");
            return null;
        }
        return i;
    }

    /**
     * Returns true when the package manager resolves the name, and returns false for null, for the
     * empty string, or when NameNotFoundException is thrown; GET_UNINSTALLED_PACKAGES also matches
     * packages removed while their data was kept.
     */
    public boolean isPackageInstalled(String packagename) {
        if (packagename != null) {
            if ("".equals(packagename)) {
                return false;
            }

            try {
                activity.getPackageManager().getApplicationInfo(packagename,
                        PackageManager.GET_UNINSTALLED_PACKAGES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        return false;
    }

}
