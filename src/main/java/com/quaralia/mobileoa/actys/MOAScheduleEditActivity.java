/*
 * Shows a form that either creates a new schedule entry or edits one passed in the intent, then
 * saves it through a background task. initData fills the shared scheduleModel and the views. The
 * model stores times as "yyyy-MM-dd HH:mm", while the views show them as "yyyy年MM月dd日 HH:mm". The
 * notice toggle and the importance buttons write to scheduleModel as soon as they are used, but
 * the text fields are copied into it only when onNBRight passes validation. onNBRight starts
 * SaveScheduleTask, whose response reaches refresh, which closes the screen with RESULT_OK when
 * the dispatcher reports business success.
 */
package com.quaralia.mobileoa.actys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.app.ResultDispatcher;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.datetime.DateUtil;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.frame.core.util2.DialogUtil;
import com.quaralia.mobileoa.action.ScheduleUtil;
import com.quaralia.mobileoa.model.MOAScheduleModel;
import com.quaralia.mobileoa.request.SaveScheduleTask;
import com.google.gson.JsonObject;
import com.zcw.togglebutton.ToggleButton;

import java.util.Calendar;
import java.util.Date;

public class MOAScheduleEditActivity extends MOABaseActivity implements View.OnClickListener, DownloadCallbacks.DownloadListener {

    @InjectView(R.id.etSubject)
    EditText etSubject;
    @InjectView(R.id.etLocation)
    EditText etLocation;
    @InjectView(R.id.tvStartTime)
    TextView tvStartTime;
    @InjectView(R.id.tvEndTime)
    TextView tvEndTime;
    @InjectView(R.id.tvNoticeTime)
    TextView tvNoticeTime;
    @InjectView(R.id.etContent)
    EditText etContent;
    @InjectView(R.id.tvImportance_low)
    TextView tvImportance_low;
    @InjectView(R.id.tvImportance_middle)
    TextView tvImportance_middle;
    @InjectView(R.id.tvImportance_high)
    TextView tvImportance_high;
    @InjectView(R.id.tbNotice)
    ToggleButton tbNotice;
    @InjectView(R.id.ivLine1)
    ImageView ivLine1;
    @InjectView(R.id.tvNoticeText)
    TextView tvNoticeText;
    @InjectView(R.id.tvNoticeMobileText)
    TextView tvNoticeMobileText;
    @InjectView(R.id.ivLine2)
    ImageView ivLine2;
    @InjectView(R.id.etNoticeMobile)
    EditText etNoticeMobile;

    /**
     * Task id given to SaveScheduleTask and read back in refresh. Because it is final with a
     * constant value, it can serve as a case label there.
     */
    private final int ScheduleAddTask_ID = 0;

