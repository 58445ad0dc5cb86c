/*
 * Runs the instant-messaging screens end to end under Robolectric. Each test logs a user into the
 * app through ImTestSupport, brings the IM link online, and plays the other users through Phone
 * objects that publish messages on the broker and wait for them. Assertions read three things: the
 * screen text dumped by AppDriver, records in the shared server data (StandIns.get().server.data),
 * and files the app writes to storage. Tests that add server users or change the broker setting
 * put them back afterwards, some in finally blocks. photo() builds the small PNG that answers the
 * camera request.
 */
package com.quaralia.mobileim.actys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.frame.AppDriver;
import com.quaralia.frame.R;
import com.quaralia.frame.StandIns;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.download.DownloadFile;
import com.quaralia.frame.service.FrmMqttService;
import com.quaralia.mobileim.action.ChatMessageHelper;
import com.quaralia.mobileim.ImTestSupport;
import com.quaralia.mobileim.ImTestSupport.Phone;
import com.quaralia.mobileim.action.IMGroupListHelper;
import com.quaralia.mobileim.commonview.IMEmoticonsEditText;
import com.quaralia.mobileim.database2.IMStorage;
import com.quaralia.mobileoa.action.DownloadDao;
import com.quaralia.stub.Data;

/**
 * The 微消息 (IM type 1): zhangsan (1001) in the app, other users' phones on the broker; the stand-in IM
 * server between them.
 */
@RunWith(RobolectricTestRunner.class)
public class IMChattingActivityTest {


