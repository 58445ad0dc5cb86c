// Stand-in for the iFlytek MSC speech-recognition SDK (com.iflytek.cloud), a speech service: a plain stand-in where the words are typed, written from this app's callers.
package com.iflytek.cloud.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The dictation dialog: the words are typed into its text box; "确定" hands them to the listener as
 * one RecognizerResult (without punctuation when asr_ptt is "0"), or an error when nothing was typed.
 */
public class RecognizerDialog extends AlertDialog {

    private final EditText words;
    private final Map<String, String> params = new HashMap<String, String>();
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
        super(context);
        setTitle("请说话");
        words = new EditText(context);
        words.setId(android.R.id.edit);
        words.setHint("在这里输入要说的话");
        setView(words);
        setButton(BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deliver(words.getText().toString());
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
        initListener.onInit(ErrorCode.SUCCESS);
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        words.setText("");
        super.show();
    }

    private void deliver(String text) {
        if ("0".equals(params.get("asr_ptt"))) {
            text = text.replaceAll("\\p{P}", "");
        }
        if (text.trim().length() == 0) {
            listener.onError(new SpeechError());
            return;
        }
        listener.onResult(new RecognizerResult("{\"sn\":1,\"ls\":true,\"ws\":[{\"cw\":[{\"w\":"
                + JSONObject.quote(text) + "}]}]}"), true);
    }
}
