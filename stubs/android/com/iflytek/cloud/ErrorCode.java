// Stand-in for the iFlytek MSC speech-recognition SDK (com.iflytek.cloud), a speech service: a plain stand-in where the words are typed, written from this app's callers.
package com.iflytek.cloud;

public class ErrorCode {

    public static final int SUCCESS = 0;
}
