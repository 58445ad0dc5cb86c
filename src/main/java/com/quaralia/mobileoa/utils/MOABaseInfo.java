/*
 * Static source of connection addresses, feature switches and user identity for the app. Many
 * getters read a key from ConfigStore, and the address getters fall back to a fixed default when
 * the stored value is empty. The config file and WSDL addresses are built on top of
 * getPlatformURL. needPlatform and isDisplaySetConfigIcon both return true, so the stored OA
 * address and the stored WebService and messaging types are always read. needWXX combines the
 * stored messaging type with the main tab list to find the tab that holds the chat screen.
 */
package com.quaralia.mobileoa.utils;

import android.os.Build;
import android.text.TextUtils;

import com.quaralia.easeim.frgs.Ease_ChatHistoryFragment;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.controls.tab.TabItem;
import com.quaralia.frame.core.utils.MessageReadHelper;
import com.quaralia.mobileim.frgs.IMChatFragment;
import com.quaralia.mobileoa.frgs.FrmMainTabbarFragment;

/**
 * 基本信息
 */
public class MOABaseInfo {

    /**
     * 是否需要从配置文件获取参数还是走默认参数
     *
     * @return
     */
    public static boolean needPlatform() {
        return true;
    }

    /**
     * GUID
     */
    public static String getAppGuid() {
        String id = "YOUR_APP_GUID";
        return id;
    }

    public static String getInterfaceFlag() {
        String flag = "6001";
        return flag;
    }

    public static String getMobileVersion() {
        String flag = "1";
        return flag;
    }

    /**
     * 是否需要显示设定webservie的图标
     *
     * @return
     */
    public static boolean isDisplaySetConfigIcon() {
        return true;
    }


    /**
     * 配置文件的地址
     *
     * @return
     */
    public static String getAppConfigUrl() {
        // Built on each call from the platform address: a platform address P gives
        // P/mobileconfig/moduleupdatefile/ followed by the app GUID and /androidphone.xml.
        return getPlatformURL() + "/mobileconfig/moduleupdatefile/" + getAppGuid() + "/androidphone.xml";
    }

    public static String getDJUserId() {
        return "androidtest001";
    }


    /**
     * oa的Webservice的URL
     *
     * @return
     */
    public static String getOAInterfaceURL() {
        // needPlatform returns true, so the stored key is read, and an empty value falls back to
        // the default OA address.
        if (MOABaseInfo.needPlatform()) {
            String val = ConfigStore.getValue("MOA_Interface_Address");
            if (val.length() == 0) {
                val = getDefaultOAInterfaceURL();
            }
            return val;
        } else {
            return getDefaultOAInterfaceURL();
        }
    }

    /**
     * 第三方的接口地址
     *
     * @return
     */
    public static String getJavaFrameInterfaceURL() {
        String val = ConfigStore.getValue("MOAConfigKeys_JAVA_Interface_Address");
        // Only an exactly empty string counts as unset, here and in getPlatformURL; a value made
        // of spaces is returned as it is.
        if (val.equals("")) {
            return getDefaultFrameInterfaceURL();
        } else {
            return val;
        }
    }

    /**
     * 平台Webservice的URL
     *
     * @return
     */
    public static String getPlatformWebservice() {
        // Rebuilt on every call, so it follows any change to the stored platform address.
        return getPlatformURL() + "/services/MobileOaManageNew?wsdl";
    }

    /**
     * 平台的URL
     *
     * @return
     */
    public static String getPlatformURL() {
        String val = ConfigStore.getValue("MOA_PLATFORM_ADDRESS");
        if (val.equals("")) {
            return getDefaultPlatformURL();
        } else {
            return val;
        }
    }

    /**
     * 用户的GUID
     *
     * @return
     */
    public static String getUserGuid() {
        return ConfigStore.getValue("MOA_KEY_UserGuid");
    }

    /**
     * 用户类型
     *
     * @return
     */
    public static String getUserType() {
        return "2";
    }


    public static int getSignWriteType() {
        return 1;
    }

    /**
     * 获取用户所在的部门GUID
     *
     * @return
     */
    public static String getOUGuid() {
        return ConfigStore.getValue("MOA_KEY_OUGuid");
    }

    /**
     * 用户登录id
     *
     * @return
     */
    public static String getUserLoginId() {
        return ConfigStore.getValue("MOA_KEY_LoginId");
    }


    /**
     * 用户密码
     *
     * @return
     */
    public static String getUserPassword() {
        return ConfigStore.getValue("MOA_KEY_PSW");
    }

