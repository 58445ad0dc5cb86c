package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.quaralia.frame.AppDriver;
import com.quaralia.frame.R;
import com.quaralia.frame.StandIns;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.stub.AttachArea;
import com.quaralia.stub.Data;

/** The to-do module against the stand-in server (seed: stubs/server/.../todo.json). */
@RunWith(RobolectricTestRunner.class)
public class MOATodoListActivityTest {
    static final String BUDGET = "关于2024年度预算编制工作的通知";
    static final String NETWORK = "市信息中心关于网络安全检查的来函";

    /** the user's to-do list, as the 应用 tab opens it */
    static AppDriver todoList(String loginId) throws Exception {
        AppDriver app = new AppDriver();
        app.login(loginId, "123456");
        // Starts the list directly with the viewtitle extra, instead of tapping through the main
        // screen.
        app.launch(MOATodoListActivity.class, new Intent().putExtra("viewtitle", "待办"));
        return app;
    }

    @Test
    public void listsSearchesAndKeepsPcOnlyItems() throws Exception {
        AppDriver app = todoList("zhangsan");
        String screen = app.screen();
        assertTrue(screen, screen.contains(BUDGET) && screen.contains("办公室购置打印机的请示"));
        app.type("etKeyWord", "预算");
        app.tap("btSearch");
        screen = app.screen();
        // The keyword search keeps only matching titles. Searching with an empty keyword restores
        // the full list, so the PC-only item below can be tapped.
        assertTrue(screen, screen.contains(BUDGET) && !screen.contains("办公室购置打印机的请示"));
        app.type("etKeyWord", "");
        app.tap("btSearch");
        app.tap("年度档案移交清单");
        // Tapping an item meant for PC handling only gives a toast and stays on the list.
        assertTrue(app.screen().contains("toast: 该待办请在PC端处理!"));
        assertEquals(MOATodoListActivity.class, app.current().getClass());
    }

    @Test
    public void detailShowsFormAndSteps() throws Exception {
        AppDriver app = todoList("zhangsan");
        app.tap(BUDGET);
        WebView form = app.current().findViewById(R.id.webForm);
        assertEquals(StandIns.get().server.oaUrl() + "/todoform/pvi-0001", shadowOf(form).getLastLoadedUrl());
        app.tap("btnOperate");
        app.tap("步骤");
        // The steps are loaded as HTML data with a base URL, so the shadow's last
        // loadDataWithBaseURL call holds them.
        String steps = shadowOf((WebView) app.current().findViewById(R.id.webStep)).getLastLoadDataWithBaseURL().data;
        assertTrue(steps, steps.contains("请审核") && steps.contains("王芳[拟稿]") && steps.contains("张三[部门审核]"));
    }

    @Test
    public void handledToDoMovesToDoneAndToTheNextPerson() throws Exception {
        AppDriver app = todoList("zhangsan");
        app.tap(NETWORK);
        app.tap("下一步");
        app.tap("送领导签发");
        app.tap("提交");
        assertTrue(app.screen().contains("toast: 请填写意见"));
        app.type("etTodoOpinion", "同意");
        app.tap("提交");
        // Submitting checks the opinion first and the handler second, so each gap gives its own
        // message in that order.
        assertTrue(app.screen().contains("请选择处理人!"));
        app.tap("确定");
        app.tap("ibAddUser");
        app.tap("moa_chooseperson_opterator_iv");
        app.tap("我的地址簿");
        app.tap("常用审批人");
        // 返回回到地址簿的分组，而不是关闭人员选择
        app.tap("nbBack");
        // Seeing the group name shows that back returned to the groups.
        assertTrue(app.screen().contains("tvName: 常用审批人"));
        app.tap("常用审批人");
        app.tap("李四");
        // The button label counts the chosen people: one selected reads 确定(1).
        app.tap("确定(1)");
        app.tap("提交");
        String screen = app.screen();
        assertTrue(screen, screen.contains("toast: 处理完成!") && !screen.contains(NETWORK));
        app.tap("已办");
        assertTrue(app.screen().contains(NETWORK));
        // The row created for the next handler has FromDispName 张三. It carries the chosen user's
        // guid and the sign-off activity act-qf.
        JsonObject next = StandIns.get().server.data.find("todoItems", "FromDispName", "张三");
        assertEquals("a3e5f1c0-0000-4000-8000-000000000002", Data.str(next, "UserGuid"));
        assertEquals("act-qf", Data.str(next, "ActivityGuid"));
        assertEquals("同意", Data.str(StandIns.get().server.data.find("todoItems", "MessageItemGuid", "mi-0002"), "Opinion"));
    }

