/*
 * Receives each non-null Message2 from CallbackTask on its Handler's thread.
 */
package com.quaralia.frame.core.async;

public interface MessageHandler {
    void refresh(Message2 msg);
}
