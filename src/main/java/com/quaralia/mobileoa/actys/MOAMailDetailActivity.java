/*
 * Shows one OA mail: it loads the mail's details, then its feedback replies, and renders both as a
 * single HTML page in a WebView. Loading runs as a chain of async tasks whose results all come
 * back through refresh, keyed by task ID: for a non-sent box, favorite check, then detail, then
 * feedback, then render; for the sent box, detail, then feedback, then render. The shared
 * detailInfo must be loaded before the favorite, attachment and action-sheet handlers can work.
 * Favorites and feedback go to other screens and report back through onActivityResult, and adding
 * receivers comes back through checkedCallBack.
 */
package com.quaralia.mobileoa.actys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.quaralia.actionsheet.ActionSheetDialog;
import com.quaralia.frame.R;
import com.quaralia.frame.app.ResultDispatcher;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.frame.core.util2.DialogUtil;
import com.quaralia.mobileoa.action.EmailHelper;
import com.quaralia.mobileoa.action.RequestUtil;
import com.quaralia.mobileoa.model.MOAEmailAttachModel;
import com.quaralia.mobileoa.model.MOAEmailDetailModel;
import com.quaralia.mobileoa.model.MOAEmailFeedBackModel;
import com.quaralia.mobileoa.model.MOAFavMoedl;
import com.quaralia.mobileoa.model.MOAUserModel;
import com.quaralia.mobileoa.request.CheckFavoriteTask;
import com.quaralia.mobileoa.request.DeleteFavoriteTask;
import com.quaralia.mobileoa.request.MailAddReceiver;
import com.quaralia.mobileoa.request.MailDetail;
import com.quaralia.mobileoa.request.MailFeedBackList;
import com.quaralia.mobileoa.request.MailTaskConvert;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Oa邮件的详情页
 */
