package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.caltemex.showpdf.DJContentView;
import com.quaralia.frame.AppDriver;
import com.quaralia.frame.R;
import com.quaralia.frame.StandIns;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.stub.Data;

import dallaVex.ShadowDallaVexUtil;

/** The to-do whose form is a PDF, in the DianJu view; the licence is always refused. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDallaVexUtil.class, instrumentedPackages = "dallaVex")
public class MOATodoDetailActivityTest {
    static final String PDF_TODO = "办公室购置打印机的请示（PDF签批）";

    /** the user opens the PDF to-do; handwriting as the platform's needHandwrite would set it (PlatformArea sends false) */
    static AppDriver openPdfToDo(String loginId, boolean handwriting) throws Exception {
        AppDriver app = MOATodoListActivityTest.todoList(loginId);
        // The setting is stored as "1" or "0" before the tap, so it is already in the config store
        // when the detail screen opens.
        ConfigStore.setValue("MOA_Key_WriteSign", handwriting ? "1" : "0");
        app.tap(PDF_TODO);
        return app;
    }

    static DJContentView pdfView(AppDriver app) {
        // The PDF view is taken as the first child of the pdfForm layout; any other child order
        // would make this cast fail.
        return (DJContentView) ((LinearLayout) app.current().findViewById(R.id.pdfForm)).getChildAt(0);
    }

    @Test
    public void pdfFormDownloadsAndOpens() throws Exception {
        AppDriver app = openPdfToDo("zhangsan", false);
        assertEquals(View.GONE, app.current().findViewById(R.id.webForm).getVisibility());
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.pdfForm).getVisibility());
        // The form must have been saved, non-empty, under the app storage path in
        // attach/待办/GW.aip.
        assertTrue(new File(AppUtil.getStoragePath() + "/attach/待办/GW.aip").length() > 0);
        assertEquals(2, pdfView(app).getPageCount());
    }

    @Test
    public void leavingThePdfEndsItsRenderThread() throws Exception {
        AppDriver app = openPdfToDo("zhangsan", false);
        DJContentView pdf = pdfView(app);
        // the system hands the view its surface: the render thread starts, opens the page and waits
        pdf.surfaceChanged(pdf.getHolder(), 0, 720, 1280);
        Thread render = pdf.thread;
        // Polls up to 40 times at 50 ms, so the render thread has about two seconds to reach
        // WAITING.
        for (int i = 0; i < 40 && render.getState() != Thread.State.WAITING; i++) {
            Thread.sleep(50);
        }
        assertEquals(Thread.State.WAITING, render.getState());
        app.back();
        // The timed join makes a thread that never ends fail the next assertion instead of hanging
        // the test.
        render.join(2000);
        assertFalse(render.isAlive());
    }

    /** a web page that has closed hears no more of downloads; the body downloads and opens */
    @Test
    public void bodyOpensAfterAWebPageClosed() throws Exception {
        PackageInfo wps = new PackageInfo();
        wps.packageName = "cn.wps.moffice";
        // A package with this name is registered with the shadow package manager before anything
        // else runs.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wps);
        AppDriver app = new AppDriver();
        app.login("zhangsan", "123456");
        app.tap("应用");
        app.tap("通知公告");
        // A web module is opened and left first, so the body's download below happens after that
        // page has closed.
        app.back();
        app.tap("待办事宜");
        app.tap(MOATodoListActivityTest.BUDGET);
        app.tap("btnZwbj");
        String screen = app.screen();
        assertTrue(screen, screen.contains("activity: MOATodoDetailActivity"));
        assertTrue(screen, screen.contains("pending request to another app: android.intent.action.VIEW file:"));
    }

    @Test
    public void writingIsRefusedWithoutLicence() throws Exception {
        AppDriver app = openPdfToDo("zhangsan", true);
        String screen = app.screen();
        // With handwriting on, the shadowed licence check fails and the screen shows this message.
        assertTrue(screen, screen.contains("message: 点聚授权失败!"));
        app.tap("确定");
        app.tap("全屏签批");
        // After tapping full-screen signing, the view's current action is still 0.
        assertEquals(0, pdfView(app).getCurrAction());
    }

    @Test
    public void handlingStillWorks() throws Exception {
        AppDriver app = openPdfToDo("lisi", true);
        // 确定 dismisses the licence failure dialog before the to-do is handled.
        app.tap("确定");
        app.tap("下一步");
        app.tap("送办结");
        app.type("etTodoOpinion", "同意购置");
        app.tap("提交");
        String screen = app.screen();
        assertTrue(screen, screen.contains("toast: 处理完成!") && !screen.contains(PDF_TODO));
        Data data = StandIns.get().server.data;
        assertEquals("1", Data.str(data.find("todoItems", "MessageItemGuid", "mi-0006"), "Done"));
        assertEquals("同意购置", Data.str(data.find("todoItems", "MessageItemGuid", "mi-0006"), "Opinion"));
    }
}
