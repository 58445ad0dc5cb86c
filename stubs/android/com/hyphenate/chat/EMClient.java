// Stand-in for the EaseMob (Hyphenate) IM SDK (com.hyphenate), a sign-in/chat service: a plain stand-in, written from this app's callers.
package com.hyphenate.chat;

/** The IM client; nobody is signed in here. */
public class EMClient {

    private static final EMClient instance = new EMClient();
    private final EMGroupManager groupManager = new EMGroupManager();

    public static EMClient getInstance() {
        return instance;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }
}