    // 日程model
    private MOAScheduleModel scheduleModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLayout(R.layout.moa_schedule_edit_layout);
        // initData must run before any click, because every handler and the toggle listener read
        // scheduleModel, which initData assigns in both of its branches.
        initViews();
        initData();
    }

    @Override
    public void onNBRight() {
        super.onNBRight();
        // Subject, location and content are only trimmed. The mobile text goes through
        // normalizeDelimiters, and the three times are converted back from the display pattern by
        // formatDateSeparators.
        String subject = etSubject.getText().toString().trim();
        String location = etLocation.getText().toString().trim();
        String content = etContent.getText().toString().trim();
        String mobile = ScheduleUtil.normalizeDelimiters(etNoticeMobile.getText().toString());
        String startTime = ScheduleUtil.formatDateSeparators(tvStartTime.getText().toString());
        String endTime = ScheduleUtil.formatDateSeparators(tvEndTime.getText().toString());
        String noticeTime = ScheduleUtil.formatDateSeparators(tvNoticeTime.getText().toString());
        // Both comparisons are computed up front, although each is used only in some branches. A
        // positive result is treated as the first time being later than the second.
        int curVsEnd = ScheduleUtil.compareDateTime(startTime, endTime);
        int noticeVsCur = ScheduleUtil.compareDateTime(noticeTime, startTime);

        // Checks run in this order and only the first failure is shown. Nothing is written to
        // scheduleModel until all of them pass.
        if ("".equals(subject)) {
            ToastHelper.show(getContext(), "请输入主题!");
        } else if ("".equals(location)) {
            ToastHelper.show(getContext(), "请输入地点!");
        } else if (curVsEnd > 0) {
            ToastHelper.show(getContext(), "开始时间不能晚于结束时间!");
        } else if ("1".equals(scheduleModel.IFNotice) && "".equals(mobile)) {
            if (TextUtils.isEmpty(etNoticeMobile.getText().toString().trim())) {
                ToastHelper.show(getContext(), "请输入号码!");
            } else {
                ToastHelper.show(getContext(), "号码格式不正确!");
            }
        } else if ("1".equals(scheduleModel.IFNotice) && !"".equals(mobile) && noticeVsCur > 0) {
            ToastHelper.show(getContext(), "提醒时间不能晚于开始时间!");
        } else {
            // SendTime and TXMobile are written whatever the notice setting, so the server always
            // receives the values shown in the hidden rows.
            scheduleModel.FromDateTime = startTime;
            scheduleModel.ToDateTime = endTime;
            scheduleModel.SendTime = noticeTime;
            scheduleModel.Subject = subject;
            scheduleModel.Location = location;
            scheduleModel.ActivityDescription = content;
            scheduleModel.TXMobile = mobile;
            addOrUpdateScheduleTask();
        }

    }

    /**
     * 新增或修改日程
     */
    private void addOrUpdateScheduleTask() {
        // The loading indicator shown here is hidden in refresh when the task reports back.
        showLoading();
        SaveScheduleTask task = new SaveScheduleTask(ScheduleAddTask_ID, this);
        // The task gets this same model object, so it also carries the importance and notice flags
        // already set by the click handlers.
        task.scheduleModel = scheduleModel;
        task.start();
    }

    private void initViews() {
        // The right bar text becomes the save button that triggers onNBRight.
        getNbBar().nbRightText.setText("保存");
        getNbBar().nbRightText.setVisibility(View.VISIBLE);
        tbNotice.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean b) {
                // Turning notice on sets IFNotice to "1" and shows the notice time and mobile rows
                // with their divider lines. Turning it off sets "0" and removes those rows from
                // the layout with GONE.
                int isHidden;
                if (b) {
                    scheduleModel.IFNotice = "1";
                    isHidden = View.VISIBLE;
                } else {
                    scheduleModel.IFNotice = "0";
                    isHidden = View.GONE;
                }
                tvNoticeTime.setVisibility(isHidden);
                ivLine1.setVisibility(isHidden);
                tvNoticeText.setVisibility(isHidden);
                tvNoticeMobileText.setVisibility(isHidden);
                ivLine2.setVisibility(isHidden);
                etNoticeMobile.setVisibility(isHidden);
            }
        });

        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        tvImportance_low.setOnClickListener(this);
        tvImportance_middle.setOnClickListener(this);
        tvImportance_high.setOnClickListener(this);
        tvNoticeTime.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each time view opens a picker seeded with its current text, parsed in the display
        // pattern.
        switch (v.getId()) {
            case R.id.tvStartTime: {
                // The start picker is given the notice view as well as the start view.
                DialogUtil.showDateTimeFieldPicker(getContext(), new View[]{tvStartTime, tvNoticeTime}, DateUtil.parseDate(tvStartTime.getText().toString(), "yyyy年MM月dd日 HH:mm"));
                break;
            }
            case R.id.tvEndTime: {
                DialogUtil.showDateTimeFieldPicker(getContext(), new View[]{tvEndTime}, DateUtil.parseDate(tvEndTime.getText().toString(), "yyyy年MM月dd日 HH:mm"));
                break;
            }
            case R.id.tvNoticeTime: {
                DialogUtil.showDateTimeFieldPicker(getContext(), new View[]{tvNoticeTime}, DateUtil.parseDate(tvNoticeTime.getText().toString(), "yyyy年MM月dd日 HH:mm"));
                break;
            }
            // Importance codes are not in display order: low is "1", middle is "0" and high is
            // "2". updateImportanceBg maps them back to colours.
            case R.id.tvImportance_low: {
                scheduleModel.Importance = "1";
                updateImportanceBg();
                break;
            }
            case R.id.tvImportance_middle: {
                scheduleModel.Importance = "0";
                updateImportanceBg();
                break;
            }
            case R.id.tvImportance_high: {
                scheduleModel.Importance = "2";
                updateImportanceBg();
                break;
            }
        }

    }

    private void initData() {
        // A model passed as the "scheduleModel" extra means an existing entry is being edited.
        // With no such extra, a new entry is built.
        scheduleModel = (MOAScheduleModel) getIntent().getSerializableExtra("scheduleModel");
        if (scheduleModel != null) {
            etSubject.setText(scheduleModel.Subject);
            etLocation.setText(scheduleModel.Location);
            // Each replaceFirst changes the first remaining match, so "yyyy-MM-dd HH:mm" becomes
            // "yyyy年MM月dd日 HH:mm". The first dash becomes 年, the next becomes 月, and the space
            // becomes 日 followed by a space.
            tvStartTime.setText(scheduleModel.FromDateTime.replaceFirst("-", "年").replaceFirst("-", "月").replaceFirst(" ", "日 "));
            tvEndTime.setText(scheduleModel.ToDateTime.replaceFirst("-", "年").replaceFirst("-", "月").replaceFirst(" ", "日 "));
            etContent.setText(scheduleModel.ActivityDescription);

            // With notice on, the notice rows are made visible here directly.
            if ("1".equals(scheduleModel.IFNotice)) {
                tbNotice.setToggleOn();
                tvNoticeTime.setVisibility(View.VISIBLE);
                ivLine1.setVisibility(View.VISIBLE);
                tvNoticeText.setVisibility(View.VISIBLE);
                tvNoticeMobileText.setVisibility(View.VISIBLE);
                ivLine2.setVisibility(View.VISIBLE);
                etNoticeMobile.setVisibility(View.VISIBLE);
            } else {
                // With notice off, an empty send time defaults to the start time and an empty
                // number defaults to the user's phone, looked up by the stored user id. The rows
                // then hold values if notice is switched on later.
                if (TextUtils.isEmpty(scheduleModel.SendTime)) {
                    scheduleModel.SendTime = scheduleModel.FromDateTime;
                }
                if (TextUtils.isEmpty(scheduleModel.TXMobile)) {
                    scheduleModel.TXMobile = ScheduleUtil.getUserPhone(ConfigStore.getValue("MOA_KEY_UserGuid"));
                }
            }
            // Normalized in both branches, so the field shows the same form that onNBRight later
            // compares and saves.
            scheduleModel.TXMobile = ScheduleUtil.normalizeDelimiters(scheduleModel.TXMobile);
            tvNoticeTime.setText(scheduleModel.SendTime.replaceFirst("-", "年").replaceFirst("-", "月").replaceFirst(" ", "日 "));
            etNoticeMobile.setText(scheduleModel.TXMobile);
            updateImportanceBg();

        } else {
            scheduleModel = new MOAScheduleModel();
            // New entries default to low importance ("1") with notice off.
            scheduleModel.Importance = "1";
            scheduleModel.IFNotice = "0";
            scheduleModel.TXMobile = ScheduleUtil.getUserPhone(ConfigStore.getValue("MOA_KEY_UserGuid"));
            scheduleModel.TXMobile = ScheduleUtil.normalizeDelimiters(scheduleModel.TXMobile);

            String datetext = getIntent().getStringExtra("date");
            // The optional "date" extra must use "yyyy-MM-dd HH:mm". Without it, the entry starts
            // at the current time.
            Date date = TextUtils.isEmpty(datetext) ? new Date() : DateUtil.parseDate(datetext, "yyyy-MM-dd HH:mm");
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            scheduleModel.FromDateTime = DateUtil.formatDate(cal.getTime(), "yyyy-MM-dd HH:mm");
            // The notice time starts equal to the start time, which passes the later-than-start
            // check in onNBRight.
            scheduleModel.SendTime = scheduleModel.FromDateTime;
            // The end is one hour after the start. Calendar carries over, so a start of 23:30 ends
            // at 00:30 on the next day.
            cal.add(Calendar.HOUR_OF_DAY, 1);
            scheduleModel.ToDateTime = DateUtil.formatDate(cal.getTime(), "yyyy-MM-dd HH:mm");

            tvStartTime.setText(scheduleModel.FromDateTime.replaceFirst("-", "年").replaceFirst("-", "月").replaceFirst(" ", "日 "));
            tvEndTime.setText(scheduleModel.ToDateTime.replaceFirst("-", "年").replaceFirst("-", "月").replaceFirst(" ", "日 "));
            tvNoticeTime.setText(scheduleModel.SendTime.replaceFirst("-", "年").replaceFirst("-", "月").replaceFirst(" ", "日 "));
            etNoticeMobile.setText(scheduleModel.TXMobile);
        }
    }

    /**
     * Highlights the chosen importance with its colour and greys the other two. An Importance
     * value other than "0", "1" or "2" leaves the backgrounds unchanged.
     */
    private void updateImportanceBg() {
        if ("1".equals(scheduleModel.Importance)) {
            tvImportance_low.setBackgroundResource(R.drawable.moa_schedule_green);
            tvImportance_middle.setBackgroundResource(R.drawable.moa_schedule_grey);
            tvImportance_high.setBackgroundResource(R.drawable.moa_schedule_grey);
        } else if ("0".equals(scheduleModel.Importance)) {
            tvImportance_low.setBackgroundResource(R.drawable.moa_schedule_grey);
            tvImportance_middle.setBackgroundResource(R.drawable.moa_schedule_blue);
            tvImportance_high.setBackgroundResource(R.drawable.moa_schedule_grey);
        } else if ("2".equals(scheduleModel.Importance)) {
            tvImportance_low.setBackgroundResource(R.drawable.moa_schedule_grey);
            tvImportance_middle.setBackgroundResource(R.drawable.moa_schedule_grey);
            tvImportance_high.setBackgroundResource(R.drawable.moa_schedule_red);
        }
    }

    @Override
    public void refresh(final int taskid, Object response) {
        // Hidden before dispatching, so the indicator goes away whatever the result.
        hideLoading();
        // Only the business success callback is supplied; the other three handlers are null.
        new ResultDispatcher(MOAScheduleEditActivity.this, (JsonObject) response, new ResultDispatcher.BusinessSuccessCallback() {
            @Override
            public void deal() {
                switch (taskid) {
                    // ScheduleAddTask_ID is the only id this activity gives a task, so a
                    // successful save reports RESULT_OK to the caller and closes the form.
                    case ScheduleAddTask_ID:
                        setResult(RESULT_OK);
                        finish();
                        break;
                }
            }
        }, null, null, null).dispatch();
    }
}
