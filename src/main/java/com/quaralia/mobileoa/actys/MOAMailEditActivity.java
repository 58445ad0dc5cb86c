/*
 * Composes and sends a mail, optionally pre-filled from a message to forward or reply to that
 * arrives in the launching intent. Receiver and CC fields get their users from a person picker
 * through checkedCallBack, and each field keeps a matching guid-keyed map in step with its chips.
 * Tapping the right navigation text checks the receiver and subject, then either sends at once or
 * first uploads attachments under the same generated guid. When the upload reports success,
 * refresh starts the send, and a successful send result closes the screen with RESULT_OK.
 */
package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.quaralia.frame.R;
import com.quaralia.frame.app.ResultDispatcher;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.mobileoa.action.AddressBookSyncer;
import com.quaralia.mobileoa.action.EmailHelper;
import com.quaralia.mobileoa.model.MOAEmailAttachModel;
import com.quaralia.mobileoa.model.MOAEmailDetailModel;
import com.quaralia.mobileoa.model.MOAUserModel;
import com.quaralia.mobileoa.request.MailSend;
import com.quaralia.mobileoa.request.UploadAttachmentsTask;
import com.quaralia.mobileoa.utils.EpointEditTextView;
import com.google.gson.JsonObject;
import com.zcw.togglebutton.ToggleButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class MOAMailEditActivity extends MOABaseActivity implements DownloadCallbacks.DownloadListener,
        MOAChoosePersonActivity.CheckCallBack, EpointEditTextView.EpointEditTextCallBack {

    /**
     * Task ids let refresh tell the upload callback apart from the send callback, since both
     * report to the same listener.
     */
    private static final int SendEmailTask_ID = 1;
    private static final int UploadAttchTask_ID = 2;
    /**
     * Tags are handed to the picker and come back in checkedCallBack to pick which field and map
     * receive the selection.
     */
    private static final String ReceiverTag = "ReceiverTag";
    private static final String CCTag = "CCTag";
    @InjectView(R.id.etReceiver)
    EpointEditTextView etReceiver;
    @InjectView(R.id.etCC)
    EpointEditTextView etCC;
    @InjectView(R.id.etSubject)
    EditText etSubject;
    @InjectView(R.id.tvAddAttachTips)
    TextView tvAddAttachTips;
    @InjectView(R.id.etContent)
    EditText etContent;
    @InjectView(R.id.tbNotice)
    ToggleButton tbNotice;
    /**
     * Set by the toggle and sent as "1" or "0" in MailSend.ifNotice.
     */
    private boolean isNotice = false;

    /**
     * Attachments chosen in the upload screen; each result from that screen replaces the whole
     * list.
     */
    private List<HashMap<String, Object>> addNewAttchList = new ArrayList<HashMap<String, Object>>();
    /**
     * Attachments inherited from a forwarded mail; stays null unless the view title is the forward
     * title and the original had attachments.
     */
    private List<MOAEmailAttachModel> attachList;
    /**
     * Generated once in initData and used as both the upload clientGuid and the send outboxGuid,
     * which ties the uploaded files to the mail.
     */
    private String OutboxGuid = "";

    /**
     * Maps user guid to user data for each field; passed to the picker as the current selection.
     */
    private HashMap<String, Object> receiverObject = new HashMap<String, Object>();
    private HashMap<String, Object> ccObject = new HashMap<String, Object>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        // initData writes into the injected views, so it runs after setLayout and initViews.
        setLayout(R.layout.moa_emailedit_layout);
        initViews();
        initData();
    }

    private void initData() {
        OutboxGuid = UUID.randomUUID().toString();
        String viewTitle = getIntent().getStringExtra("viewtitle");
        MOAEmailDetailModel detailInfo = (MOAEmailDetailModel) getIntent()
                .getSerializableExtra("detailInfo");
        if (detailInfo != null) {
            String subject = detailInfo.Subject;
            // The subject gets the view title and a colon as a prefix, so title "回复" with subject
            // "Plan" gives "回复:Plan"; an empty original subject stays empty.
            etSubject.setText(TextUtils.isEmpty(subject) ? "" : viewTitle
                    + ":" + detailInfo.Subject);// 主题
            // Forwarding copies the original attachments; any other title with detail info
            // pre-fills the receiver with the original sender.
            if ("转发".equals(viewTitle)) {
                if (detailInfo.attachList != null
                        && detailInfo.attachList.size() > 0) {
                    attachList = detailInfo.attachList;
                    tvAddAttachTips.setText(attachList.size() + "");
                    tvAddAttachTips.setVisibility(View.VISIBLE);
                }
            }
            else {// 已选人员
                ArrayList<String> names = new ArrayList<String>();
                names.add(detailInfo.FROMDISPNAME);
                ArrayList<String> guids = new ArrayList<String>();
                guids.add(detailInfo.FromUserGuid);
                ArrayList<String> ouguids = new ArrayList<String>();
                // No OU guid is known for the sender; the empty entry keeps the three lists the
                // same length.
                ouguids.add("");
                etReceiver.setUsers(names, guids, ouguids);
                // Storing the sender's data under its guid makes the picker show the sender as
                // already chosen.
                HashMap<String, Object> detailReceiver = new AddressBookSyncer(
                        this).getUserByGuid(detailInfo.FromUserGuid);
                receiverObject.put(detailInfo.FromUserGuid, detailReceiver);
            }
        }
    }

    private void initViews() {
        getNbBar().nbRightText.setText("发送");
        getNbBar().nbRightText.setVisibility(View.VISIBLE);
        tbNotice.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                isNotice = on;
            }
        });
        etReceiver.setVisible(false);
        etCC.setVisible(false);
    }

    @OnClick(R.id.ibCC)
    public void onClickChooseCC() {
        // ccObject is replaced by the result of filtering it against etCC, and that result is what
        // the picker receives.
        ccObject = EmailHelper.filterByGuidList(etCC, ccObject);
        EmailHelper.openChoosePerson(getActivity(), CCTag, ccObject,
                MOAMailEditActivity.this);
        EmailHelper.hideSoftInput(getActivity(), etCC);
    }

    @OnClick(R.id.ibReceiver)
    public void onClickChooseReceiver() {
        receiverObject = EmailHelper.filterByGuidList(etReceiver,
                receiverObject);
        EmailHelper.openChoosePerson(getActivity(), ReceiverTag,
                receiverObject, MOAMailEditActivity.this);
        EmailHelper.hideSoftInput(getActivity(), etReceiver);
    }

    @OnClick(R.id.rlAttach)
    public void onClickAddAttach() {
        Intent intent = new Intent(getContext(), MOAAttachUploadActivity.class);
        intent.putExtra("viewtitle", "附件");
        intent.putExtra("selectedAttach", (Serializable) addNewAttchList);
        startActivityForResult(intent, 0);
    }

    @Override
    public void checkedCallBack(String tag, ArrayList<MOAUserModel> users,
            HashMap<String, Object> objects) {
        // The three lists are filled in step, so index i in each refers to the same user.
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<String> guids = new ArrayList<String>();
        ArrayList<String> ouguids = new ArrayList<String>();
        for (MOAUserModel model : users) {
            guids.add(model.UserGuid);
            names.add(model.DisplayName);
            ouguids.add(model.OUGuid);
        }
        if (ReceiverTag.equals(tag)) {
            // clear then putAll makes the picker's result the whole selection instead of adding to
            // the old one.
            receiverObject.clear();
            receiverObject.putAll(objects);
            etReceiver.setUsers(names, guids, ouguids);
        }
        else if (CCTag.equals(tag)) {
            ccObject.clear();
            ccObject.putAll(objects);
            etCC.setUsers(names, guids, ouguids);
        }
    }

    @Override
    public void removeUser(EpointEditTextView editTextView) {
        HashMap<String, Object> map = null;
        // Matching is by reference; any view other than etReceiver is treated as the CC field.
        if (editTextView == etReceiver) {
            map = receiverObject;
        }
        else {
            map = ccObject;
        }
        // The filtered result is merged back into the same map instance, then the view is reset
        // from its own lists so it redraws.
        map.putAll(EmailHelper.filterByGuidList(editTextView, map));
        editTextView.setUsers(editTextView.getNameList(),
                editTextView.getGuidList(), editTextView.getDpList());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the call in onClickAddAttach; a cancelled result leaves the list
        // as it was.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            addNewAttchList.clear();
            addNewAttchList.addAll((List<HashMap<String, Object>>) data
                    .getSerializableExtra("selectedAttach"));
            // The badge counts new and inherited attachments together, e.g. 2 new plus 3 forwarded
            // shows "5"; at zero it is hidden.
            int size = addNewAttchList.size()
                    + (attachList == null ? 0 : attachList.size());
            if (size > 0) {
                tvAddAttachTips.setText(size + "");
                tvAddAttachTips.setVisibility(View.VISIBLE);
            }
            else {
                tvAddAttachTips.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onNBRight() {
        // At least one receiver and a subject that is not blank are required; CC and content may
        // be empty.
        if (etReceiver.getGuidList() == null
                || etReceiver.getGuidList().size() == 0) {
            ToastHelper.show(getContext(), "请选择收件人!");
            return;
        }
        else if (etSubject.getText().toString().trim().isEmpty()) {
            ToastHelper.show(getContext(), "主题不能为空!");
            return;
        }
        // The loading view stays up until refresh hides it on upload failure or after the send
        // result arrives.
        showLoading();
        // Without any attachment the mail is sent at once; otherwise the upload runs first and
        // refresh starts the send after it succeeds.
        if (addNewAttchList.size() == 0
                && (attachList == null || attachList.size() == 0)) {
            sendMailTask();
        }
        else {
            uploadAttchTask();
        }

    }

    public void uploadAttchTask() {
        // A new list is built so the inherited entries appended below never land in
        // addNewAttchList.
        List<HashMap<String, Object>> attachs = new ArrayList<HashMap<String, Object>>();
        attachs.addAll(addNewAttchList);
        if (attachList != null) {
            for (MOAEmailAttachModel model : attachList) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("name", model.ATTACHFILENAME);
                map.put("attachGuid", model.AttachGuid);
                // Inherited attachments carry their existing attachGuid with an empty path, unlike
                // files newly picked on the device.
                map.put("path", "");
                attachs.add(map);
            }
        }
        UploadAttachmentsTask uplTask = new UploadAttachmentsTask(
                UploadAttchTask_ID, this);
        uplTask.attachments = attachs;
        uplTask.clientGuid = OutboxGuid;
        uplTask.type = "DBMail";
        uplTask.start();
    }

    private void sendMailTask() {
        MailSend task = new MailSend(SendEmailTask_ID, this);
        task.ifNotice = isNotice ? "1" : "0";
        // Guids are joined with a trailing semicolon after each one, e.g. "a;b;", and an empty
        // list gives "".
        String chaoSongUsers = "";
        if (etCC.getGuidList() != null) {
            for (String guid : etCC.getGuidList()) {
                chaoSongUsers += guid + ";";
            }
        }

        String toUsers = "";
        if (etReceiver.getGuidList() != null) {
            for (String guid : etReceiver.getGuidList()) {
                toUsers += guid + ";";
            }
        }
        String mailcontent = etContent.getText().toString();
        // The detail info is read again from the intent, because initData does not store it in a
        // field.
        MOAEmailDetailModel detailinfo = (MOAEmailDetailModel) getIntent()
                .getSerializableExtra("detailInfo");
        // For a forward or reply, the original sender, send time, subject and body are appended as
        // HTML below a rule, after the typed text.
        if (detailinfo != null
                && ("转发".equals(getIntent().getStringExtra("viewtitle")) || "回复"
                        .equals(getIntent().getStringExtra("viewtitle")))) {
            String append = "<b>原始邮件:</b><br><br>";
            append += ("<b>发件人：</b>" + detailinfo.FROMDISPNAME) + "<br><br>";
            append += ("<b>发件时间：</b>" + detailinfo.SENDTIME) + "<br><br>";
            append += ("<b>主题：</b>" + detailinfo.Subject) + "<br><br>";
            mailcontent += "<br><br><hr><br>" + append + detailinfo.MailContent;
        }
        task.mailContent = mailcontent;
        task.chaoSongUserGuidList = chaoSongUsers;
        task.toUserGuidList = toUsers;
        task.subject = etSubject.getText().toString();
        task.outboxGuid = OutboxGuid;
        task.start();
    }

    @Override
    public void refresh(int taskId, Object data) {
        // The upload reports a Boolean; on true the loading view stays up while the send starts.
        if (taskId == UploadAttchTask_ID) {
            Boolean flag = (Boolean) data;
            if (flag) {
                sendMailTask();
            }
            else {
                hideLoading();
                ToastHelper.show(getContext(), "附件上传失败!");
            }
            return;
        }
        hideLoading();
        // The send result is passed to ResultDispatcher as JSON, and deal is the callback given
        // for business success.
        new ResultDispatcher(MOAMailEditActivity.this, (JsonObject) data,
                new ResultDispatcher.BusinessSuccessCallback() {

                    @Override
                    public void deal() {
                        // Only the send task closes the screen, setting RESULT_OK so the caller
                        // can react.
                        switch (taskId) {
                            case SendEmailTask_ID:
                                setResult(RESULT_OK);
                                ToastHelper.show(getContext(), "邮件发送成功!");
                                finish();
                                break;
                            default:
                                break;
                        }
                    }
                }, null, null, null).dispatch();
    }
}
