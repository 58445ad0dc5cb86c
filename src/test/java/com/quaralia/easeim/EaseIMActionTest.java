package com.quaralia.easeim;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.hyphenate.chat.EMClient;
import com.quaralia.frame.AppDriver;
import com.quaralia.mobileim.ImTestSupport;

/**
 * 环信 (IM type 2) over the Hyphenate stand-in, which holds no conversations and no groups.
 */
@RunWith(RobolectricTestRunner.class)
public class EaseIMActionTest {


    @Test
    public void theChatHistoryTabAndTheGroupsListShowWhatTheServiceHolds() throws Exception {
        AppDriver app = ImTestSupport.login("rb_hx", "zhangsan");
        assertTrue(EMClient.getInstance().isLoggedInBefore());
        app.tap("微消息");
        String screen = app.screen();
        assertTrue(screen, screen.contains("nbTitle: 微消息"));
        assertFalse(screen, screen.contains("user_name"));
        app.tap("通讯录");
        app.tap("群组");
        screen = app.screen();
        assertTrue(screen, screen.contains("部门\n  人员\n  群组\n"));
        assertFalse(screen, screen.contains("tv_title"));
        ImTestSupport.logout(app);
        assertFalse(EMClient.getInstance().isLoggedInBefore());
    }
}
