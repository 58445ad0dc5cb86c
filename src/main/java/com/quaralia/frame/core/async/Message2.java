/*
 * Carries a task result; CallbackTask overwrites index with its own.
 */
package com.quaralia.frame.core.async;

public class Message2 {
    public Object data;
    public int index;
}
