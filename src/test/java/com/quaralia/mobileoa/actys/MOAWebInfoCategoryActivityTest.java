/*
 * Walks the information module as a logged-in user. The test browses categories down to a news
 * list, searches it, opens an article, switches the font stylesheet, sends feedback, and checks
 * the reply count back on the list. page reads the HTML last loaded into the detail WebView.
 * fontSize reads a pixel size from one of the app's CSS assets, so the two stylesheets can be
 * compared.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.quaralia.frame.AppDriver;
import com.quaralia.frame.R;
import com.quaralia.frame.StandIns;
import com.quaralia.stub.Data;

@RunWith(RobolectricTestRunner.class)
public class MOAWebInfoCategoryActivityTest {

    @Test
    public void browseCategoriesSearchOpenAndAnswerWithFeedback() throws Exception {
        AppDriver app = new AppDriver();
        app.login("zhangsan", "123456");
        Screens.open(app, MOAWebInfoCategoryActivity.class, "viewtitle", "信息");
        String screen = app.screen();
        assertTrue(screen, screen.contains("tvTitle: 通知公告") && screen.contains("tvTitle: 新闻动态"));
        app.tap("新闻动态");
        screen = app.screen();
        assertTrue(screen, screen.contains("tvTitle: 公司新闻") && !screen.contains("通知公告"));
        app.tap("公司新闻");
        screen = app.screen();
        // The position of each title in the screen text checks the list order, not just that both
        // titles are present.
        assertTrue(screen, screen.indexOf("信息中心完成机房升级") < screen.indexOf("公司召开年度工作会议"));
        app.type("etKeyWord", "机房");
        app.tap("btSearch");
        screen = app.screen();
        assertTrue(screen, screen.contains("信息中心完成机房升级") && !screen.contains("公司召开年度工作会议"));
        app.type("etKeyWord", "无此内容");
        app.tap("btSearch");
        // A search with no match gives this toast. An empty keyword afterwards restores the list
        // before the article is opened.
        assertEquals("搜索为空!", getTextOfLatestToast());
        app.type("etKeyWord", "");
        app.tap("btSearch");

        app.tap("信息中心完成机房升级");
        assertTrue(page(app).contains("机房升级后网络更稳定。"));
        // the font button switches the page to the larger stylesheet, an asset of the app
        assertTrue(page(app).contains("css/mail.css"));
        app.tap("nbRight");
        assertTrue(page(app).contains("css/mail2.css"));
        // The stylesheet named after the tap must declare a larger pixel font than the default
        // one.
        assertTrue(fontSize(app, "css/mail2.css") > fontSize(app, "css/mail.css"));
        app.tap("ivRight");
        app.tap("nbRightText");
        assertEquals("反馈信息不能为空", getTextOfLatestToast());
        app.type("etFeedback", "辛苦了，网络快多了");
        app.tap("nbRightText");
        assertEquals("反馈成功！", getTextOfLatestToast());
        assertEquals(MOAWebInfoDetailActivity.class, app.current().getClass());
        assertTrue(page(app).contains("辛苦了，网络快多了"));
        Data data = StandIns.get().server.data;
        assertEquals("张三", Data.str(data.find("webInfoFeedBacks", "FeedBackContent", "辛苦了，网络快多了"), "DispName"));

        app.tap("nbBack");
        app.tap("nbBack");
        app.tap("公司新闻");
        // Two backs return to the category list, and reopening 公司新闻 shows the new reply in the
        // row's count.
        assertTrue(app.screen().contains("tvSender: 1条回复"));
    }

    static int fontSize(AppDriver app, String asset) throws Exception {
        try (java.io.InputStream in = app.current().getAssets().open(asset)) {
            // The greedy leading (?s).* makes the regex capture the last font-size in the file. If
            // there is no match, replaceAll returns the whole text and parseInt throws
            // NumberFormatException.
            return Integer.parseInt(new String(in.readAllBytes(), "UTF-8").replaceAll("(?s).*font-size:\\s*(\\d+)px.*", "$1"));
        }
    }

    static String page(AppDriver app) {
        WebView web = app.current().findViewById(R.id.mail_detail_webview);
        // Article HTML is loaded as data with a base URL, so the WebView shadow's last such call
        // holds the page text.
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }
}