public class MOAMailDetailActivity extends MOABaseActivity implements ActionSheetDialog.ActionSheetItemListener,
        DownloadCallbacks.DownloadListener, MOAChoosePersonActivity.CheckCallBack {

    /**
     * Task IDs are passed to each request and come back as refresh's taskId, so each must be
     * distinct; the request codes 7 and 8 belong to onActivityResult and are a separate namespace.
     */
    private final int GetEmailDetailTask_ID = 1;
    private final int GetEmailFeedBackTask_ID = 2;
    private final int GetHasCollectTask_ID = 3;
    private final int DeleteCollectTask_ID = 4;
    private final int ConvertTask_ID = 5;
    private final int EndTask_ID = 6;
    private final int AddReceiverTask_ID = 9;
    private final int AddFavRequestCode = 7;
    private final int FeedBackRequestCode = 8;
    /**
     * Set to false only for the sent box ("100001"), which hides the favorite icon and drops "回复"
     * from the action sheet.
     */
    private boolean isReceiveMail = true;

    private final String AddReceiverTag = "AddReceiverTag";

    /**
     * Page template with two %s slots, filled in order with the mail body and the concatenated
     * feedback blocks; nofind swaps a broken avatar for a bundled asset image and clears onerror
     * so a failing fallback cannot re-trigger it.
     */
    private String contentHtml = "<!DOCTYPE html>" +
            "<html lang=\"zh-CN\">" +
            "<head>" +
            "<meta charset=\"UTF-8\">" +
            "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=Edge\">" +
            "<meta name=\"renderer\" content=\"webkit\">" +
            "<meta content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\" name=\"viewport\" />" +
            "<title>邮件详情</title>" +
            "<link rel=\"stylesheet\" href=\"file:///android_asset/css/common.css\">" +
            "<link rel=\"stylesheet\" href=\"file:///android_asset/css/mail.css\">" +
            "<script type=\"text/javascript\" charset=\"utf-8\">function nofind(){var img=event.srcElement;img.src=\"file:///android_asset/reply-heads.jpg\";img.onerror=null;}</script>" +
            "</head>" +
            "<body><div class=\"mail-detail\" style=\"font-size:16px;height:auto;margin:10px;\">%s" +
            "</div><p>&nbsp</p><div class=\"reply\">%s</div>" +
            "</body></html>";
    /**
     * One feedback block with five %s slots: avatar URL, encoded display name, department (always
     * passed as ""), content and time.
     */
    private String feedBackItemHtml = "<section class=\"reply-block\">" +
            "<img src=\"%s\" onerror=\"nofind();\" alt=\"\" class=\"reply-heads\">" +
            "<h5 class=\"reply-name\">%s</h5><p class=\"reply-dep\">%s</p>" +
            "<p class=\"reply-con\">%s</p><i class=\"reply-time\">%s</i></section>";

    @InjectView(R.id.mail_detail_MailTitle)
    TextView tvTitle;
    @InjectView(R.id.mail_detail_sendPersons)
    TextView tvSenderName;
    @InjectView(R.id.mail_detail_receivePersons)
    TextView tvReveiverName;
    @InjectView(R.id.mail_detail_chaosongPersons)
    TextView tvCcName;
    @InjectView(R.id.mail_detail_misongPersons)
    TextView tvScName;

    @InjectView(R.id.mail_detaul_ll_misong)
    LinearLayout llSC;
    @InjectView(R.id.mail_detail_llCC)
    LinearLayout llCC;

    @InjectView(R.id.mail_detail_mailtime)
    TextView tvTime;
    @InjectView(R.id.mail_detail_btnHiddenInfo)
    TextView btnHiddenInfo;

    @InjectView(R.id.mail_detail_webview)
    WebView wvDetail;

    @InjectView(R.id.tvTips)
    TextView tvAttachTips;
    @InjectView(R.id.ivMiddle)
    ImageView ivCollect;
    @InjectView(R.id.ivLeft)
    ImageView ivAttach;

    private String mailGuid;

    private MOAEmailDetailModel detailInfo;

    @InjectView(R.id.mail_detail_top_hidden)
    LinearLayout llTopHidden;

    private List<MOAEmailFeedBackModel> feedBackList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setLayout so the inflated views and the action sheet pick up
        // its styles.
        getActivity().setTheme(R.style.ActionSheetStyleIOS7);
        setLayout(R.layout.moa_emaildetail_layout);
        initView();
        // The progress indicator stays up across the whole load chain and is hidden when the
        // feedback result arrives.
        showProgress();
        initData();
    }

    private void initView() {
        getNbBar().setNBTitle("邮件详情");
        // JavaScript is enabled so the template's nofind avatar fallback can run.
        wvDetail.getSettings().setJavaScriptEnabled(true);
        wvDetail.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }

    @OnClick(R.id.ivMiddle)
    public void onClickIvCollect() {

        // The icon's tag holds the drawable ID set by changeCollectState and is compared as a
        // string, e.g. Integer tag 0x7f02... matches "0x7f02..." as decimal text; the "unable" tag
        // matches neither branch, so a tap then does nothing.
        if (ivCollect.getTag().toString().equals(R.drawable.moa_email_collected_btn + "")) {
            DialogUtil.showConfirmDialog(getContext(), "取消收藏", "确定取消收藏?", true, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DeleteFavoriteTask deleteFavoriteTask = new DeleteFavoriteTask(DeleteCollectTask_ID,
                            MOAMailDetailActivity.this);
                    deleteFavoriteTask.relationGuid = mailGuid;
                    deleteFavoriteTask.start();
                }
            }, null);

        } else if (ivCollect.getTag().toString().equals(R.drawable.moa_email_collect_btn + "")) {
            MOAFavMoedl moaFavMoedl = new MOAFavMoedl();
            // The favorite is described by the mail subject, so detailInfo must already be loaded;
            // FavType "1" and relation GUID identify it as this mail.
            moaFavMoedl.FavName = detailInfo.Subject;
            moaFavMoedl.FavType = "1";
            moaFavMoedl.RelationGuid = mailGuid;
            addFav(moaFavMoedl);
        }
    }

    @OnClick(R.id.mail_detail_btnHiddenInfo)
    public void onClickHiddenInfoBtn() {
        if (llTopHidden.getVisibility() == View.GONE) {
            llTopHidden.setVisibility(View.VISIBLE);
            btnHiddenInfo.setText("隐藏详情");
        } else {
            llTopHidden.setVisibility(View.GONE);
            btnHiddenInfo.setText("显示详情");
        }
    }

    // 取得数据
    private void initData() {
        mailGuid = getIntent().getStringExtra("MAILGUID");
        // Sent-box mail ("100001") skips the favorite check and requests the detail directly;
        // every other box first checks the favorite state, whose callback then requests the
        // detail.
        if ("100001".equals(getIntent().getStringExtra("boxType"))) {
            isReceiveMail = false;
            ivCollect.setVisibility(View.INVISIBLE);
            getDetailData();
        } else {
            getHasCollectData();
        }
    }

    // 请求：收藏状态
    private void getHasCollectData() {
        CheckFavoriteTask checkFavTask = new CheckFavoriteTask(GetHasCollectTask_ID, this);
        checkFavTask.relationGuid = mailGuid;
        checkFavTask.start();
    }

    private void changeCollectState(String hasCollect) {
        // Maps the server flag to icon and tag: "1" shows collected, "0" shows collectable, and
        // anything else, including "" from a failed check, shows the disabled icon.
        if ("1".equals(hasCollect)) {
            this.ivCollect.setImageResource(R.drawable.moa_email_collected_btn);
            this.ivCollect.setTag(R.drawable.moa_email_collected_btn);
        } else if ("0".equals(hasCollect)) {
            this.ivCollect.setImageResource(R.drawable.moa_email_collect_btn);
            this.ivCollect.setTag(R.drawable.moa_email_collect_btn);
        } else {
            this.ivCollect.setImageResource(R.drawable.moa_email_collect_btn_unable);
            this.ivCollect.setTag(R.drawable.moa_email_collect_btn_unable);
        }
    }

    // 请求：邮件详情
    private void getDetailData() {
        MailDetail task = new MailDetail(GetEmailDetailTask_ID, this);
        task.mailGuid = mailGuid;
        task.start();
    }

    // 请求：邮件反馈
    private void getFeedBackData() {
        MailFeedBackList task = new MailFeedBackList(GetEmailFeedBackTask_ID, this);
        task.mailGuid = mailGuid;
        task.start();
    }

    // 请求：转化邮件(转任务或结束任务)
    private void convertTask(int flag) {
        // The flag is used as the task ID, so the result returns to refresh as either
        // ConvertTask_ID or EndTask_ID; the current NeedTaskMonitor value is sent with it.
        MailTaskConvert task = new MailTaskConvert(flag, this);
        task.mailGuid = mailGuid;
        task.taskFlag = detailInfo.NeedTaskMonitor;
        task.start();
    }

    // 请求：添加收件人
    private void addReceiverTask(String userGuids) {
        MailAddReceiver addReceiverTask = new MailAddReceiver(AddReceiverTask_ID, this);
        addReceiverTask.mailGuid = mailGuid;
        addReceiverTask.userList = userGuids;
        addReceiverTask.start();
    }

    public void addFav(MOAFavMoedl moaFavMoedl) {
        Intent in = new Intent(MOAMailDetailActivity.this, MOACollectionActivity.class);
        // The favorite is saved by MOACollectionActivity; its RESULT_OK is what turns the icon to
        // collected in onActivityResult.
        in.putExtra("fileinfo", moaFavMoedl);
        in.putExtra("flag", "2");
        startActivityForResult(in, AddFavRequestCode);
    }

    // 请求结果的回调
    @Override
    public void refresh(final int taskId, final Object obj) {
        // Every outcome of the favorite check still calls getDetailData, so a failed check only
        // disables the icon and never blocks the mail from loading.
        if (taskId == GetHasCollectTask_ID) {
            new ResultDispatcher(this, (JsonObject) obj, new ResultDispatcher.BusinessSuccessCallback() {
                @Override
                public void deal() {
                    getDetailData();
                    String hasCollect = "";
                    try {
                        // Reads UserArea.HasCollect; any missing field or wrong type throws and
                        // leaves hasCollect as "", which changeCollectState shows as disabled.
                        hasCollect = ((JsonObject) ((JsonObject) obj).get("UserArea")).get(
                                "HasCollect").getAsString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    changeCollectState(hasCollect);
                }
            }, new ResultDispatcher.BusinessFailureCallback() {
                @Override
                public void deal(String text) {
                    getDetailData();
                    changeCollectState("");
                }
            }, new ResultDispatcher.RequestFailedCallback() {
                @Override
                public void deal() {
                    getDetailData();
                    changeCollectState("");
                }
            }, new ResultDispatcher.ReturnSuccessCallback() {
                @Override
                public void deal() {
                    getDetailData();
                    changeCollectState("");
                }
            }).dispatch();
        } else {
            // All other tasks handle only business success; no callbacks are given for the other
            // outcomes.
            new ResultDispatcher(this, (JsonObject) obj, new ResultDispatcher.BusinessSuccessCallback() {
                @Override
                public void deal() {
                    switch (taskId) {
                    case GetEmailDetailTask_ID:
                        // A null parse result stops the chain here, so the feedback request is not
                        // made.
                        detailInfo = EmailHelper.parseMailDetail(obj);
                        if (detailInfo != null) {
                            tvTitle.setText(detailInfo.Subject);
                            tvSenderName.setText(detailInfo.FROMDISPNAME);

                            tvReveiverName.setText(detailInfo.ToUserDispNameList);
                            tvTime.setText(detailInfo.SENDTIME);

                            if (TextUtils.isEmpty(detailInfo.ChaoSongUserDispNameList)) {
                                llCC.setVisibility(View.GONE);
                            } else {
                                tvCcName.setText(detailInfo.ChaoSongUserDispNameList);
                            }

                            // The secret-copy row is hidden for box type "100000" even when the
                            // list is non-empty, and otherwise only when the list is empty.
                            if ("100000".equals(getIntent().getStringExtra("boxType"))
                                    || TextUtils.isEmpty(detailInfo.SecretUserDispNameList)) {
                                llSC.setVisibility(View.GONE);
                            } else {
                                tvScName.setText(detailInfo.SecretUserDispNameList);
                            }

                            // A null list hides the count and greys the icon; an empty non-null
                            // list shows the count "0".
                            if (detailInfo.attachList == null) {
                                tvAttachTips.setVisibility(View.GONE);
                                ivAttach.setImageResource(R.drawable.img_attach_grey);
                            } else {
                                tvAttachTips.setVisibility(View.VISIBLE);
                                tvAttachTips.setText("" + detailInfo.attachList.size());
                            }

                            // Feedback is requested only after the detail is stored, because
                            // rendering it needs detailInfo.MailContent.
                            getFeedBackData();
                        }

                        break;
                    case GetEmailFeedBackTask_ID:
                        hideProgress();
                        String feedBackStr = "";
                        feedBackList = EmailHelper.parseFeedBackList(obj);
                        if (feedBackList != null) {
                            for (MOAEmailFeedBackModel model : feedBackList) {
                                // Server paragraphs get the reply-con class so they pick up the
                                // feedback styling from mail.css.
                                model.Content = model.Content.replaceAll("<p>",
                                        "<p class=\"reply-con\">");
                                // Only the display name is HTML-encoded; content is inserted as
                                // HTML, and the department slot is filled with "".
                                feedBackStr += String.format(feedBackItemHtml,
                                        RequestUtil.buildPhotoUrl(model.UserGuid), TextUtils.htmlEncode(model.DISPNAME),
                                        "", model.Content, model.BackTime);
                            }
                        }

                        // Newlines become <br> in both feedback and body because the WebView
                        // otherwise collapses them into spaces.
                        feedBackStr = feedBackStr.replace("\n", "<br>");
                        detailInfo.MailContent = detailInfo.MailContent.replace("\n", "<br>");
                        String htmlDetail = String.format(contentHtml, detailInfo.MailContent,
                                feedBackStr);

                        wvDetail.loadDataWithBaseURL(null, htmlDetail, "text/html", "utf-8", null);
                        break;
                    case DeleteCollectTask_ID:
                        hideProgress();
                        changeCollectState("0");
                        ToastHelper.show(getContext(), "已取消收藏！");
                        break;
                    case ConvertTask_ID:
                        // The local flag is updated so the next action sheet shows "结束任务邮件";
                        // feedback is re-fetched, which re-renders the page.
                        detailInfo.NeedTaskMonitor = "1";
                        getFeedBackData();
                        ToastHelper.show(getContext(), "已转为任务邮件！");
                        break;
                    case EndTask_ID:
                        // Flag "2" makes the menu offer "转任务邮件" again.
                        detailInfo.NeedTaskMonitor = "2";
                        getFeedBackData();
                        ToastHelper.show(getContext(), "已结束任务邮件！");
                        break;
                    case AddReceiverTask_ID:
                        // Re-fetching the detail also re-runs the feedback request and re-render,
                        // so the new receivers show up.
                        getDetailData();
                        ToastHelper.show(getContext(), "添加收件人成功！");
                        break;
                    default:
                        break;
                    }
                }
            }, null, null, null).dispatch();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both results act only on RESULT_OK, so a cancelled feedback or favorite screen leaves
        // the page unchanged.
        if (requestCode == FeedBackRequestCode && resultCode == RESULT_OK) {
            getFeedBackData();
            ToastHelper.show(getContext(), "反馈成功！");
        } else if (requestCode == AddFavRequestCode && resultCode == RESULT_OK) {
            changeCollectState("1");
            ToastHelper.show(getContext(), "收藏成功！");
        }
    }

    @OnClick(R.id.ivRight)
    public void onClickMoreBtn() {
        String actionStr = "转任务邮件";
        // The last menu item toggles with NeedTaskMonitor: "1" offers ending the task, while "2"
        // or any other value offers converting it.
        if ("1".equals(detailInfo.NeedTaskMonitor)) {
            actionStr = "结束任务邮件";
        } else if ("2".equals(detailInfo.NeedTaskMonitor)) {
            actionStr = "转任务邮件";
        }
        ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
        dialog.setCancelText("取消");
        // The sent box omits "回复", so its items are shifted down by one; onItemClick undoes the
        // shift.
        if (isReceiveMail) {
            dialog.setItems(new String[] { "回复", "转发", "反馈", "添加收件人", actionStr });
        } else {
            dialog.setItems(new String[] { "转发", "反馈", "添加收件人", actionStr });
        }
        dialog.setItemClickListener(this);
        dialog.setCancelable(true);
        dialog.show();
    }

    @OnClick(R.id.rlBlock)
    public void onClickAttachBtn() {
        // Opens the attachment list only when there is at least one attachment, passing each as a
        // map with the keys the list screen reads.
        if (detailInfo.attachList != null && detailInfo.attachList.size() > 0) {
            List<Map<String, Object>> attachlist = new ArrayList<Map<String, Object>>();
            for (MOAEmailAttachModel model : detailInfo.attachList) {
                Map<String, Object> attachMap = new HashMap<String, Object>();
                attachMap.put("AttachFileName", model.ATTACHFILENAME);
                attachMap.put("AttachDownLoadUrl", model.DownLoadUrl);
                attachMap.put("IsBigFile", model.isBigFile);
                attachMap.put("AttachFileSize", model.AttachLength);
                attachlist.add(attachMap);
            }
            Intent in = new Intent(getActivity(), MOAAttachListActivity.class);
            // ArrayList and HashMap are serializable, which is what lets the list travel as one
            // Intent extra.
            in.putExtra("attachList", (Serializable) attachlist);
            in.putExtra("type", "邮件");
            startActivity(in);
        }
    }

    @Override
    public void onItemClick(int pos) {
        // 发件箱没有“回复”项，下标后移一位
        if (!isReceiveMail) {
            // For the sent box, a tap on "转发" at position 0 becomes 1, so all five cases can use
            // the receive-box numbering.
            pos++;
        }
        Intent in = null;
        switch (pos) {
        case 0:
            in = new Intent(getContext(), MOAMailEditActivity.class);
            in.putExtra("viewtitle", "回复");
            // Reply and forward both hand the whole detail model to the edit screen and differ
            // only in viewtitle.
            in.putExtra("detailInfo", detailInfo);
            startActivity(in);
            break;
        case 1:
            in = new Intent(getContext(), MOAMailEditActivity.class);
            in.putExtra("viewtitle", "转发");
            in.putExtra("detailInfo", detailInfo);
            startActivity(in);
            break;
        case 2:
            in = new Intent(getContext(), MOAFeedBackActivity.class);
            in.putExtra("guid", mailGuid);
            in.putExtra("showNotice", true);
            in.putExtra("fromClassName", getActivity().getClass().getName());
            // Started for a result so that a successful feedback triggers a feedback reload in
            // onActivityResult.
            startActivityForResult(in, FeedBackRequestCode);
            break;
        case 3:
            // The chooser reports back through checkedCallBack with AddReceiverTag, which tells
            // that callback these users are new receivers.
            EmailHelper.openChoosePerson(getActivity(), AddReceiverTag, null, this);
            break;
        case 4:
            int taskType;
            // The choice uses the same rule as the menu label, so the item performs the action it
            // displays.
            if ("1".equals(detailInfo.NeedTaskMonitor)) {
                taskType = EndTask_ID;
            } else {
                taskType = ConvertTask_ID;
            }
            convertTask(taskType);
            break;
        default:
            break;
        }

    }

    @Override
    public void checkedCallBack(String tagin, ArrayList<MOAUserModel> modelList,
            HashMap<String, Object> subChoosedUsers) {
        // Only the chooser opened with AddReceiverTag is handled; other tags are ignored.
        if (tagin.equals(AddReceiverTag)) {
            String userGuidList = "";
            for (MOAUserModel moaUserModel : modelList) {
                // GUIDs are joined with a trailing ";", e.g. users A and B give "A;B;".
                userGuidList += moaUserModel.UserGuid + ";";
            }
            // An empty selection yields "" and sends no request.
            if (!"".equals(userGuidList)) {
                addReceiverTask(userGuidList);
            }
        }
    }
}
