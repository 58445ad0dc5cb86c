/*
 * Checks where MOAInitActivity routes at launch, using the saved config and the saved lock
 * pattern. With nothing stored, the intro screen comes first and going back leads to the login
 * form. With the login flag and a lock pattern saved, the lock screen is shown. The helpers below
 * draw patterns by tapping dots labelled with digits and build the stored form of a pattern.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.quaralia.frame.AppDriver;
import com.quaralia.frame.StandIns;
import com.quaralia.frame.app.LockPatternStore;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.mobileoa.action.RequestUtil;

import haibison.android.lockpattern.LockPatternActivity;

@RunWith(RobolectricTestRunner.class)
public class MOAInitActivityTest {

    @Test
    public void launcherOpensTheLoginScreen() {
        AppDriver app = new AppDriver();
        // Launched with null extras. The intro screen is on top, and going back reveals the login
        // screen below it.
        app.launch(MOAInitActivity.class, null);
        assertEquals(MOAIntroActivity.class, app.current().getClass());
        app.back();
        assertEquals(MOALoginActivity.class, app.current().getClass());
        String screen = app.screen();
        // Screen text shows an EditText as its quoted content followed by its hint in parentheses.
        assertTrue(screen, screen.contains("etLoginId: \"\" (用户名)"));
        assertTrue(screen, screen.contains("etPsw: \"\" (密码)"));
        assertTrue(screen, screen.contains("btLogin: 登录"));
    }

    @Test
    public void gestureLockIsAskedForWhenSetAndLoggedIn() throws Exception {
        // Platform address, login flag and lock pattern are preset so that the launch behaves as
        // if a user had logged in before.
        ConfigStore.setValue("MOA_PLATFORM_ADDRESS", StandIns.get().url + "/MobilePlatform6");
        ConfigStore.setValue("MOA_KEY_ISLogin", "1");
        LockPatternStore.saveLockPattern(pattern("1235"));
        AppDriver app = new AppDriver();
        app.launch(MOAInitActivity.class, null);
        assertEquals(LockPatternActivity.class, app.current().getClass());
        // Five drawings of "1236" against the saved "1235" lead to the 是否忘记密码? prompt.
        for (int i = 0; i < 5; i++) {
            draw(app, "1236");
        }
        assertTrue(app.screen().contains("是否忘记密码?"));
        // Confirming the prompt logs the user out and returns to the intro and login screens.
        app.tap("确定");
        assertEquals(MOAIntroActivity.class, app.current().getClass());
        app.back();
        assertEquals(MOALoginActivity.class, app.current().getClass());
        assertFalse(RequestUtil.isLoggedIn());
    }

    /**
     * Taps the dot labelled with each character in order, then confirms the drawing.
     */
    static void draw(AppDriver app, String dots) {
        for (char c : dots.toCharArray()) {
            app.tap(String.valueOf(c));
        }
        app.tap("确定");
    }

    /** The pattern as the lock screen stores it: what it returned when it was drawn. */
    static char[] pattern(String dots) throws Exception {
        // Hex-encodes the SHA-1 digest of the dot string, two digits per byte. A digest is 20
        // bytes, so any input gives 40 characters.
        StringBuilder sb = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("SHA-1").digest(dots.getBytes())) {
            // %02x keeps the leading zero of bytes below 0x10 and prints negative bytes unsigned,
            // so -1 becomes "ff".
            sb.append(String.format("%02x", b));
        }
        return sb.toString().toCharArray();
    }
}
