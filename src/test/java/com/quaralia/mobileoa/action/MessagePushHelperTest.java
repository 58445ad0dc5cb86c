/*
 * Drives a logged-in app through ImTestSupport and sends pushes with ImArea.push(target user guid,
 * type, title, id). Each test then reads the rendered screen text for lines of the form
 * "notification: <heading> | <title>". Tapping a notification is checked by the class of the
 * screen that opens and by its Intent extras. The switchNotify toggle in the push settings decides
 * whether pushes surface at all, and the last test watches the shared MQTT client until logout
 * disconnects it.
 */
package com.quaralia.mobileoa.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.quaralia.frame.AppDriver;
import com.quaralia.frame.service.FrmMqttService;
import com.quaralia.mqtt.MqttConnection;
import com.quaralia.mobileim.ImTestSupport;
import com.quaralia.mobileoa.actys.MOAMailDetailActivity;
import com.quaralia.mobileoa.actys.MOATodoListActivity;
import com.quaralia.stub.ImArea;

/**
 * Pushes on EpointAllClientTopic, as the stand-in server publishes them for a delivered mail (type 2) or a
 * new to-do (type 1), shown to the user they are for, as the push settings say.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagePushHelperTest {
    /**
     * The same guid is saved as MOA_KEY_UserGuid when zhangsan logs in, so pushes addressed to it
     * belong to the logged-in user here.
     */
    static final String ZHANGSAN = "a3e5f1c0-0000-4000-8000-000000000001";
    /**
     * A second user's guid: pushes to it must never show on zhangsan's screen.
     */
    static final String LISI = "a3e5f1c0-0000-4000-8000-000000000002";


    @Test
    public void aMailPushOpensTheMail() throws Exception {
        AppDriver app = ImTestSupport.login("rb_no", "zhangsan");
        ImTestSupport.online(app);
        // The push for LISI goes out first, so it has had its chance to appear by the time
        // zhangsan's notification shows, which the assertFalse below relies on.
        ImArea.push(LISI, "2", "给李四的邮件", "mail-0");
        ImArea.push(ZHANGSAN, "2", "关于季度工作会议的通知", "mail-1");
        // waitFor returns the screen text that holds the expected line, and the next assertion
        // reuses that text.
        String screen = ImTestSupport.waitFor(app, "notification: 新邮件 | 关于季度工作会议的通知");
        assertFalse(screen, screen.contains("给李四的邮件"));
        app.tap("关于季度工作会议的通知");
        assertEquals(MOAMailDetailActivity.class, app.current().getClass());
        // The push's last argument reaches the mail screen as its MAILGUID extra: "mail-1" is sent
        // and "mail-1" is read back.
        assertEquals("mail-1", app.current().getIntent().getStringExtra("MAILGUID"));
    }

    @Test
    public void aTodoPushOpensTheTodoList() throws Exception {
        AppDriver app = ImTestSupport.login("rb_no", "zhangsan");
        ImTestSupport.online(app);
        ImArea.push(ZHANGSAN, "1", "请审批：五月份报销单", "todo-1");
        ImTestSupport.waitFor(app, "notification: 待办事宜 | 请审批：五月份报销单");
        app.tap("请审批：五月份报销单");
        assertEquals(MOATodoListActivity.class, app.current().getClass());
    }

    @Test
    public void noNotificationWhilePushesAreOff() throws Exception {
        AppDriver app = ImTestSupport.login("rb_no", "zhangsan");
        ImTestSupport.online(app);
        ImTestSupport.settings(app);
        app.tap("消息推送");
        // The first tap on switchNotify turns notifications off. The second tap below turns them
        // back on.
        app.tap("switchNotify");
        ImArea.push(ZHANGSAN, "2", "关闭推送时的邮件", "mail-2");
        // An absence cannot be waited for, so the screen is sampled ten times 100 ms apart (about
        // one second) and every sample is kept for the final check.
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            seen.append(app.screen());
            Thread.sleep(100);
        }
        app.tap("switchNotify");
        // A later type-3 push after switching back on gives mail-2 more time to have surfaced. Its
        // awaited text also joins the samples.
        ImArea.push(ZHANGSAN, "3", "打开推送后的反馈", "mail-3");
        seen.append(ImTestSupport.waitFor(app, "notification: 邮件反馈 | 打开推送后的反馈"));
        assertFalse(seen.toString(), seen.toString().contains("关闭推送时的邮件"));
    }

    @Test
    public void logOutEndsTheConnection() throws Exception {
        AppDriver app = ImTestSupport.login("rb_no", "zhangsan");
        ImTestSupport.online(app);
        // The client is fetched before logout so that the same instance is checked afterwards.
        MqttConnection client = FrmMqttService.getMqttClient();
        assertTrue(client.isConnected());
        ImTestSupport.logout(app);
        // Polls at most 50 times at 100 ms, about five seconds, and stops early once the client
        // reports it is disconnected.
        for (int i = 0; i < 50 && client.isConnected(); i++) {
            Thread.sleep(100);
        }
        assertFalse(client.isConnected());
    }
}
