// Stand-in for the EaseMob (Hyphenate) IM SDK (com.hyphenate), a sign-in/chat service: a plain stand-in, written from this app's callers.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

/** Told of new messages. */
public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);
}
