/*
 * Exercises the mail screens across several logged-in drivers that share one server data set. In
 * the first test, zhangsan writes a mail to lisi with a local file attached, and lisi reads it,
 * downloads the attachment and sends feedback. zhangsan then sees that feedback in his alerts and
 * in the sent mail, checks the sign list and recalls the mail. The second test covers keyword
 * search, signing, deletion and turning a mail into a task mail. The helpers copy the upload
 * screen's list, find a mailbox row and read the HTML loaded into the mail's WebView.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import android.os.Environment;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonObject;
import com.quaralia.frame.AppDriver;
import com.quaralia.frame.R;
import com.quaralia.frame.StandIns;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.stub.AttachArea;
import com.quaralia.stub.Data;

@RunWith(RobolectricTestRunner.class)
public class MOAMailListActivityTest {

    static final String LISI = "a3e5f1c0-0000-4000-8000-000000000002";

    @Test
    public void sendAMailWithAnAttachmentTheReceiverReadsAndAnswersItTheSenderSeesSignsAndFeedback() throws Exception {
        Data data = StandIns.get().server.data;
        // The file is written to external storage so that the local file picker can list it.
        Files.write(new File(Environment.getExternalStorageDirectory(), "项目周报.txt").toPath(), "接口联调完成".getBytes(StandardCharsets.UTF_8));
        AppDriver app = new AppDriver();
        app.login("zhangsan", "123456");
        Screens.open(app, MOAMailListActivity.class, "viewtitle", "电子邮件");
        app.tap("nbRight");
        app.tap("写邮件");
        app.tap("nbRightText");
        // Sending is refused until a recipient is picked.
        assertEquals("请选择收件人!", getTextOfLatestToast());
        app.tap("ibReceiver");
        app.tap("总公司");
        app.tap("信息中心");
        app.tap("李四");
        // The first tap confirms the picked recipient, and the second tries to send without a
        // subject.
        app.tap("nbRightText");
        app.tap("nbRightText");
        assertEquals("主题不能为空!", getTextOfLatestToast());
        app.type("etSubject", "项目周报");
        app.type("etContent", "本周完成接口联调。");
        app.tap("rlAttach");
        // Must run right after the attachment screen opens and before anything is added, so that
        // the new file goes into the screen's own list.
        ownExtras(app);
        app.tap("nbRightText");
        app.tap("本地文件");
        app.tap("项目周报.txt");
        assertTrue(app.screen().contains("tvFileName: 项目周报.txt"));
        app.tap("nbBack");
        // tvAddAttachTips shows the attachment count, 1 here.
        assertTrue(app.screen().contains("tvAddAttachTips: 1"));
        app.tap("nbRightText");
        assertEquals("邮件发送成功!", getTextOfLatestToast());
        assertEquals(MOAMailListActivity.class, app.current().getClass());
        JsonObject mail = data.find("mails", "Subject", "项目周报");
        // ToUserGuidList ends each guid with a semicolon, so a single recipient is stored as LISI
        // followed by ";".
        assertEquals(LISI + ";", Data.str(mail, "ToUserGuidList"));
        // Attachments are stored under the mail's OutboxGuid, with type DBMail.
        JsonObject attach = AttachArea.of(data, Data.str(mail, "OutboxGuid")).get(0);
        assertEquals("项目周报.txt", Data.str(attach, "AttachName"));
        assertEquals("DBMail", Data.str(attach, "type"));
        app.tap("发件箱");
        assertTrue(app.screen().contains("tvSender: 李四;"));

        AppDriver receiver = new AppDriver();
        receiver.login("lisi", "123456");
        Screens.open(receiver, MOAMailListActivity.class, "viewtitle", "电子邮件");
        receiver.tap("nbRight");
        receiver.tap("未读邮件");
        String screen = receiver.screen();
        assertTrue(screen, screen.contains("tvTitle: 项目周报") && screen.contains("tvSender: 张三"));
        receiver.tap("项目周报");
        screen = receiver.screen();
        // tvTips shows the number of attachments on the received mail.
        assertTrue(screen, screen.contains("mail_detail_sendPersons: 张三") && screen.contains("tvTips: 1"));
        assertTrue(page(receiver).contains("本周完成接口联调。"));
        receiver.tap("rlBlock");
        receiver.tap("项目周报.txt");
        // The tapped attachment is saved under the storage path in attach/邮件.
        File local = new File(AppUtil.getStoragePath() + "/attach/邮件/项目周报.txt");
        assertEquals("接口联调完成", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
        receiver.tap("nbBack");
        receiver.tap("nbBack");
        receiver.tap("ivRight");
        receiver.tap("反馈");
        receiver.type("etFeedback", "收到，下周继续测试");
        receiver.tap("nbRightText");
        assertEquals("反馈成功！", getTextOfLatestToast());
        assertTrue(page(receiver).contains("收到，下周继续测试"));

        AppDriver sender = new AppDriver();
        sender.login("zhangsan", "123456");
        // The 提醒 tab lists the feedback together with the subject it answers.
        sender.tap("提醒");
        screen = sender.screen();
        assertTrue(screen, screen.contains("moa_message_alert_adapter_feedContentTv: 收到，下周继续测试\n  moa_message_alert_adapter_from: 项目周报"));
        Screens.open(sender, MOAMailListActivity.class, "viewtitle", "电子邮件");
        sender.tap("发件箱");
        sender.tap("项目周报");
        assertTrue(page(sender).contains("收到，下周继续测试"));
        sender.tap("nbBack");
        sender.tap("签收");
        screen = sender.screen();
        assertEquals(MOAMailSignActivity.class, sender.current().getClass());
        assertTrue(screen, screen.contains("tvName: 李四") && screen.contains("tvDept: 信息中心"));
        // With lisi having read the mail, no 未签收 entry is listed.
        assertFalse(screen, screen.contains("未签收"));
        sender.tap("cbSelect");
        sender.tap("nbRight");
        sender.tap("收回");
        assertEquals("收回成功!", getTextOfLatestToast());
        // After the recall, lisi has no row of box type "100000" for this mail.
        assertEquals(null, box(data, Data.str(mail, "MailGuid"), LISI, "100000"));
    }

    @Test
    public void searchABoxSignDeleteAndMakeAMailATask() throws Exception {
        Data data = StandIns.get().server.data;
        AppDriver app = new AppDriver();
        app.login("zhangsan", "123456");
        Screens.open(app, MOAMailListActivity.class, "viewtitle", "电子邮件");
        // Searching for 报销 keeps only matching mails. An empty search below brings the full list
        // back.
        app.type("etKeyWord", "报销");
        app.tap("btSearch");
        String screen = app.screen();
        assertTrue(screen, screen.contains("三月份报销单据提交提醒") && !screen.contains("关于召开季度工作会议的通知"));
        app.type("etKeyWord", "");
        app.tap("btSearch");

        // zhangsan's guid, and the guid of the mail 关于召开季度工作会议的通知.
        String me = "a3e5f1c0-0000-4000-8000-000000000001";
        String meeting = "c4d2e6a0-0000-4000-8000-000000000001";
        app.tap("签收");
        assertEquals("签收成功", getTextOfLatestToast());
        // Signing sets haveread to "1" on zhangsan's row for that mail.
        assertEquals("1", Data.str(box(data, meeting, me, "100000"), "haveread"));
        app.tap("删除");
        assertEquals("删除成功", getTextOfLatestToast());
        assertFalse(app.screen().contains("关于召开季度工作会议的通知"));
        // Deletion keeps the row and marks Deleted "1", while the mail leaves the list.
        assertEquals("1", Data.str(box(data, meeting, me, "100000"), "Deleted"));

        app.tap("三月份报销单据提交提醒");
        app.tap("ivRight");
        app.tap("转任务邮件");
        assertEquals("已转为任务邮件！", getTextOfLatestToast());
        app.tap("nbBack");
        app.tap("nbRight");
        app.tap("任务邮件");
        assertTrue(app.screen().contains("tvTitle: 三月份报销单据提交提醒"));
        // Turning a mail into a task mail sets NeedTaskMonitor to "1" on the other mail's row, and
        // the mail then shows under 任务邮件.
        assertEquals("1", Data.str(box(data, "c4d2e6a0-0000-4000-8000-000000000002", me, "100000"), "NeedTaskMonitor"));
    }

    /** AppDriver hands a screen the very objects of its Intent extras (a device parcels them): give it its own copy. */
    @SuppressWarnings("unchecked")
    static void ownExtras(AppDriver app) throws Exception {
        // Reflection swaps the current upload screen's mData for an ArrayList copy, so files added
        // there do not change the list the caller passed in.
        java.lang.reflect.Field field = MOAAttachUploadActivity.class.getDeclaredField("mData");
        field.setAccessible(true);
        field.set(app.current(), new ArrayList<Object>((List<Object>) field.get(app.current())));
    }

    /**
     * Linear scan of "mailBoxes" for the first row matching mail, user and box type. It returns
     * null when no row matches.
     */
    static JsonObject box(Data data, String mailGuid, String userGuid, String boxType) {
        for (JsonObject row : data.list("mailBoxes")) {
            if (Data.str(row, "MailGuid").equals(mailGuid) && Data.str(row, "UserGuid").equals(userGuid) && Data.str(row, "boxType").equals(boxType)) {
                return row;
            }
        }
        return null;
    }

    static String page(AppDriver app) {
        // Reads, through Robolectric's shadow, the last HTML given to loadDataWithBaseURL on the
        // mail detail WebView.
        WebView web = app.current().findViewById(R.id.mail_detail_webview);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }
}
