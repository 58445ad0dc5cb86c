package com.quaralia.webloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.quaralia.frame.AppDriver;
import com.quaralia.frame.StandIns;
import com.quaralia.frame.actys.common.EpointCommonSearchActivity;
import com.quaralia.frame.actys.common.FrmScanActivity;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.mobileoa.utils.FrmGalleryPreviewActivity;
import com.quaralia.webloader.view.EJSFragment;
import com.quaralia.webloader.view.EJSWebView;

/**
 * The web container and its bridge, driven as the WebView would: Robolectric runs no JavaScript, so the
 * page's prompt("EpointJSBridge://...") is sent through the container's onJsPrompt with the message its
 * script builds (read from the page the stand-in server serves), and the page's answer is the
 * javascript:JSBridge.onComplete(...) the container loads back.
 */
@RunWith(RobolectricTestRunner.class)
public class EJSBridgeTest {

    @Test
    public void webModuleOfTheAppTabShowsItsPageAndTitle() throws Exception {
        AppDriver app = new AppDriver();
        app.login("zhangsan", "123456");
        app.tap("应用");
        app.tap("通知公告");
        assertEquals(BaseWebLoader.class, app.current().getClass());
        assertTrue(app.screen().contains("nbTitle: 通知公告"));
        assertTrue(load(app).contains("本周五下午三点召开全体会议"));
        assertTrue(fragment(app.current()).wv.isShown());
    }

    @Test
    public void pageSetsTitleAsksConfirmKeepsConfigOpensAndClosesAPageAndScans() throws Exception {
        AppDriver app = new AppDriver();
        openTestPage(app);
        assertEquals(answer(1, "{}"), call(app, "setNaigationTitle", ""));
        assertTrue(app.screen().contains("nbTitle: 桥接测试"));

        call(app, "showConfirmDialog", "");
        String screen = app.screen();
        assertTrue(screen, screen.contains("message: 是否继续办理？"));
        app.tap("继续");
        assertEquals(answer(1, "{\"which\":-1}"), answer(app, "showConfirmDialog"));

        assertEquals(answer(1, "{}"), call(app, "setConfigValue", ""));
        assertEquals("苏州", ConfigStore.getValue("ejs_test_city"));
        assertEquals(answer(1, "{\"value\":\"苏州\"}"), call(app, "getConfigValue", ""));

        call(app, "openPage", "");
        assertTrue(app.screen().contains("nbTitle: 第二页"));
        assertTrue(load(app).contains("这是第二页"));
        call(app, "closePage", "");
        assertTrue(app.screen().contains("nbTitle: 桥接测试"));
        assertEquals(answer(4, "{\"resultCode\":-1,\"resultData\":\"第二页已办结\"}"), answer(app, "openPage"));

        call(app, "openScan", "");
        assertEquals(FrmScanActivity.class, app.current().getClass());
        app.type("edit", "330500-ZWFW-0001");
        app.tap("确定");
        assertEquals(answer(4, "{\"content\":\"330500-ZWFW-0001\"}"), answer(app, "openScan"));

        // one picture's address, not in a list, is previewed too
        app.js("previewPics", "{\"url\":\"assets://imgRes/attachicon/ico_article_large@2x.png\"}");
        assertEquals(FrmGalleryPreviewActivity.class, app.current().getClass());
    }

    @Test
    public void bridgeAnswersFailures() throws Exception {
        AppDriver app = new AppDriver();
        openTestPage(app);
        assertEquals(fail("未找到接口epoint_bridge.noSuchMethod"), app.js("noSuchMethod", "{}"));
        assertEquals(fail("data参数不能为空"), app.js("openPage", "{}"));

        call(app, "openScan", "");
        app.back();
        assertEquals(fail("取消扫描"), answer(app, "openScan"));
    }

