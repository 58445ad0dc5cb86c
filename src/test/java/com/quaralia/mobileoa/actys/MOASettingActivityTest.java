/*
 * Tests the settings screen and the user's own data: push switches, theme, gesture lock, data
 * sync, cache, update, about, feedback, log out, and editing the phone, password and photo.
 * settings() and userInfo() each log in afresh and open their screen from the drawer. Changed
 * fields are written back to the server user record returned by zhangsan() in finally blocks.
 * draw() enters a gesture pattern, and isRed() checks pixels with tolerances because the photo
 * goes through JPEG.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaralia.frame.AppDriver;
import com.quaralia.frame.R;
import com.quaralia.frame.StandIns;
import com.quaralia.frame.app.LockPatternStore;
import com.quaralia.frame.app.UpdateChecker;
import com.quaralia.frame.core.app.EpointBaseActivity;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.service.FrmMqttService;
import com.quaralia.mobileoa.action.AddressBookSyncer;
import com.quaralia.mobileoa.action.MessagePushHelper;
import com.quaralia.mobileoa.action.RequestUtil;
import com.quaralia.stub.Data;

/** The settings screen's items, the user's own data (phones, password, photo), log out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MOASettingActivityTest {
    /**
     * Guid of the logged-in user's server record. zhangsan() uses it to read and restore that
     * record.
     */
    static final String ZHANGSAN = "a3e5f1c0-0000-4000-8000-000000000001";


    /**
     * Logs in, opens the drawer and taps setItem, so the returned driver is on the settings
     * screen.
     */
    AppDriver settings() throws Exception {
        AppDriver app = new AppDriver();
        app.login("zhangsan", "123456");
        app.tap("icoPhoto");
        app.tap("setItem");
        return app;
    }

    /**
     * Same path as settings(), but headImageView opens the user-info screen.
     */
    AppDriver userInfo() throws Exception {
        AppDriver app = new AppDriver();
        app.login("zhangsan", "123456");
        app.tap("icoPhoto");
        app.tap("headImageView");
        return app;
    }

    /**
     * Tests reset Mobile, Password and Photo by editing the returned record directly.
     */
    static JsonObject zhangsan() throws Exception {
        return StandIns.get().server.data.user(ZHANGSAN);
    }

    @Test
    public void pushSwitchesAreKeptForThePushService() throws Exception {
        AppDriver app = settings();
        app.tap("消息推送");
        app.tap("switchSound");
        assertFalse(MessagePushHelper.getPushSettings().isSoundEnable());
        app.tap("switchNotify");
        assertFalse(MessagePushHelper.getPushSettings().isNotifhyEnable());
        // With notifications off, the sound switch is no longer shown.
        assertFalse(app.screen().contains("switchSound"));
    }

    @Test
    public void theChosenThemeColoursTheNavigationBar() throws Exception {
        AppDriver app = settings();
        app.tap("主题设置");
        ListView themes = (ListView) app.current().findViewById(R.id.themeListView);
        // Clicks the theme tile of the second list row directly. Only the rows the ListView has
        // laid out can be reached with getChildAt.
        themes.getChildAt(1).findViewById(R.id.themeBgItem).performClick();
        app.waitIdle();
        app.back();
        app.tap("关于");
        ColorDrawable bar = (ColorDrawable) ((EpointBaseActivity) app.current()).getNbBar().root.getBackground();
        // A screen opened after the choice draws its navigation bar in 0xff222222.
        assertEquals(0xff222222, bar.getColor());
    }

    @Test
    public void aGestureLockIsSetAskedAtTheNextStartAndCleared() throws Exception {
        AppDriver app = settings();
        app.tap("安全设置");
        app.tap("swLockPattern");
        // Setting the pattern takes the same drawing twice.
        draw(app, "1235");
        draw(app, "1235");
        assertTrue(LockPatternStore.hasLockPattern());

        app = new AppDriver();
        // A new start through MOAInitActivity asks for the pattern before the main screen.
        app.launch(MOAInitActivity.class, null);
        draw(app, "1236");
        assertTrue(app.screen().contains("图案错误，还可以再试"));
        draw(app, "1235");
        assertEquals(MOAMainActivity.class, app.current().getClass());
        app.launch(MOASecuritySettingActivity.class, null);
        app.tap("swLockPattern");
        // Switching the lock off also takes the pattern, and then clears it.
        draw(app, "1235");
        assertTrue(app.screen().contains("验证成功"));
        assertFalse(LockPatternStore.hasLockPattern());
    }

    /**
     * Taps each digit's dot in order and then confirms, e.g. "1235" taps 1, 2, 3, 5 and 确定.
     */
    static void draw(AppDriver app, String dots) {
        for (char c : dots.toCharArray()) {
            app.tap(String.valueOf(c));
        }
        app.tap("确定");
    }

    @Test
    public void dataSyncFetchesTheAddressBookAgain() throws Exception {
        AppDriver app = settings();
        JsonObject user = new JsonObject();
        user.addProperty("UserGuid", "a3e5f1c0-0000-4000-8000-000000000009");
        user.addProperty("LoginID", "zhaoliu");
        user.addProperty("DisplayName", "赵六");
        user.addProperty("OUGuid", "b1a7c2d0-0000-4000-8000-000000000003");
        StandIns.get().server.data.list("users").add(user);
        try {
            app.tap("数据同步");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertTrue(app.screen().contains("dialog:\n  message: 通讯录同步完成"));
            // After the resync the new user is in the local address book, found exactly once.
            assertEquals(1, new AddressBookSyncer((MOABaseActivity) app.current()).searchUsers("赵六").size());
        } finally {
            StandIns.get().server.data.list("users").remove(user);
        }
    }

    @Test
    public void leavingDuringADataSyncStopsItsProgress() throws Exception {
        AppDriver app = settings();
        Activity settings = app.current();
        app.tap("数据同步");
        app.back();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // no 通讯录同步完成 on the screen that was left
            assertFalse(((ContextWrapper) d.getContext()).getBaseContext() == settings);
        }
    }

    @Test
    public void clearingTheCacheEmptiesTheImageCache() throws Exception {
        File cached = new File(ImageLoader.getInstance().getDiskCache().getDirectory(), "cached-photo");
        // 2048 bytes in the image disk cache make the shown cache size non-zero before clearing.
        Files.write(cached.toPath(), new byte[2048]);
        AppDriver app = settings();
        assertFalse(app.screen().contains("titleItem: 清除缓存\n  tipsItem: 0B"));
        app.tap("清除缓存");
        assertTrue(app.screen().contains("titleItem: 清除缓存\n  tipsItem: 0B"));
        assertFalse(cached.exists());
    }

    @Test
    public void updateSaysCurrentOrDownloadsTheNewerApk() throws Exception {
        AppDriver app = settings();
        app.tap("软件更新");
        // With no newer version on the server, the tap only shows a toast.
        assertTrue(app.screen().contains("toast: 当前已经是最新版本"));
        JsonObject update = new JsonObject();
        update.addProperty("version", "6.1.0");
        update.addProperty("updateinfo", "修复若干问题");
        StandIns.get().server.data.list("clientUpdates").add(update);
        try {
            app.tap("软件更新");
            app.tap("下载");
            // The download is written to the path getUpdateApkPath gives for 6.1.0 and is then
            // handed to the installer.
            assertEquals(155, new File(UpdateChecker.getUpdateApkPath("6.1.0")).length());
            assertTrue(app.screen().contains("pending request to another app: android.intent.action.VIEW application/vnd.android.package-archive"));
        } finally {
            StandIns.get().server.data.list("clientUpdates").clear();
        }
    }

    @Test
    public void aboutShowsTheVersionAndReplaysTheIntro() throws Exception {
        AppDriver app = settings();
        app.tap("关于");
        // The installed version is 6.0.0, older than the 6.1.0 used in the update tests.
        assertTrue(app.screen().contains("tv_appname: 移动办公 V6.0.0"));
        app.tap("tv_initpage");
        assertEquals(MOAIntroActivity.class, app.current().getClass());
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneIsRefused() throws Exception {
        AppDriver app = settings();
        app.tap("意见反馈");
        app.tap("发送");
        // An empty feedback is refused with a toast and nothing is sent.
        assertTrue(app.screen().contains("toast: 意见为空"));
        app.type("inputItem", "希望通讯录支持拼音搜索");
        app.tap("发送");
        assertTrue(app.screen().contains("toast: 感谢您的反馈"));
        assertEquals(MOASettingActivity.class, app.current().getClass());
        JsonObject sent = StandIns.get().server.data.find("feedbacks", "content", "希望通讯录支持拼音搜索");
        // The stored feedback's userId holds the display name, not the login id.
        assertEquals("张三", Data.str(sent, "userId"));
    }

    @Test
    public void logOutStopsThePushServiceAndClearsTheSession() throws Exception {
        AppDriver app = settings();
        app.tap("rl_quitButton");
        assertEquals(MOALoginActivity.class, app.current().getClass());
        assertFalse(RequestUtil.isLoggedIn());
        // Logging out empties the stored user guid.
        assertEquals("", ConfigStore.getValue("MOA_KEY_UserGuid"));
        assertEquals(FrmMqttService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertTrue(MOAMainActivity.activity.isFinishing());
    }

    @Test
    public void aChangedPhoneIsShownAfterAFreshStart() throws Exception {
        AppDriver app = userInfo();
        try {
            app.tap("lin_userset_mobile");
            app.type("et_setuserinfo", "");
            app.tap("提交");
            // An empty phone number is refused with a toast.
            assertTrue(app.screen().contains("toast: 手机号码不能为空!"));
            app.type("et_setuserinfo", "13900000009");
            app.tap("提交");
            assertTrue(app.screen().contains("tv_userset_mobile: 13900000009"));

            app = new AppDriver();
            app.launch(MOAUserInfoShowActivity.class, null);
            // A fresh driver showing the new number proves the change was stored, not just
            // displayed.
            assertTrue(app.screen().contains("tv_userset_mobile: 13900000009"));
        } finally {
            zhangsan().addProperty("Mobile", "13800000001");
        }
    }

    @Test
    public void aChangedPasswordIsTheOnlyOneThatLogsIn() throws Exception {
        AppDriver app = userInfo();
        try {
            app.tap("lin_userset_password");
            app.type("et_oldpwd", "000000");
            app.type("et_newpwd1", "abc123");
            app.type("et_newpwd2", "abc123");
            app.tap("提交");
            assertTrue(app.screen().contains("toast: 原密码错误"));
            app.type("et_oldpwd", "123456");
            app.tap("提交");
            assertTrue(app.screen().contains("toast: 修改成功"));

            app = new AppDriver();
            ConfigStore.setValue("MOA_KEY_ISLogin", "0");
            // The old password 123456 no longer logs in, so the login screen stays with an error
            // toast.
            assertEquals(MOALoginActivity.class, app.login("zhangsan", "123456").getClass());
            assertTrue(app.screen().contains("toast: 用户名或密码错误"));
            app.type("etPsw", "abc123");
            app.tap("btLogin");
            assertEquals(MOAMainActivity.class, app.current().getClass());
        } finally {
            zhangsan().addProperty("Password", "123456");
        }
    }

    @Test
    public void aPhotoFromTheCameraIsCroppedUploadedAndServed() throws Exception {
        AppDriver app = userInfo();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 300 × 300 solid-red JPEG at quality 90. JPEG is lossy, so later checks use isRed
            // and not exact colours.
            Bitmap face = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
            face.eraseColor(Color.RED);
            face.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        try {
            app.tap("lin_userset_headimg");
            app.tap("拍照");
            app.answer(photo);
            MOAUserInfoShowActivity screen = (MOAUserInfoShowActivity) app.current();
            String taken = screen.photoSelector.getPhotoPath();
            // The taken photo is sent to a crop request. Answering with the same file returns it
            // as the crop result.
            assertTrue(app.screen().contains("pending request to another app: com.android.camera.action.CROP image/* file://" + taken));
            app.answer(new File(taken));
            assertTrue(app.screen().contains("toast: 头像修改成功!"));

            byte[] served = new URL(RequestUtil.getCurrentPhotoUrl()).openStream().readAllBytes();
            // The bytes served at the photo URL equal the Base64-decoded Photo field the upload
            // stored.
            assertArrayEquals(Base64.getDecoder().decode(Data.str(zhangsan(), "Photo")), served);
            Bitmap got = BitmapFactory.decodeByteArray(served, 0, served.length);
            // The served image is 150 px wide although the source was 300, and its centre (75, 75)
            // is still red.
            assertEquals(150, got.getWidth());
            assertTrue(isRed(got.getPixel(75, 75)));
            ImageView head = (ImageView) screen.findViewById(R.id.userset_headImageView);
            Bitmap shown = ((BitmapDrawable) head.getDrawable()).getBitmap();
            assertTrue(isRed(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)));
        } finally {
            zhangsan().remove("Photo");
            zhangsan().remove("PhotoUrl");
        }
    }

    /**
     * Tolerates JPEG drift: pure red (255, 0, 0) passes, and so does a slightly shifted pixel such
     * as (230, 20, 10).
     */
    static boolean isRed(int pixel) {
        return Color.red(pixel) > 200 && Color.green(pixel) < 50 && Color.blue(pixel) < 50;
    }
}
