// Stand-in for the iFlytek MSC speech-recognition SDK (com.iflytek.cloud), a speech service: a plain stand-in where the words are typed, written from this app's callers.
package com.iflytek.cloud;

import android.content.Context;

/** The SDK's set-up with the app id ("appid=..."); the typed stand-in needs no set-up. */
public class SpeechUtility {

    public static SpeechUtility createUtility(Context context, String params) {
        // Ignores the context and the "appid=..." params. The real SDK sets itself up from them.
        return new SpeechUtility();
    }
}