    @Test
    public void commonSearchKeepsAndClearsItsHistory() throws Exception {
        AppDriver app = new AppDriver();
        openTestPage(app);
        call(app, "historySearch", "");
        assertEquals(EpointCommonSearchActivity.class, app.current().getClass());
        assertTrue(app.screen().contains("etKeyWord: \"\" (请输入事项名称)"));
        app.type("etKeyWord", "社保查询");
        app.tap("btSearch");
        assertEquals(answer(4, "{\"keyWord\":\"社保查询\"}"), answer(app, "historySearch"));

        call(app, "historySearch", "");
        app.tap("ivVoice");
        app.type("edit", "公积金，提取。");
        app.tap("确定");
        String screen = app.screen();
        assertTrue(screen, screen.contains("etKeyWord: \"公积金提取\""));
        assertTrue(screen, screen.contains("tvWord: 社保查询"));
        app.tap("btSearch");
        assertEquals(answer(4, "{\"keyWord\":\"公积金提取\"}"), answer(app, "historySearch"));

        call(app, "historySearch", "");
        screen = app.screen();
        assertTrue(screen, screen.contains("tvWord: 公积金提取\n  tvWord: 社保查询"));
        app.tap("清除历史记录");
        screen = app.screen();
        assertTrue(screen, !screen.contains("社保查询") && screen.contains("tvWord: 清除历史记录"));
        app.tap("btSearch");
        assertEquals(fail("取消搜索"), answer(app, "historySearch"));
    }

    /** The bridge test page in the container, opened with the extras the 应用 tab and openPage give it. */
    static void openTestPage(AppDriver app) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseWebLoader.class);
        intent.putExtra("PAGE_URL", StandIns.get().url + "/h5/test.html");
        intent.putExtra("PAGE_TITLE", "测试页");
        app.launch(BaseWebLoader.class, intent);
        load(app);
    }

    static String answer(int code, String result) {
        return "{\"code\":" + code + ",\"msg\":\"\",\"result\":" + result + "}";
    }

    static String fail(String msg) {
        return "{\"code\":0,\"msg\":\"" + msg + "\",\"result\":{}}";
    }

    /** the web container shown on the current screen */
    public static EJSFragment fragment(Activity activity) {
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof EJSFragment && f.isVisible()) {
                return (EJSFragment) f;
            }
        }
        throw new AssertionError("no web page on " + activity);
    }

    /** Fetches the page the container loaded (the driver reports it loaded, as a WebView does) from the stand-in server. */
    public static String load(AppDriver app) throws Exception {
        EJSFragment frg = fragment(app.current());
        String url = frg.model.pageUrl;
        assertEquals(url, shadowOf(frg.wv).getLastLoadedUrl());
        return get(url);
    }

    static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(URI.create(url).toASCIIString()).openConnection();
        assertEquals(url, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static final java.util.Map<String, Integer> ports = new java.util.HashMap<>();

    /**
     * Makes the call the page's script makes with JSBridge.call(api, method, params, ...) (the first one of that
     * method whose params contain the given text), as the driver sends it, here("x") being the address of x beside
     * the page. Returns the answer, once there is one.
     */
    public static String call(AppDriver app, String method, String with) throws Exception {
        String page = fragment(app.current()).model.pageUrl;
        Matcher m = Pattern.compile("JSBridge\\.call\\('\\w+', '" + method + "', (.*?), function").matcher(get(page));
        String params = null;
        while (params == null && m.find()) {
            params = m.group(1).contains(with) ? m.group(1) : null;
        }
        assertTrue(method + " " + with + " not on " + page, params != null);
        String base = page.substring(0, page.lastIndexOf('/') + 1);
        String answer = app.js(method, params.replaceAll("here\\(\"([^\"]*)\"\\)", "\"" + base + "$1\""));
        ports.put(method, app.port);
        return answer;
    }

    /** the {code, msg, result} the page got last, for the latest call of that method */
    public static String answer(AppDriver app, String method) {
        EJSWebView wv = fragment(app.current()).wv;
        String answer = AppDriver.answer(wv, ports.get(method));
        assertTrue(shadowOf(wv).getLastLoadedUrl(), answer != null);
        return answer;
    }
}
