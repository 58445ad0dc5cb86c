// Stand-in for the iFlytek MSC speech-recognition SDK (com.iflytek.cloud), a speech service: a plain stand-in where the words are typed, written from this app's callers.
package com.iflytek.cloud.ui;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

public interface RecognizerDialogListener {

    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);
}
