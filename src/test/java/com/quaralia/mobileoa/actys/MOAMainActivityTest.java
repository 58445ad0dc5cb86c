/*
 * Tests the main screen after login: module grid and badges, tabs, alerts, contacts, drawer,
 * crash-log upload, update prompt, common apps and hiding a module. Robolectric renders with
 * native graphics. Each test builds a new AppDriver in the app field, logs in, and checks the
 * dumped screen text and the shared server data. Tests that change the alerts or client updates
 * restore them in finally blocks. Re-logging in calls RequestUtil.clearLoginInfo first and then
 * uses a new AppDriver.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;
import com.quaralia.frame.AppDriver;
import com.quaralia.frame.StandIns;
import com.quaralia.frame.app.ErrorReporter;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.mobileoa.action.RequestUtil;
import com.quaralia.stub.Data;

/** The main screen after login (modules, alerts, contacts, drawer, crash log, update check); common apps, module visibility. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MOAMainActivityTest {
    /**
     * Holds the driver of the current login. It is replaced whenever a test logs in afresh.
     */
    AppDriver app;


    @Test
    public void appTabShowsTheModulesWithTheirBadgesAndEachTabOpens() throws Exception {
        app = new AppDriver();
        app.login("zhangsan", "123456");
        String screen = app.screen();
        // In the dump a tvAppTips line comes just before the module it belongs to. So 待办事宜 carries
        // 4, 电子邮件 carries 1, and the other modules carry no badge.
        assertTrue(screen, screen.contains("tvAppTips: 4\n  tvAppName: 待办事宜\n  tvAppTips: 1\n  tvAppName: 电子邮件\n  tvAppName: 日程安排\n"
                + "  tvAppName: 网络硬盘\n  tvAppName: 我的收藏\n  tvAppName: 信息公开\n  tvAppName: 常用应用\n  tvAppName: 通知公告\n  tvAppName: 桥接测试\n  tvAppName: 应用扩展\n"));
        // The 提醒 tab badge is 2. It matches the two alerts listed in the next test and drops to 1
        // once one is swiped away.
        assertTrue(screen, screen.contains("tvTabTips: 2\n  tvTabTitle: 提醒"));
        app.tap("提醒");
        assertTrue(app.screen().contains("nbTitle: 消息提醒"));
        app.tap("通讯录");
        assertTrue(app.screen().contains("tvName: 总公司"));
        app.tap("应用");
        app.tap("日程安排");
        assertEquals(MOAScheduleActivity.class, app.current().getClass());

        // the badges count what is still open: lisi's one mail read, his next login shows no mail badge
        RequestUtil.clearLoginInfo();
        app = new AppDriver();
        app.login("lisi", "123456");
        screen = app.screen();
        assertTrue(screen, screen.contains("tvAppTips: 1\n  tvAppName: 待办事宜\n  tvAppTips: 1\n  tvAppName: 电子邮件"));
        app.tap("电子邮件");
        // Opening the mail marks it read, so on the next login 电子邮件 has no tvAppTips line above
        // it.
        app.tap("三月份报销单据提交提醒");
        RequestUtil.clearLoginInfo();
        app = new AppDriver();
        app.login("lisi", "123456");
        screen = app.screen();
        assertTrue(screen, screen.contains("tvAppTips: 1\n  tvAppName: 待办事宜\n  tvAppName: 电子邮件"));
    }

    @Test
    public void anAlertIsListedOpensItsMailAndIsDismissedBySwiping() throws Exception {
        app = new AppDriver();
        app.login("zhangsan", "123456");
        app.tap("提醒");
        assertTrue(app.screen().contains("moa_message_alert_adapter_from: 关于召开季度工作会议的通知"));
        app.tap("三月份报销单据提交提醒");
        assertEquals(MOAMailDetailActivity.class, app.current().getClass());
        String mail = app.screen();
        assertTrue(mail, mail.contains("三月份报销单据提交提醒") && !mail.contains("邮件不存在"));
        app.back();

        // Keeps the alert record before the swipe deletes it, so finally can put it back at the
        // head of the list for the other tests.
        JsonObject alert = StandIns.get().server.data.find("sysAlerts", "InfoGuid", "d3f5a7b0-0000-4000-8000-000000000001");
        try {
            app.swipe("关于召开季度工作会议的通知");
            String screen = app.screen();
            assertFalse(screen, screen.contains("关于召开季度工作会议的通知"));
            assertTrue(screen, screen.contains("三月份报销单据提交提醒"));
            assertTrue(screen, screen.contains("tvTabTips: 1\n"));
            // Swiping removes the alert on the server too, not only from the list.
            assertNull(StandIns.get().server.data.find("sysAlerts", "InfoGuid", "d3f5a7b0-0000-4000-8000-000000000001"));
        } finally {
            StandIns.get().server.data.list("sysAlerts").add(0, alert);
        }
    }

    @Test
    public void contactsBrowseADepartmentTheAToZListAPersonAndASearch() throws Exception {
        app = new AppDriver();
        app.login("zhangsan", "123456");
        // Advancing the main looper 5 s lets the first contact sync finish and show its dialog;
        // back then dismisses that dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        String screen = app.screen();
        assertTrue(screen, screen.contains("dialog:\n  message: 通讯录同步完成"));
        app.back();
        app.tap("通讯录");
        app.tap("总公司");
        app.tap("办公室");
        app.tap("张三");
        screen = app.screen();
        assertTrue(screen, screen.contains("tvDept: 办公室\n  tvTitle: 主任\n  手机号码\n  tvMobile: 13800000001"));
        app.back();
        app.tap("人员");
        screen = app.screen();
        // The A-to-Z list groups people under catalog letters L, W and Z, each with
        // department:title as the subtitle.
        assertTrue(screen, screen.contains("catalog: L\n  title: 李四\n  subtitle: 信息中心:工程师\n  catalog: W\n  title: 王芳\n"
                + "  subtitle: 财务部:会计\n  catalog: Z\n  title: 张三"));
        app.tap("部门");
        app.tap("nbRight");
        // The keyword wf finds 王芳 even though those letters do not appear in the displayed name.
        app.type("etKeyWord", "wf");
        app.tap("btSearch");
        app.tap("王芳");
        assertTrue(app.screen().contains("tvName: 王芳\n  tvDept: 财务部"));
        app.back();
        app.tap("nbRight");
        app.type("etKeyWord", "赵");
        app.tap("btSearch");
        // No one matches 赵, so the empty-result text is shown.
        assertTrue(app.screen().contains("没有相关的查询结果"));
    }

    @Test
    public void leavingDuringTheFirstContactsSyncStopsItsProgress() throws Exception {
        app = new AppDriver();
        Activity main = app.login("zhangsan", "123456");
        // Leaving destroys the main activity while its first contact sync is still running.
        app.back();
        assertTrue(main.isDestroyed());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // no 通讯录同步完成 on the screen that was left
            assertFalse(((ContextWrapper) d.getContext()).getBaseContext() == main);
        }
    }

    @Test
    public void theDrawersThreeEntriesOpenTheirScreens() throws Exception {
        app = new AppDriver();
        app.login("zhangsan", "123456");
        app.tap("icoPhoto");
        assertTrue(app.screen().contains("tvName: 张三"));
        app.tap("headImageView");
        assertEquals(MOAUserInfoShowActivity.class, app.current().getClass());
        app.back();
        app.tap("icoPhoto");
        app.tap("collectionItem");
        assertEquals(MOACollectionActivity.class, app.current().getClass());
        app.back();
        app.tap("icoPhoto");
        app.tap("setItem");
        assertEquals(MOASettingActivity.class, app.current().getClass());
    }

    @Test
    public void aSavedCrashLogIsSentToThePlatform() throws Exception {
        app = new AppDriver();
        // The crash is logged before login, so the upload at login has to pick up the saved log.
        ErrorReporter.logError(new IllegalStateException("崩溃测试"));
        app.login("zhangsan", "123456");
        boolean sent = false;
        for (JsonObject log : StandIns.get().server.data.list("errorLogs")) {
            // |= keeps sent true once any errorLogs entry holds both the message and the app guid.
            sent |= Data.str(log, "errorlog").contains("崩溃测试") && Data.str(log, "appguid").equals("YOUR_APP_GUID");
        }
        assertTrue(StandIns.get().server.data.list("errorLogs").toString(), sent);
    }

    @Test
    public void theUpdateIsOfferedOnlyWhenTheServerHoldsANewerVersion() throws Exception {
        app = new AppDriver();
        app.login("zhangsan", "123456");
        // With no client update on the server, no 新版本 dialog appears.
        assertFalse(app.screen().contains("新版本"));
        JsonObject update = new JsonObject();
        update.addProperty("version", "6.1.0");
        update.addProperty("updateinfo", "修复若干问题");
        StandIns.get().server.data.list("clientUpdates").add(update);
        try {
            app = new AppDriver();
            // A new start through MOAInitActivity runs the update check against the added 6.1.0
            // entry.
            app.launch(MOAInitActivity.class, null);
            String screen = app.screen();
            assertTrue(screen, screen.contains("dialog:\n  alertTitle: 新版本V6.1.0\n  message: 修复若干问题\n  button2: 取消\n  button1: 下载"));
        } finally {
            StandIns.get().server.data.list("clientUpdates").clear();
        }
    }

    @Test
    public void aCommonAppIsListedAndOpenedByDownloadingIt() throws Exception {
        app = new AppDriver();
        app.login("zhangsan", "123456");
        app.tap("常用应用");
        app.tap("移动审批");
        // Tapping the common app downloads its APK to apps/ in storage and then asks another app
        // to install it.
        assertTrue(new File(AppUtil.getStoragePath() + "/apps/移动审批.apk").length() > 0);
        assertTrue(app.screen().contains("pending request to another app: android.intent.action.VIEW application/vnd.android.package-archive"));
    }

    @Test
    public void aHiddenModuleLeavesTheAppTab() throws Exception {
        app = new AppDriver();
        app.login("zhangsan", "123456");
        app.tap("应用扩展");
        String screen = app.screen();
        // 应用扩展 lists the modules, its own entry excluded.
        assertTrue(screen, screen.contains("tvAppName: 待办事宜") && screen.contains("tvAppName: 通知公告") && !screen.contains("tvAppName: 应用扩展"));
        // Switching off the first module removes 待办事宜 from the app tab, while 电子邮件 keeps its badge
        // of 1.
        app.tap("swApp");
        app.back();
        screen = app.screen();
        assertFalse(screen, screen.contains("待办事宜"));
        assertTrue(screen, screen.contains("tvAppTips: 1\n  tvAppName: 电子邮件"));
    }
}