    @Test
    public void textAndPictureWithAnotherUser() throws Exception {
        // online(app) comes before any Phone chats. aMessageWhileOfflineArrivesAtLogin shows that
        // a message sent while the receiver is not connected is kept in imOffline and not
        // delivered live.
        AppDriver app = ImTestSupport.login("rb_wxx", "zhangsan");
        ImTestSupport.online(app);
        Phone lisi = new Phone("1002");
        lisi.chat("m-lisi-1", "1001", "张三，方案发我看看");
        // waitFor returns the screen dump once it contains the given text. The notification line
        // joins the sender's name and the message with " | ". The dump is reused at the later
        // waitFor.
        String screen = ImTestSupport.waitFor(app, "notification: 李四 | 张三，方案发我看看");
        app.tap("微消息");
        assertTrue(app.screen().contains("last_msg: 张三，方案发我看看"));

        app.tap("李四");
        app.type("im_chatting_et_content", "好的，这是草图");
        app.tap("im_chatting_btn_send");
        // await returns the payload lisi received that contains every given fragment. Matching on
        // the receiver as well keeps it from matching an unrelated message.
        lisi.await("\"content\":\"好的，这是草图\"", "\"receiver\":\"1002\"");
        // 粘贴插在光标处；引号和反斜杠原样送到
        IMEmoticonsEditText et = app.current().findViewById(R.id.im_chatting_et_content);
        // Worked example: the field holds 见""\ (four characters). setSelection(2) puts the cursor
        // between the two quotes, so pasting 附件 gives 见"附件"\.
        app.type("im_chatting_et_content", "见\"\"\\");
        et.setSelection(2);
        ClipboardManager clipboard = (ClipboardManager) app.current().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "附件"));
        et.onTextContextMenuItem(android.R.id.paste);
        assertEquals("见\"附件\"\\", et.getText().toString());
        app.tap("im_chatting_btn_send");
        String quoted = lisi.await("附件", "\"receiver\":\"1002\"");
        // Reading content through Gson undoes the JSON escaping. Equality therefore proves that
        // the quotes and the backslash reached lisi unchanged.
        assertEquals("见\"附件\"\\", JsonParser.parseString(quoted).getAsJsonObject().getAsJsonObject("chat")
                .getAsJsonObject("sendmessage").get("content").getAsString());
        app.tap("im_chatting_btn_more");
        app.tap("im_chatting_btn_camera");
        File photo = photo();
        app.answer(photo);
        String picture = lisi.await("uploadsuperobject", "\"receiver\":\"1002\"");
        // The regex keeps only the text between [Msg_Image] and [/Msg_Image] in the upload
        // payload. That text is the stored file name used for the fetch and the later download.
        String name = picture.replaceAll(".*\\[Msg_Image\\](.*)\\[/Msg_Image\\].*", "$1");
        // Fetches the uploaded picture back from the local file server under files/photo/ and
        // compares it byte for byte with the photo the camera returned.
        byte[] got = new URL("http://127.0.0.1:5880/files/photo/" + name).openStream().readAllBytes();
        assertArrayEquals(java.nio.file.Files.readAllBytes(photo.toPath()), got);
        // the sender keeps his picture: his own upload is not handed back to him (the app looks it up 3 s later)
        Thread.sleep(3500);
        app.waitIdle();
        ImageView sent = app.current().findViewById(R.id.iv_sendPicture);
        // The failure message carries the drawable's toString, so a wrong drawable type is visible
        // in the report.
        assertTrue(String.valueOf(sent.getDrawable()), sent.getDrawable() instanceof BitmapDrawable);

        lisi.chat("m-lisi-2", "1001", "收到图片");
        screen = ImTestSupport.waitFor(app, "收到图片");
        assertTrue(screen, screen.contains("tv_chatcontent: 好的，这是草图"));
        assertTrue(screen, screen.contains("iv_sendPicture"));
        // With the chat with lisi open, his new message appears in the conversation and raises no
        // notification.
        assertFalse(screen, screen.contains("notification: 李四 | 收到图片"));

        // lisi sends it back marked up: his picture, once uploaded, is fetched by the chat
        lisi.chat("m-lisi-6", "1001", "[Msg_Image]" + name + "[/Msg_Image]");
        // This uploadsuperobject names the same file as the marked-up message m-lisi-6. After it
        // arrives the app downloads the picture into getImDirectory().
        lisi.send("{\"chat\":{\"uploadsuperobject\":{\"id\":\"m-lisi-6\",\"superobjectcode\":\"[Msg_Image]" + name
                + "[/Msg_Image]\",\"sender\":\"1002\",\"receiver\":\"1001\",\"sendtime\":\"2024-05-20 09:00:00\"}}}");
        File received = new File(ChatMessageHelper.getImDirectory(), name);
        // Polls up to 100 idle rounds for the download. If the file never appears, readAllBytes
        // below throws and the test fails.
        for (int i = 0; i < 100 && !received.exists(); i++) {
            app.waitIdle();
        }
        assertArrayEquals(got, java.nio.file.Files.readAllBytes(received.toPath()));

        // a downloaded file without an extension is sent from the attachments
        File dir = new File(AppUtil.getStoragePath() + "/attach/微消息");
        dir.mkdirs();
        File readme = new File(dir, "README");
        // 说明 is two characters of three UTF-8 bytes each, so 6 bytes, which is why fileSize is
        // "6".
        java.nio.file.Files.write(readme.toPath(), "说明".getBytes("UTF-8"));
        DownloadFile df = new DownloadFile();
        df.name = "README";
        df.type = "微消息";
        df.status = 4;
        df.fileSize = "6";
        df.fileDir = dir.getAbsolutePath();
        df.localPath = readme.getAbsolutePath();
        df.fileType = "FILE_TYPE_OTHER";
        // Inserting the record through DownloadDao puts README among the downloads of type 微消息
        // that the file picker lists.
        new DownloadDao(app.current()).insertTask(df);
        app.tap("im_chatting_btn_more");
        app.tap("im_chatting_btn_file");
        app.pass(1000);
        app.tap("微消息");
        app.tap("README");
        lisi.await("sendfile", "README", "\"receiver\":\"1002\"");
        lisi.close();
    }

    @Test
    public void aMessageWhileOfflineArrivesAtLogin() throws Exception {
        // User 1003 writes to 1002 before anyone is logged in as 1002, so the server has to keep
        // the message.
        Phone wangfang = new Phone("1003");
        wangfang.chat("m-wangfang-1", "1002", "李四，报销单已审");
        wangfang.close();
        JsonObject kept = null;
        // Waits up to 50 × 100 ms = 5 s for the offline record to be written.
        for (int i = 0; i < 50 && kept == null; i++) {
            Thread.sleep(100);
            kept = StandIns.get().server.data.find("imOffline", "id", "m-wangfang-1");
        }
        assertEquals("1002", Data.str(kept, "user"));

        AppDriver app = ImTestSupport.login("rb_wxx", "lisi");
        ImTestSupport.online(app);
        app.tap("微消息");
        String screen = ImTestSupport.waitFor(app, "last_msg: 李四，报销单已审");
        assertTrue(screen, screen.contains("user_name: 王芳"));
        // im_tvTips shows one unread message for the conversation.
        assertTrue(screen, screen.contains("im_tvTips: 1"));
        // Delivering the message at login removes its imOffline record.
        assertEquals(null, StandIns.get().server.data.find("imOffline", "id", "m-wangfang-1"));
    }

    @Test
    public void theHistoryIsSearched() throws Exception {
        AppDriver app = ImTestSupport.login("rb_wxx", "zhangsan");
        ImTestSupport.online(app);
        Phone lisi = new Phone("1002");
        lisi.chat("m-lisi-3", "1001", "合同初稿已发");
        lisi.chat("m-lisi-4", "1001", "下午开会");
        lisi.chat("m-lisi-5", "1001", "合同请今天签回");
        // All three messages exist before the chat list is opened, so the history holds exactly
        // those three.
        lisi.close();
        app.tap("微消息");
        ImTestSupport.waitFor(app, "last_msg: 合同请今天签回");
        app.tap("李四");
        app.tap("nbRight");
        app.tap("聊天记录");
        String screen = app.screen();
        assertTrue(screen, screen.contains("nbTitle: 李四(本地)"));
        assertTrue(screen, screen.contains("tv_chatcontent: 下午开会"));
        // Three messages fit on one page, hence 1/1.
        assertTrue(screen, screen.contains("tv_pagenum: 1/1"));

        app.type("etKeyWord", "合同");
        app.tap("btSearch");
        screen = app.screen();
        // The keyword 合同 matches two of the three messages; 下午开会 must not be listed.
        assertTrue(screen, screen.contains("last_msg: 合同初稿已发"));
        assertTrue(screen, screen.contains("last_msg: 合同请今天签回"));
        assertFalse(screen, screen.contains("下午开会"));
        // Opening a hit shows its history page in full again, including the message that did not
        // match.
        app.tap("合同请今天签回");
        screen = app.screen();
        assertTrue(screen, screen.contains("tv_chatcontent: 下午开会"));
        assertTrue(screen, screen.contains("tv_pagenum: 1/1"));
    }

    @Test
    public void groupsRoomsAndTheirMembers() throws Exception {
        AppDriver app = ImTestSupport.login("rb_wxx", "zhangsan");
        ImTestSupport.online(app);
        app.tap("通讯录");
        app.tap("群组");
        String screen = app.screen();
        // The dump lists the groups in this order, one line each.
        assertTrue(screen, screen.contains("tv_title: 信息化项目群\n  tv_title: 办公室讨论组"));
        app.tap("信息化项目群");
        assertTrue(app.screen().contains("nbTitle: 信息化项目群"));
        app.tap("nbRight");
        app.tap("成员");
        screen = app.screen();
        // The administrator comes first, marked 管理员, followed by the other members.
        assertTrue(screen, screen.contains("tv_title: 张三(管理员)\n  tv_title: 李四\n  tv_title: 王芳"));
        app.back();
        app.back();
        app.tap("办公室讨论组");
        app.tap("nbRight");
        app.tap("成员");
        screen = app.screen();
        assertTrue(screen, screen.contains("tv_title: 张三(管理员)\n  tv_title: 李四\n"));
        assertFalse(screen, screen.contains("王芳"));
        // 保存讨论组的成员不删除群的成员
        assertEquals(3, IMStorage.getGroupMembers("2001", "1").size());

        // a group sync that fails keeps the groups stored
        String broker = ConfigStore.getValue("MOA_MQTT_URI");
        // Pointing MOA_MQTT_URI at an address with no broker makes refreshGroups fail. The old
        // value is written back before the assertions, so later tests get the real broker even if
        // an assertion fails here.
        ConfigStore.setValue("MOA_MQTT_URI", "tcp://127.0.0.2:1883");
        IMGroupListHelper.refreshGroups(app.current());
        app.waitIdle();
        ConfigStore.setValue("MOA_MQTT_URI", broker);
        assertTrue(app.screen().contains("即时通讯服务器异常!"));
        assertEquals(1, IMStorage.getGroupsByType("1").size());
    }

    @Test
    public void aSenderAddedAfterTheContactSyncIsLookedUp() throws Exception {
        AppDriver app = ImTestSupport.login("rb_wxx", "zhangsan");
        ImTestSupport.online(app);
        JsonObject zhao = new JsonObject();
        zhao.addProperty("UserGuid", "a3e5f1c0-0000-4000-8000-000000000009");
        zhao.addProperty("LoginID", "zhaoliu");
        zhao.addProperty("DisplayName", "赵六");
        zhao.addProperty("SequenceId", "1009");
        zhao.addProperty("OUGuid", "b1a7c2d0-0000-4000-8000-000000000003");
        // The user is added after login has already synced the contacts, so the app has to look up
        // sender 1009 when his message comes in. finally removes him so the shared users list is
        // as before.
        StandIns.get().server.data.list("users").add(zhao);
        try {
            Phone phone = new Phone("1009");
            phone.chat("m-zhao-1", "1001", "我是新来的赵六");
            phone.close();
            app.tap("微消息");
            String screen = ImTestSupport.waitFor(app, "user_name: 赵六");
            assertTrue(screen, screen.contains("last_msg: 我是新来的赵六"));
        } finally {
            StandIns.get().server.data.list("users").remove(zhao);
        }
    }

    @Test
    public void theNextUserConnectsAsHimself() throws Exception {
        AppDriver app = ImTestSupport.login("rb_wxx", "zhangsan");
        ImTestSupport.online(app);
        ImTestSupport.logout(app);
        app.login("lisi", "123456");
        ImTestSupport.online(app);
        String id = FrmMqttService.getMqttClient().getClientId();
        // The new MQTT client id starts with lisi/1002/, so after logout the connection belongs to
        // the new user and not to the previous one.
        assertTrue(id, id.startsWith("lisi/1002/"));
        app.tap("通讯录");
        app.tap("人员");
        app.tap("张三");
        app.tap("btMessage");
        // The user who logged out is no longer connected, so the chat title shows him as 离线.
        ImTestSupport.waitFor(app, "nbTitle: 张三(离线)");
    }

    /**
     * Builds an 8 × 6 bitmap filled with one opaque colour and writes it as PNG. Closing the
     * stream in try-with-resources makes sure the file is complete before it is returned.
     */
    static File photo() throws Exception {
        File f = File.createTempFile("photo", ".png");
        Bitmap b = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xffcc3333);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
