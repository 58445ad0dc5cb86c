// Stand-in for the EaseMob (Hyphenate) IM SDK (com.hyphenate), a sign-in/chat service: a plain stand-in, written from this app's callers.
package com.hyphenate.chat;

/** A message: sender, time, body and whether it is unread. */
public class EMMessage {

    private final String from;
    private final long msgTime;
    private final EMMessageBody body;
    private boolean unread = true;

    public EMMessage(String from, long msgTime, EMMessageBody body) {
        this.from = from;
        this.msgTime = msgTime;
        this.body = body;
    }

    public String getFrom() {
        return from;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }
}
