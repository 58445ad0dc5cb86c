/*
 * Checks and requests Android runtime permissions, which are grouped into fixed permission arrays
 * with matching request codes. hasPermissions walks an array and passes each entry to
 * hasPermission. hasPermission picks a checking API from the app's target SDK, which
 * getTargetSdkVersion reads. requestPermissions2 accepts an Activity or either Fragment type and
 * sends the request only on API 23 and above. openAppSettings takes the user to this app's system
 * details screen, using the intent that buildAppSettingsIntent builds.
 */
package com.quaralia.frame.core.util2;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {

    /**
     * There is one request code per permission group, with distinct values from 1000 to 1007, so a
     * result callback can tell the groups apart when each is passed to requestPermissions2.
     */
    public static int REQUEST_CODE_LOCATION = 1000;
    public static int REQUEST_CODE_STORAGE = 1001;
    public static int REQUEST_CODE_PHONE = 1002;
    public static int REQUEST_CODE_CAMERA = 1003;
    public static int REQUEST_CODE_SMS = 1004;
    public static int REQUEST_CODE_CONTACTS = 1005;
    public static int REQUEST_CODE_AUDIO = 1006; // 麦克风
    public static int REQUEST_CODE_RESERVED = 1007;

    /**
     * 定位权限
     */
    public static final String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * 存储权限
     */
    public static final String[] STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 电话权限
     */
    public static final String[] PHONE_PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE};

    /**
     * 相机权限
     */
    public static final String[] CAMERA_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA};

    /**
     * 短信权限
     */
    public static final String[] SMS_PERMISSIONS = new String[]{
            Manifest.permission.SEND_SMS};

    /**
     * 通讯录权限
     */
    public static final String[] CONTACTS_PERMISSIONS = new String[]{
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.GET_ACCOUNTS};

    /**
     * 麦克风权限
     */
    public static final String[] AUDIO_PERMISSIONS = new String[]{
            Manifest.permission.RECORD_AUDIO};


    /**
     * 判断是否拥有单个权限
     *
     * @param context    上下文对象
     * @param permission 权限名，如 {@link Manifest.permission#WRITE_EXTERNAL_STORAGE}
     * @return
     */
    public static Boolean hasPermission(Context context, String permission) {
        boolean result;
        try {
            // A failed package lookup yields 0 here, which sends the check into the pre-6.0
            // branch.
            int currentapiVersion = getTargetSdkVersion(context);
            // The comparison uses the app's target SDK, not the API level the device is running.
            if (currentapiVersion >= Build.VERSION_CODES.M) {  //目标版本为android 6.0及以上
                result = ContextCompat.checkSelfPermission(context, permission) == PackageManager
                        .PERMISSION_GRANTED;
            } else {  //目标版本低于android 6.0
                // Apps targeting below 6.0 get their permissions at install time, so
                // PermissionChecker is used here; it also reflects app-op state the user may have
                // changed.
                result = android.support.v4.content.PermissionChecker.checkSelfPermission(context, permission) ==
                        PackageManager.PERMISSION_GRANTED;
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }


    /**
     * 判断是否拥有多个权限
     *
     * @param context     上下文对象
     * @param permissions 权限名数组，如 <br/>{@link Manifest.permission#WRITE_EXTERNAL_STORAGE} <br/>
     *                    {@link Manifest.permission#READ_CONTACTS}
     * @return
     */
    public static Boolean hasPermissions(Context context, String[] permissions) {
        // The loop stops at the first denied permission, and an empty array returns true.
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }


    /**
     * 打开应用设置界面
     *
     * @param context
     */
    public static void openAppSettings(Context context) {
        Intent intent = buildAppSettingsIntent(context);
        // This works from a non-Activity context because the intent carries
        // FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(intent);
    }


    /**
     * 申请权限
     *
     * @param permissions 需要申请的权限数组
     * @param requestCode 请求码
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissions2(Object object, String[] permissions, int requestCode) {
        Activity ac = null;
        // An Activity skips the Fragment handling and goes straight to the final version check
        // below.
        if (object instanceof Activity) {
            ac = (Activity) object;
        } else if (object instanceof Fragment) {
            // On 6.0 and above the platform Fragment makes the request itself, so its own
            // onRequestPermissionsResult receives the result.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ((Fragment) object).requestPermissions(permissions, requestCode);
                return;
            } else {
                ac = ((Fragment) object).getActivity();
            }
        } else if (object instanceof android.support.v4.app.Fragment) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ((android.support.v4.app.Fragment) object).getActivity().requestPermissions(permissions, requestCode);
                return;
            } else {
                ac = ((android.support.v4.app.Fragment) object).getActivity();
            }
        } else {
            // Any other object type returns without making a request.
            return;
        }
        // Below 6.0 nothing is requested for any caller type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ac.requestPermissions(permissions, requestCode);
        }

    }

    /**
     * 构建APP设置的Intent
     *
     * @return
     */
    private static Intent buildAppSettingsIntent(Context context) {
        Intent intent = new Intent();
        // This action opens the system app details screen, and the package: URI below selects this
        // app.
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack and
        // the recents list once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return intent;
    }


    /**
     * 获取App的targetSdkVersion
     */
    private static int getTargetSdkVersion(Context mContext) {
        int apiLevelSdk = 0;
        try {
            // Passing flags 0 requests only basic package info, which already includes
            // applicationInfo.
            final PackageInfo info = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0);
            apiLevelSdk = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure is only logged, and the method still returns 0.
            e.printStackTrace();
        }
        return apiLevelSdk;
    }
}
