/*
 * Collects feedback text and sends one of two request tasks, chosen by the fromClassName extra.
 * The mail detail screen gets MailAddFeedBack, which also carries the notify flag from the toggle.
 * The web info detail screen gets AddFeedbackTask. The guid extra goes out as the mail guid or the
 * info guid to match. The submit button is disabled while a request runs and re-enabled in
 * refresh, which passes the JSON reply to ResultDispatcher; on business success the activity
 * returns RESULT_OK and closes.
 */
package com.quaralia.mobileoa.actys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.app.ResultDispatcher;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.mobileoa.request.AddFeedbackTask;
import com.quaralia.mobileoa.request.MailAddFeedBack;
import com.google.gson.JsonObject;
import com.zcw.togglebutton.ToggleButton;

/**
 * 反馈界面
 */
public class MOAFeedBackActivity extends MOABaseActivity implements DownloadCallbacks.DownloadListener {
    @InjectView(R.id.etFeedback)
    EditText etFeedBack;
    @InjectView(R.id.tbNotice)
    ToggleButton tbNotice;
    @InjectView(R.id.rlBottomBar)
    RelativeLayout rlBottomBar;
    private String fromClassName;
    /**
     * 可能为INFOGUID 或者 邮件GUID
     */
    private String guid;
    /**
     * Both request types use this one task id, and refresh does not check it.
     */
    private final int AddFeedBackTask_ID = 1;
    /**
     * 代表是否通知关联人
     */
    private boolean isNotice = true;
    /**
     * 是否显示 通知关联人
     */
    private boolean showNotice = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_emailfeedback_layout);
        getNbBar().setNBTitle("");
        getNbBar().nbRightText.setText("提交");
        getNbBar().nbRightText.setVisibility(View.VISIBLE);
        guid = getIntent().getStringExtra("guid");
        fromClassName = getIntent().getStringExtra("fromClassName");
        // Defaults to false when the extra is missing, overriding the field's initial true; the
        // notice bar is then hidden and isNotice stays true.
        showNotice = getIntent().getBooleanExtra("showNotice", false);
        if (!showNotice) {
            rlBottomBar.setVisibility(View.GONE);
        } else {
            // The toggle starts on to match isNotice's default; every later toggle writes straight
            // to isNotice.
            tbNotice.setToggleOn();
            tbNotice.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

                @Override
                public void onToggle(boolean isToggleOn) {
                    MOAFeedBackActivity.this.isNotice = isToggleOn;

                }
            });
        }
    }

    @Override
    public void onNBRight() {
        String content = etFeedBack.getText().toString();
        // Input that is only whitespace is rejected, but the untrimmed text is what gets sent.
        if (TextUtils.isEmpty(content.trim())) {
            ToastHelper.show(getContext(), "反馈信息不能为空");
            return;
        }
        if (MOAMailDetailActivity.class.getName().equals(fromClassName)) {
            MailAddFeedBack addFeedBackTask = new MailAddFeedBack(AddFeedBackTask_ID, this);
            addFeedBackTask.feedBackContent = content;
            addFeedBackTask.mailGuid = guid;
            // The notify choice is sent as "1" or "0".
            addFeedBackTask.notifyOtherUser = isNotice?"1":"0";
            addFeedBackTask.start();
        } else if (MOAWebInfoDetailActivity.class.getName().equals(fromClassName)) {
            AddFeedbackTask addFeedbackTask = new AddFeedbackTask(AddFeedBackTask_ID, this);
            addFeedbackTask.infoGuid = guid;
            addFeedbackTask.feedbackContent = content;
            addFeedbackTask.start();
        } else {
            // Any other or missing fromClassName returns without sending, so the button stays
            // enabled.
            return;
        }
        getNbBar().nbRightText.setEnabled(false);
    }

    @Override
    public void refresh(int taskId, Object obj) {
        // Re-enabled before dispatch, so the user can submit again if the reply isn't a business
        // success.
        getNbBar().nbRightText.setEnabled(true);
        new ResultDispatcher(this, (JsonObject) obj, new ResultDispatcher.BusinessSuccessCallback() {

            @Override
            public void deal() {
                setResult(RESULT_OK);
                finish();
            }
        }, null, null, null).dispatch();
    }
}
