package com.quaralia.wssb.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.Manifest;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.quaralia.frame.AppDriver;
import com.quaralia.frame.StandIns;
import com.quaralia.frame.app.ErrorReporter;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.stub.Data;
import com.quaralia.webloader.BaseWebLoader;
import com.quaralia.webloader.EJSBridgeTest;
import com.quaralia.webloader.view.EJSFragment;

@RunWith(RobolectricTestRunner.class)
public class WSSBAppTest {

    @Test
    public void firstStartGoesThroughSettingsToTheTabsAfterThePrivacyDialog() throws Exception {
        String server = StandIns.get().url;
        AppDriver app = new AppDriver();
        ErrorReporter.logError(new IllegalStateException("上次运行的错误"));
        // the storage permission, as the user allows it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.launch(WSSBInitActivity.class, null);
        // Advances the main looper's clock by 1500 ms so that work the init screen posts with a
        // delay runs before the current screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        app.waitIdle();
        assertEquals(SettingActivity.class, app.current().getClass());
        assertTrue(app.screen().contains("platform: \"http://203.0.113.10/MobilePlatform\""));
        app.type("platform", server + "/MobilePlatform");
        app.type("Interface", server + "/service/rest/");
        app.type("h5address", server + "/h5/wssb/");
        app.type("Interface_wzds", server + "/wzds/rest/");
        app.tap("confirm");

        assertEquals(WSSBMainActivity2.class, app.current().getClass());
        String screen = app.screen();
        assertTrue(screen, screen.contains("alertTitle: 隐私政策"));
        app.tap("同意");
        // Agreeing stores "1" under secretagree, the same value mainScreen presets to skip this
        // dialog.
        assertEquals("1", ConfigStore.getValue("secretagree"));
        screen = app.screen();
        assertTrue(screen, screen.contains("nbTitle: 首页") && !screen.contains("dialog:"));
        assertTrue(screen, screen.contains("main_bottom_tvTitle1: 首页") && screen.contains("main_bottom_tvTitle2: 我要办")
                && screen.contains("main_bottom_tvTitle5: 我的"));
        assertTrue(EJSBridgeTest.load(app).contains("网上申报 首页"));
        // the error log went to the platform address set here, not to the fixed one
        JsonObject log = last(StandIns.get().server.data.list("errorLogs"));
        assertTrue(Data.str(log, "errorlog").contains("上次运行的错误"));

        // Tabs are tapped by their bottom-bar ids: rl2 is 我要办 and rl5 is 我的.
        app.tap("main_bottom_rl2");
        assertTrue(app.screen().contains("nbTitle: 我要办"));
        assertTrue(EJSBridgeTest.load(app).contains("公积金提取"));
    }

    @Test
    public void refusingThePrivacyPolicyLeaves() throws Exception {
        AppDriver app = new AppDriver();
        ConfigStore.setValue("WSSB_H5Address", StandIns.get().url + "/h5/wssb/");
        app.launch(WSSBMainActivity2.class, null);
        app.tap("不同意");
        // Refusing closes the main screen, so the driver has no current activity, and secretagree
        // is left empty.
        assertEquals(null, app.current());
        assertEquals("", ConfigStore.getValue("secretagree"));
    }

    @Test
    public void myTabAsksToLogInAndThenShowsThePage() throws Exception {
        // Starting logged out makes the My tab open a separate BaseWebLoader with the login page,
        // instead of showing the page in the main screen.
        AppDriver app = mainScreen("");
        app.tap("main_bottom_rl5");
        assertEquals(BaseWebLoader.class, app.current().getClass());
        assertTrue(app.screen().contains("nbTitle: 登录"));
        assertTrue(EJSBridgeTest.load(app).contains("用户登录"));
        // The text argument picks the page's setConfigValue call whose params mention that key, so
        // these two calls store the user name and the login flag as the login script would.
        EJSBridgeTest.call(app, "setConfigValue", "WSSB_UserName");
        EJSBridgeTest.call(app, "setConfigValue", "WSSB_IsLogin");
        EJSBridgeTest.call(app, "closePage", "");
        assertEquals(WSSBMainActivity2.class, app.current().getClass());
        assertEquals("1", ConfigStore.getValue("WSSB_IsLogin"));

        // Now logged in, the same tab stays in the main activity and shows the My page there.
        app.tap("main_bottom_rl5");
        assertEquals(WSSBMainActivity2.class, app.current().getClass());
        // Kept so that it can be checked as hidden after quitUser switches tabs.
        EJSFragment my = EJSBridgeTest.fragment(app.current());
        assertTrue(EJSBridgeTest.load(app).contains("退出登录"));
        assertEquals("{\"code\":1,\"msg\":\"\",\"result\":{\"value\":\"张三\"}}", EJSBridgeTest.call(app, "getConfigValue", "WSSB_UserName"));
        assertTrue(app.screen().contains("nbRight: (image)"));

        // quitUser clears the login flag and returns to the home tab.
        EJSBridgeTest.call(app, "quitUser", "");
        assertEquals("", ConfigStore.getValue("WSSB_IsLogin"));
        assertTrue(app.screen().contains("nbTitle: 首页"));
        assertTrue(!my.isVisible());
    }

    @Test
    public void aboutFromTheSettingsOfMyPageShowsTheVersion() throws Exception {
        AppDriver app = mainScreen("1");
        app.tap("main_bottom_rl5");
        // The nav-bar right button only loads javascript:onClickNBRightEJS() into the page, so the
        // openSetting call the page would answer with is replayed by hand.
        app.tap("nbRight");
        EJSFragment my = EJSBridgeTest.fragment(app.current());
        assertEquals("javascript:onClickNBRightEJS()", shadowOf(my.wv).getLastLoadedUrl());
        EJSBridgeTest.call(app, "openSetting", "");
        String screen = app.screen();
        assertTrue(screen, screen.contains("软件更新") && screen.contains("隐私政策"));
        app.tap("关于");
        assertEquals(WSSBAboutActivity.class, app.current().getClass());
        screen = app.screen();
        assertTrue(screen, screen.contains("nbTitle: 关于") && screen.contains("wssb_about_tv: 移动办公 V6.0.0"));
    }

    /** WSSB set up against the stand-in server, privacy policy agreed, logged in or not, on its main screen */
    static AppDriver mainScreen(String isLogin) throws Exception {
        String server = StandIns.get().url;
        AppDriver app = new AppDriver();
        ConfigStore.setValue("WSSB_IsLogin", isLogin);
        ConfigStore.setValue("WSSB_H5Address", server + "/h5/wssb/");
        ConfigStore.setValue("MOA_PLATFORM_ADDRESS", server + "/MobilePlatform");
        ConfigStore.setValue("secretagree", "1");
        app.launch(WSSBMainActivity2.class, null);
        return app;
    }

    static JsonObject last(java.util.List<JsonObject> rows) {
        // Fails with an assertion when nothing was logged, rather than with an index error from
        // get(-1).
        assertTrue(!rows.isEmpty());
        return rows.get(rows.size() - 1);
    }
}
