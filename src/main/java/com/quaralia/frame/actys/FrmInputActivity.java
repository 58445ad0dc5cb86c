/*
 * Feedback screen: the navigation bar's right text becomes a "send" button, and pressing it
 * submits the typed text through a FeedbackRequest, closing with a thank-you toast when the
 * callback reports true.
 */
package com.quaralia.frame.actys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.task.FeedbackRequest;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.async.DataCallback;
import com.quaralia.mobileoa.actys.MOABaseActivity;

public class FrmInputActivity extends MOABaseActivity {
    /**
     * Assigned by the generated view injector rather than by code in this class.
     */
    @InjectView(R.id.inputItem)
    EditText inputItem;
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNbBar().nbRightText.setVisibility(View.VISIBLE);
        getNbBar().nbRightText.setText("发送");
        getNbBar().setNBTitle("提提意见");
        setLayout(R.layout.frm_input);
        // setLayout comes before this line because inputItem is read here.
        inputItem.setHint("请输入您的宝贵意见");
    }
    @Override
    public void onNBRight() {
        super.onNBRight();
        // Empty text shows a toast and sends nothing; text made only of spaces is not empty and is
        // sent.
        if(TextUtils.isEmpty(inputItem.getText())){
            ToastHelper.show(getContext(),"意见为空");
            return;
        }
        FeedbackRequest request = new FeedbackRequest();
        request.feedbackContent = inputItem.getText().toString();
        request.callback = new DataCallback.DataRefreshCallback() {
            @Override
            public void refresh(Object data) {
                // The callback's data is cast to Boolean; on false the screen stays open and shows
                // nothing.
                if((Boolean)data) {
                    ToastHelper.show(FrmInputActivity.this.getContext(), "感谢您的反馈");
                    FrmInputActivity.this.finish();
                }
            }
        };
        request.start();
    }
}
