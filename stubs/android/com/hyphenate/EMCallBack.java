// Stand-in for the EaseMob (Hyphenate) IM SDK (com.hyphenate), a sign-in/chat service: a plain stand-in, written from this app's callers.
package com.hyphenate;

/** Result of an asynchronous call such as login or logout. */
public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
