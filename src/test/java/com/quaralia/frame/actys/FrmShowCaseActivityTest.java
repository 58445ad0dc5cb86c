/*
 * Drives the component showcase screen through AppDriver, tapping entries by their text or view id
 * and checking the text dump that screen() returns. One test walks many entries in turn and
 * returns to the list after each. Separate tests check the demos that keep state across steps: the
 * lock pattern, the paged list and the status page. The tall qualifier matters because the driver
 * only taps what is laid out on screen.
 */
package com.quaralia.frame.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import android.widget.AbsListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.quaralia.frame.AppDriver;
import com.quaralia.frame.StandIns;
import com.quaralia.frame.actys.common.FrmScanActivity;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.smp.SMPCommonListViewActivity;
import com.quaralia.mobileoa.utils.FrmGalleryPreviewActivity;
import com.quaralia.webloader.EJSBridgeTest;

import haibison.android.lockpattern.LockPatternActivity;

/** The frame's component showcase: each entry opens its demo, and the demos with logic do what they show. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // all 24 entries on one screen: the driver taps what is shown
public class FrmShowCaseActivityTest {

    /**
     * Every call builds a fresh driver, so each test starts with only the showcase and the tapped
     * demo.
     */
    static AppDriver open(String entry) {
        AppDriver app = new AppDriver();
        app.launch(FrmShowCaseActivity.class, null);
        app.tap(entry);
        return app;
    }

    /**
     * Takes one screen dump and checks each text against it, and a failure prints the whole dump.
     */
    static void assertShows(AppDriver app, String... texts) {
        String screen = app.screen();
        for (String text : texts) {
            assertTrue(text + " in\n" + screen, screen.contains(text));
        }
    }

    @Test
    public void entriesOpenAndRespond() throws Exception {
        // Set before launch so the WebLoader demo builds its page address from the StubServer; the
        // check further down expects that exact URL.
        ConfigStore.setValue("MOA_PLATFORM_ADDRESS", StandIns.get().url + "/MobilePlatform6");
        AppDriver app = new AppDriver();
        app.launch(FrmShowCaseActivity.class, null);
        String[][] demos = {
                // entry, what to tap in it, what it then shows
                {"导航栏切换按钮", "标签二", "toast: 标签二"},
                {"自定义Dialog", "nbRight", "btConfirm: 确定"},
                {"iOS风格ActionSheet", "nbRight", "选项二"},
                {"仿58同城loading控件", "openBtn", "loading..."},
                {"RecyclerView控件", "Swift", "toast: click:Swift"},
                {"多图片选择以及预览", "item_grida_image", "本地相册"},
        };
        // Each row taps the entry, then the control inside it, then looks for the text that
        // control brings up.
        for (String[] demo : demos) {
            app.tap(demo[0]);
            app.tap(demo[1]);
            assertShows(app, demo[2]);
            // Presses back until the showcase is current again, at most three times, because a
            // demo can leave a dialog or a second screen on top.
            for (int i = 0; i < 3 && !(app.current() instanceof FrmShowCaseActivity); i++) {
                app.back();
            }
        }
        app.tap("下拉菜单（二）");
        app.tap("nbRight");
        assertShows(app, "popup:", "tvIcon: 发公告");
        app.tap("发公告");
        assertShows(app, "toast: 发公告");
        app.back();
        app.tap("自定义Toast");
        app.tap("nbRight");
        // This toast is checked through Robolectric's toast record instead of the screen dump.
        assertTrue(ShadowToast.showedToast("系统Toast"));
        app.back();
        app.tap("侧滑切换页面");
        assertShows(app, "页面一");
        app.back();
        app.tap("通用搜索");
        app.tap("nbRight");
        app.type("etKeyWord", "通知");
        app.tap("btSearch");
        assertShows(app, "tvResult: 通知");
        app.back();
        app.tap("二维码工具");
        app.tap("btScan");
        assertEquals(FrmScanActivity.class, app.current().getClass());
        app.type("edit", "330500-ZWFW-0001");
        app.tap("确定");
        assertShows(app, "tvResult: 330500-ZWFW-0001");
        app.back();
        app.tap("侧滑菜单ListView");
        // The first 删除 found on screen belongs to the first row, so 第一项 goes and 第二项 remains.
        app.tap("删除"); // the first row's menu
        assertFalse(app.screen().contains("第一项"));
        assertShows(app, "text1: 第二项");
        app.back();
        app.tap("页面导航切换");
        app.tap("btn1");
        assertShows(app, "这是邮件页面");
        // Switching from btn1 to btn2 must replace the mail page rather than stack the notice page
        // on it, hence the negative checks.
        app.tap("btn2");
        assertFalse(app.screen().contains("这是邮件页面"));
        assertShows(app, "这是公告页面");
        app.tap("btn1");
        assertFalse(app.screen().contains("这是公告页面"));
        app.back();
        app.tap("公告页面");
        assertShows(app, "这是公告页面");
        app.back();
        app.tap("网页容器WebLoader");
        // The bridge test helper returns the loaded page source, which comes from the platform
        // address set at the start.
        assertTrue(EJSBridgeTest.load(app).contains("<title>桥接测试</title>")); // the page the platform address serves
        assertShows(app, "(page " + StandIns.get().url + "/MobilePlatform6/h5/test.html)");
        app.tap("nbBack");
        assertEquals(FrmShowCaseActivity.class, app.current().getClass());
        app.tap("多图片选择以及预览");
        app.tap("item_grida_image");
        app.tap("拍照");
        // A few bytes in a temporary .jpg file are handed back through answer as the camera's
        // result for the 拍照 choice.
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        app.answer(photo);
        // After the photo the grid's first cell holds it, so the same id now opens the preview,
        // which shows 1/1.
        app.tap("item_grida_image"); // now the photo taken: its preview
        assertEquals(FrmGalleryPreviewActivity.class, app.current().getClass());
        assertShows(app, "tv_count: 1/1");
        app.back();
        app.back();
        app.tap("弹出加载对话框");
        app.tap("nbRight");
        assertShows(app, "message: 加载中...");
        app.back();
        // Back must dismiss the loading dialog, so its text no longer appears.
        assertFalse(app.screen().contains("加载中..."));
    }

    @Test
    public void lockPatternIsCreatedThenCompared() {
        // The first two drawings create the pattern and confirm it, which returns to the case
        // screen.
        AppDriver app = open("LockPattern");
        app.tap("btOpenLockPattern");
        draw(app, "1235");
        draw(app, "1235");
        assertEquals(FrmCaseContentActivity.class, app.current().getClass());

        app.tap("btValidateLockPattern");
        draw(app, "1235");
        assertShows(app, "message: 验证成功");
        app.back();

        app.tap("btValidateLockPattern");
        // Five wrong drawings of 1236: after each of them the lock screen is still current, and
        // after the fifth the failure message shows.
        for (int i = 0; i < 5; i++) {
            assertEquals(LockPatternActivity.class, app.current().getClass());
            draw(app, "1236");
        }
        assertShows(app, "message: 验证失败");
    }

    @Test
    public void commonListLoadsPageByPage() {
        AppDriver app = open("通用列表Activity");
        SMPCommonListViewActivity list = (SMPCommonListViewActivity) app.current();
        // The first page holds 20 rows, and the footer 加载中... is still shown because more may
        // follow.
        assertEquals(20, list.dataList.size());
        assertShows(app, "tvAppTitle: 测试first", "tvAppTitle: 测试16", "tvAppTitle: 测试last", "加载中...");

        // the list comes to rest on its last row: the next page is asked for
        list.onScrollStateChanged(list.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The scroll callback only starts the request, so waitIdle lets it finish before the
        // checks.
        app.waitIdle();
        // Page 2 adds 3 rows (20 to 23); 3 is fewer than a full 20, so the footer goes and the
        // list counts as complete.
        assertEquals(2, list.currentPageIndex);
        assertEquals(23, list.dataList.size());
        assertFalse(app.screen().contains("加载中..."));

        // a short page was the last one
        list.onScrollStateChanged(list.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // A second idle at the end fetches nothing more: the index stays 2 and the count stays 23.
        app.waitIdle();
        assertEquals(2, list.currentPageIndex);
        assertEquals(23, list.dataList.size());

        app.tap("测试middle");
        assertShows(app, "toast: 测试middle");
    }

    @Test
    public void statusPageShowsAndHides() {
        AppDriver app = open("显示状态提示页面");
        // After 显示 the right button reads 隐藏 and the status text appears; 隐藏 turns both back.
        app.tap("显示");
        assertShows(app, "nbRightText: 隐藏", "tvStatus: 没有新消息");
        app.tap("tvStatus");
        assertShows(app, "toast: 点击文字");
        app.tap("隐藏");
        String screen = app.screen();
        assertTrue(screen, screen.contains("nbRightText: 显示"));
        assertFalse(screen, screen.contains("没有新消息"));
    }

    /**
     * Taps each character of dots as the label of a pattern dot, in order, then 确定 to submit.
     */
    static void draw(AppDriver app, String dots) {
        for (char c : dots.toCharArray()) {
            app.tap(String.valueOf(c));
        }
        app.tap("确定");
    }
}