    @Test
    public void attachmentDownloadsAndOpens() throws Exception {
        AppDriver app = todoList("zhangsan");
        app.tap(BUDGET);
        app.tap("btnOperate");
        app.tap("附件");
        app.tap("预算表.csv");
        app.tap("已完成");
        app.tap("待办");
        // Tapping the attachment again after 已完成 and 待办 must hand the saved file to a viewer app
        // with the CSV type.
        app.tap("预算表.csv");
        String screen = app.screen();
        assertTrue(screen, screen.contains("pending request to another app: android.intent.action.VIEW text/comma-separated-values file:"));
        File file = new File(AppUtil.getStoragePath() + "/attach/待办/预算表.csv");
        // The saved file must hold the attachment's content, read as UTF-8.
        assertEquals("附件：预算表.csv", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    @Test
    public void editedBodyIsUploadedListedAndDeleted() throws Exception {
        AppDriver app = todoList("zhangsan");
        app.tap(BUDGET);
        app.tap("btnZwbj");
        assertTrue(app.screen().contains("toast: 请安装WPS"));
        PackageInfo wps = new PackageInfo();
        wps.packageName = "cn.wps.moffice";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wps);
        app.tap("btnZwbj");
        assertTrue(app.screen().contains("pending request to another app: android.intent.action.VIEW file:"));
        // WPS, having saved the body, tells the app so
        app.current().sendBroadcast(new Intent("cn.wps.moffice.broadcast.AfterSaved")
                .putExtra("ThirdPartyPackage", app.current().getPackageName()));
        // The broadcast names this app as ThirdPartyPackage, and after it the edited body appears
        // on the server. It is named after the message item, typed ZWWord and tied to the process
        // by ClientGuid.
        assertTrue(app.screen().contains("toast: 正文编辑修改完成"));
        Data data = StandIns.get().server.data;
        JsonObject uploaded = data.find("attachments", "AttachName", "mi-0001.doc");
        assertEquals("ZWWord", Data.str(uploaded, "type"));
        assertEquals("pvi-0001", Data.str(uploaded, "ClientGuid"));
        app.back();
        app.tap(BUDGET);
        app.tap("btnOperate");
        app.tap("附件");
        assertTrue(app.screen().contains("mi-0001.doc"));
        ListView rows = app.current().findViewById(R.id.lv);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (find(rows.getChildAt(i), "mi-0001.doc") != null) {
                View delete = find(rows.getChildAt(i), "删除");
                // Climbs from the 删除 text to the nearest ancestor with a click listener, because
                // the clickable view can sit above the label.
                while (!delete.hasOnClickListeners()) {
                    delete = (View) delete.getParent();
                }
                delete.performClick();
            }
        }
        app.waitIdle();
        String screen = app.screen();
        assertTrue(screen, screen.contains("toast: 删除成功") && !screen.contains("tvFileName: mi-0001.doc") && screen.contains("预算编制说明.txt"));
        assertEquals(null, data.find("attachments", "AttachName", "mi-0001.doc"));
        // After the delete, three attachments stay on the process, 预算编制说明.txt among them.
        assertEquals(3, AttachArea.of(data, "pvi-0001").size());
    }

    /** the TextView showing this text in v's tree, or null */
    static View find(View v, String text) {
        // A depth-first search in child order that returns the first TextView whose whole text
        // equals the given text.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
