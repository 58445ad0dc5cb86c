// Stand-in for the iFlytek MSC speech-recognition SDK (com.iflytek.cloud), a speech service: a plain stand-in where the words are typed, written from this app's callers.
package com.iflytek.cloud;

/** One piece of dictation, in iFlytek's JSON form {"sn":1,"ls":true,"ws":[{"cw":[{"w":"词"}]}]}. */
public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
