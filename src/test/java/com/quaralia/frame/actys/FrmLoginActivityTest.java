package com.quaralia.frame.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.quaralia.frame.AppDriver;
import com.quaralia.frame.StandIns;
import com.quaralia.frame.core.config.store.ConfigStore;

/** The frame's template app: FrmInitActivity → FrmLoginActivity (UserLogin2 on "ServiceUrl") → FrmMainContentActivity. */
@RunWith(RobolectricTestRunner.class)
public class FrmLoginActivityTest {

    /**
     * "ServiceUrl" as a first run's config holds it (no screen of the template app sets it), and the OA addresses that
     * the hosted OA tabs read; after new AppDriver().
     */
    static void pointAtStandIn() throws Exception {
        // Set in each test, after the driver is made and before launch, so the first screen reads
        // these values.
        ConfigStore.setValue("ServiceUrl", StandIns.get().url + "/OAWebService8V2/OAWebService.asmx");
        ConfigStore.setValue("MOA_PLATFORM_ADDRESS", StandIns.get().url + "/MobilePlatform6");
        ConfigStore.setValue("MOA_Interface_Address", StandIns.get().server.oaUrl());
    }

    @Test
    public void logsInAndShowsMainContent() throws Exception {
        AppDriver app = new AppDriver();
        pointAtStandIn();
        app.launch(FrmInitActivity.class, null);
        app.pass(1000); // the splash
        assertEquals(FrmLoginActivity.class, app.current().getClass());
        app.type("etLoginId", "zhangsan");
        app.type("etPsw", "123456");
        app.tap("btLogin");
        assertEquals(FrmMainContentActivity.class, app.current().getClass());
        String screen = app.screen();
        assertTrue(screen, screen.contains("tvAppName: 待办事宜") && screen.contains("tvTabTitle: 应用"));
        // Both values are what the server answered, stored in the config by the login.
        assertEquals("a3e5f1c0-0000-4000-8000-000000000001", ConfigStore.getValue("UserGuid"));
        assertEquals("张三", ConfigStore.getValue("DisplayName"));

        // the next start fills in what the login saved
        app.launch(FrmLoginActivity.class, null);
        screen = app.screen();
        assertTrue(screen, screen.contains("etLoginId: \"zhangsan\""));
        assertTrue(screen, screen.contains("etPsw: \"123456\""));
    }

    @Test
    public void refusedLoginShowsWhyAndStays() throws Exception {
        AppDriver app = new AppDriver();
        pointAtStandIn();
        // The saved credentials fill both fields, so only the password is changed below.
        ConfigStore.setValue("LoginId", "zhangsan");
        ConfigStore.setValue("Psw", "123456");
        app.launch(FrmLoginActivity.class, null);
        app.type("etPsw", "654321");
        app.tap("btLogin");
        assertEquals(FrmLoginActivity.class, app.current().getClass());
        String screen = app.screen();
        assertTrue(screen, screen.contains("message: 用户名或密码错误"));
        // A refused login clears the saved login id and the user GUID.
        assertEquals("", ConfigStore.getValue("LoginId"));
        assertEquals("", ConfigStore.getValue("UserGuid"));
        // Closes the message dialog and leaves the login screen in front.
        app.back();

        // empty fields are not sent
        app.type("etPsw", "");
        app.tap("btLogin");
        assertTrue(app.screen().contains("toast: 请输入用户名或密码"));

        // no service at the address: the request's failure
        ConfigStore.setValue("ServiceUrl", "http://127.0.0.1:1/OAWebService.asmx");
        app.type("etPsw", "123456");
        app.tap("btLogin");
        // A failed request also keeps the login screen.
        assertEquals(FrmLoginActivity.class, app.current().getClass());
        screen = app.screen();
        assertTrue(screen, screen.contains("message: 请求失败"));
    }
}
