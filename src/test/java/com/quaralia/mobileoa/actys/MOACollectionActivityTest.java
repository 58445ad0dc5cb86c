/*
 * Walks the favorites flow end to end against the server data that StandIns exposes. It creates a
 * category on the collection screen, then favorites one news item and one mail into it from their
 * detail screens. It opens the category and one of its items, removes one favorite and finally
 * deletes the category. After each step the screen text, the latest toast and the rows in the
 * data's "favoriteCategories" and "favorites" lists are checked together.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonObject;
import com.quaralia.frame.AppDriver;
import com.quaralia.frame.StandIns;
import com.quaralia.stub.Data;

@RunWith(RobolectricTestRunner.class)
public class MOACollectionActivityTest {

    /**
     * Guids of one seeded mail and one seeded news item. Their titles are asserted when the
     * category is opened.
     */
    static final String MAIL = "c4d2e6a0-0000-4000-8000-000000000001";
    static final String NEWS = "a8b6c0e0-0000-4000-8000-000000000002";

    @Test
    public void collectANewsItemAndAMailOpenThemDeleteOneAndTheCategory() throws Exception {
        Data data = StandIns.get().server.data;
        AppDriver app = new AppDriver();
        app.login("zhangsan", "123456");
        Screens.open(app, MOACollectionActivity.class);
        app.tap("nbRight");
        // Saving with no folder name is refused with a toast before anything is typed.
        app.tap("nbRightText");
        assertEquals("文件夹名称不能为空", getTextOfLatestToast());
        app.type("et_folder_name", "重要资料");
        app.type("et_folder_des", "需要留存的通知和邮件");
        app.tap("nbRightText");
        assertTrue(app.screen().contains("tvName: 重要资料"));
        // The server's row for the new category is kept so that its CateGoryGuid can be compared
        // with the favorites made later.
        JsonObject category = data.find("favoriteCategories", "CateGoryName", "重要资料");

        Screens.open(app, MOAWebInfoDetailActivity.class, "InfoGuid", NEWS, "viewtitle", "信息详情");
        // ivMiddle on a detail screen offers the categories, and tapping one files the favorite
        // there.
        app.tap("ivMiddle");
        app.tap("重要资料");
        assertEquals("收藏成功！", getTextOfLatestToast());
        Screens.open(app, MOAMailDetailActivity.class, "MAILGUID", MAIL, "boxType", MOAMailListActivity.boxType_receive);
        app.tap("ivMiddle");
        app.tap("重要资料");
        assertEquals("收藏成功！", getTextOfLatestToast());
        // The mail's favorite row points at the category just created through CategoryGuid.
        assertEquals(Data.str(category, "CateGoryGuid"), Data.str(data.find("favorites", "RelationGuid", MAIL), "CategoryGuid"));
        // The news favorite is stored with FavType "2".
        assertEquals("2", Data.str(data.find("favorites", "RelationGuid", NEWS), "FavType"));

        Screens.open(app, MOACollectionActivity.class);
        app.tap("重要资料");
        String screen = app.screen();
        assertTrue(screen, screen.contains("tvTitle: 关于开展消防安全检查的通知") && screen.contains("tvTitle: 关于召开季度工作会议的通知"));
        app.tap("关于召开季度工作会议的通知");
        assertEquals(MOAMailDetailActivity.class, app.current().getClass());
        assertTrue(app.screen().contains("mail_detail_MailTitle: 关于召开季度工作会议的通知"));
        app.tap("nbBack");

        // Menu entry 0 on an item inside the category removes that favorite. The mail stays listed
        // and the news row is gone from the data.
        Screens.tapMenu(app, "关于开展消防安全检查的通知", 0);
        screen = app.screen();
        assertFalse(screen, screen.contains("关于开展消防安全检查的通知"));
        assertTrue(screen, screen.contains("关于召开季度工作会议的通知"));
        assertNull(data.find("favorites", "RelationGuid", NEWS));

        app.tap("nbBack");
        // On the category list, menu entry 1 deletes the category itself.
        Screens.tapMenu(app, "重要资料", 1);
        assertEquals("删除成功", getTextOfLatestToast());
        assertFalse(app.screen().contains("重要资料"));
        assertNull(data.find("favoriteCategories", "CateGoryName", "重要资料"));
        // Deleting the category also drops the mail favorite that was still filed in it.
        assertNull(data.find("favorites", "RelationGuid", MAIL));
    }
}