    /**
     * 用户的显示名称
     *
     * @return
     */
    public static String getUserDisplayName() {
        return ConfigStore.getValue("MOA_KEY_DisplayName");
    }

    /**
     * 设备Id
     *
     * @return
     */
    public static String getAppDeviceId() {
        return MessageReadHelper.getDeviceId(AppUtil.getApplicationContext());

    }

    /**
     * App的版本信息(登录使用)
     *
     * @return
     */
    public static String getAppVersionInfo() {
        String versionName = MessageReadHelper.getVersionName(AppUtil.getApplicationContext());
        // A version name 1.0 on a device with manufacturer M, model X and SDK 28 gives
        // android_Phone_1.0(M_X_28).
        return String.format("android_Phone_%s(%s_%s_%s)", versionName, android.os.Build.MANUFACTURER,
                android.os.Build.MODEL, "" + android.os.Build.VERSION.SDK_INT);
    }

    /**
     * 是否使用javaWebservice
     *
     * @return
     */
    public static boolean isJAVAInterface() {
        boolean falg = false;
        if (MOABaseInfo.isDisplaySetConfigIcon()) {
            String type = ConfigStore.getValue("MOAConfigKeys_WebService_TYPE");// 1:JAVA接口
            // True only when the stored type is exactly "1"; an empty or any other value gives
            // false.
            falg = "1".equals(type);
        }
        return falg;
    }

    /**
     * 单位配置的消息通讯类型
     *
     * @return 0:未启用、1或2:消息通讯模块的类型
     */
    public static int isWxxEnable() {
        int wxxType = 1;
        // isDisplaySetConfigIcon returns true, so the starting value 1 is always replaced. An
        // empty stored value gives 0, and a non-numeric value makes parseInt throw
        // NumberFormatException.
        if (MOABaseInfo.isDisplaySetConfigIcon()) {
            String type = ConfigStore.getValue("MOAConfigKeys_WXX_TYPE");
            wxxType = Integer.parseInt(TextUtils.isEmpty(type) ? "0" : type);
        }
        return wxxType;
    }

    /**
     * 用户是否需要检验签名
     *
     * @return
     */
    public static boolean isUserNeedWriteSign() {
        // True only for the stored value "1".
        return ConfigStore.getValue("MOA_Key_WriteSign").equals("1");
    }


    /**
     * MQTT的服务器IP
     *
     * @return
     */
    public static String getMQTTserverIP() {
        String ip = ConfigStore.getValue("MOA_MQTT_URI");
        // An empty stored URI falls back to getDefaultMQTTServer.
        if (ip.length() == 0) {
            // 如果为空，使用默认IP
            return getDefaultMQTTServer();
        } else {
            return ip;
        }

    }

    /**
     * 缺省的MQTT的服务器IP
     *
     * @return
     */
    public static String getDefaultMQTTServer() {
        return "tcp://192.168.202.56:1883";
    }

    /**
     * 缺省的地址
     *
     * @return
     */
    public static String getDefaultPlatformURL() {
        return "http://203.0.113.10/MobilePlatform6";
    }

    /**
     * 缺省的oa地址
     *
     * @return
     */
    public static String getDefaultOAInterfaceURL() {
        return "http://192.168.202.56/OAWebService_V6";
    }

    /**
     * 缺省的frame地址
     *
     * @return
     */
    public static String getDefaultFrameInterfaceURL() {
        return "http://192.168.200.130:8080/oarest";
    }

    /**
     * 单位的签章写痕类型
     *
     * @return
     */
    public static String getWriteType() {
        StringBuffer type = new StringBuffer();
        type.append("fullwrite;");
        return type.toString();
    }

    /**
     * 获取消息通讯模块在底部标签中的位置，没有则返回-1
     *
     * @return
     */
    public static int needWXX() {
        //消息通讯模块
        int needWXX = isWxxEnable();
        // Type 1 looks for the tab whose fragment is an IMChatFragment and type 2 for an
        // Ease_ChatHistoryFragment, and the first matching index is returned. A type of 0, any
        // other type, or no match gives -1; with type 2 and the chat history in the third tab, the
        // result is 2.
        if (needWXX > 0) {
            for (int i = 0; i < FrmMainTabbarFragment.tabModels.length; i++) {
                TabItem ti = FrmMainTabbarFragment.tabModels[i];
                if (needWXX == 1 && (ti.fragment instanceof IMChatFragment)) {
                    return i;
                }
                if (needWXX == 2 && (ti.fragment instanceof Ease_ChatHistoryFragment)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
