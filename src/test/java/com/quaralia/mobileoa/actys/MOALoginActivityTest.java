/*
 * Covers the platform address screen and the login screen. The address screen's connection test
 * reports failure and success, and its save button stores the address. A login writes the session
 * keys to ConfigStore, and a later launch goes straight to the main screen because of them. A
 * wrong password leaves the user logged out, and empty fields are refused on the device.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.quaralia.frame.AppDriver;
import com.quaralia.frame.StandIns;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.mobileoa.action.RequestUtil;

/** The platform address and its connection test, the login against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class MOALoginActivityTest {

    @Test
    public void connectionTestShowsSuccessOrFailureAndSaveKeepsTheAddress() throws Exception {
        AppDriver app = new AppDriver();
        app.launch(MOASetPlatform.class, null);
        // Loopback port 1 is the address used for the failing connection test.
        app.type("etPlatformUrl", "http://127.0.0.1:1/MobilePlatform6");
        app.tap("btTestConnect");
        assertTrue(app.screen().contains("toast: 连接失败"));
        app.type("etPlatformUrl", StandIns.get().url + "/MobilePlatform6");
        app.tap("btTestConnect");
        assertTrue(app.screen().contains("toast: 连接成功"));
        // The address stored in ConfigStore is the one typed before the save tap.
        app.tap("btSave");
        assertEquals(StandIns.get().url + "/MobilePlatform6", ConfigStore.getValue("MOA_PLATFORM_ADDRESS"));
    }

    @Test
    public void loginSavesTheSessionAndTheNextStartGoesToTheMainScreen() throws Exception {
        AppDriver app = new AppDriver();
        // login returns the screen it ends on, here the main screen.
        assertEquals(MOAMainActivity.class, app.login("zhangsan", "123456").getClass());
        assertEquals("1", ConfigStore.getValue("MOA_KEY_ISLogin"));
        assertEquals("a3e5f1c0-0000-4000-8000-000000000001", ConfigStore.getValue("MOA_KEY_UserGuid"));
        assertEquals(StandIns.get().server.oaUrl(), ConfigStore.getValue("MOA_Interface_Address"));
        assertEquals(StandIns.get().mqtt, ConfigStore.getValue("MOA_MQTT_URI"));

        // A fresh driver launches with the saved session and lands on the main screen without a
        // login.
        AppDriver again = new AppDriver();
        assertEquals(MOAMainActivity.class, again.launch(MOAInitActivity.class, null).getClass());
    }

    @Test
    public void wrongPasswordShowsTheServersDescriptionAndEmptyFieldsSendNothing() throws Exception {
        AppDriver app = new AppDriver();
        // A wrong password keeps the login screen and shows the server's description in a toast.
        assertEquals(MOALoginActivity.class, app.login("zhangsan", "654321").getClass());
        assertTrue(app.screen().contains("toast: 用户名或密码错误"));
        assertFalse(RequestUtil.isLoggedIn());

        // Blanking the interface address makes it a marker. A login that got through would write
        // the address again, and the final assertion shows it stays empty.
        ConfigStore.setValue("MOA_Interface_Address", "");
        app.type("etLoginId", "");
        app.tap("btLogin");
        assertTrue(app.screen().contains("toast: 请输入用户名和密码"));
        app.type("etLoginId", "zhangsan");
        app.type("etPsw", "");
        app.tap("btLogin");
        assertTrue(app.screen().contains("toast: 请输入用户名和密码"));
        assertEquals(MOALoginActivity.class, app.current().getClass());
        assertEquals("", ConfigStore.getValue("MOA_Interface_Address"));
    }
}
