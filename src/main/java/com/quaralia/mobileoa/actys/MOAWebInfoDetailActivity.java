/*
 * Shows one information item: it first checks whether the item is a favorite, then loads the
 * detail, and for items that are neither links nor attachment-only it loads feedback and renders
 * everything as HTML in a WebView. The requests chain through refresh, which tells results apart
 * by task id, and the favorite check leads to the detail request whatever its outcome. detailInfo
 * and feedBackList are kept so the font toggle can rebuild the page, and the collect icon's tag
 * records the favorite state that the collect button reads. Adding a favorite and posting feedback
 * run in other activities and report back through onActivityResult.
 */
package com.quaralia.mobileoa.actys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.quaralia.frame.R;
import com.quaralia.frame.app.ResultDispatcher;
import com.quaralia.frame.app.ResultDispatcher.BusinessFailureCallback;
import com.quaralia.frame.app.ResultDispatcher.BusinessSuccessCallback;
import com.quaralia.frame.app.ResultDispatcher.RequestFailedCallback;
import com.quaralia.frame.app.ResultDispatcher.ReturnSuccessCallback;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.frame.core.util2.DialogUtil;
import com.quaralia.mobileoa.action.WebInfoUtil;
import com.quaralia.mobileoa.request.GetWebInfoDetailTask;
import com.quaralia.mobileoa.request.GetFeedbackViewTask;
import com.quaralia.mobileoa.request.CheckFavoriteTask;
import com.quaralia.mobileoa.request.DeleteFavoriteTask;
import com.quaralia.mobileoa.model.MOAFavMoedl;
import com.quaralia.mobileoa.model.MOAWebInfoDetailModel;
import com.quaralia.mobileoa.model.MOAWebInfoFeedBackModel;
import com.quaralia.mobileoa.model.MOAWebInfolAttachModel;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MOAWebInfoDetailActivity extends MOABaseActivity  implements DownloadCallbacks.DownloadListener{

	@InjectView(R.id.mail_detail_webview)
	WebView wvDetail;

	@InjectView(R.id.tvTips)
	TextView tvAttachTips;

	@InjectView(R.id.ivLeft)
	ImageView ivAttach;
	
	@InjectView(R.id.ivMiddle)
	ImageView ivCollect;
	
	@InjectView(R.id.ivRight)
	ImageView ivFeedBack;
	
	/**
	 * Task ids given to each request and switched on in refresh; request codes 5 and 6 are
	 * separate values checked in onActivityResult.
	 */
	private final int GetHasCollectTask_ID = 1;
	private final int DeleteCollectTask_ID = 2;
	private final int GetWebInfoDetailTask_ID = 3;
	private final int GetWebInfoFeedBackTask_ID = 4;
	
	private final int AddFavRequestCode = 5;
	private final int FeedBackRequestCode = 6;
	
	/**
	 * 用于设置字体变化
	 */
	private String fontState = "0";
	
	/**
	 * Page template filled by WebInfoUtil.buildMailHtml. Its placeholders, in order, are a
	 * stylesheet file name under the css assets, the title, two header fields, the body and the
	 * feedback area. nofind() swaps a broken avatar for a bundled image and clears onerror so a
	 * missing fallback cannot retrigger it.
	 */
	private String contentHtml = "<!DOCTYPE html><html lang=\"zh-CN\"><head>"
			+ "<meta charset=\"UTF-8\"><meta http-equiv=\"X-UA-Compatible\" content=\"IE=Edge\"><meta name=\"renderer\" content=\"webkit\">"
			+ "<meta content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\" name=\"viewport\" />"
			+ "<title>邮件详情</title>"
			+ "<link rel=\"stylesheet\" href=\"file:///android_asset/css/common.css\">"
			+ "<link rel=\"stylesheet\" href=\"file:///android_asset/css/%s\">"
			+ "<script type=\"text/javascript\" charset=\"utf-8\">function nofind(){var img=event.srcElement;img.src=\"file:///android_asset/reply-heads.jpg\";img.onerror=null;}</script></head>"
			+ "<body><div class=\"mail-detail\" >"
			+ "<h5 style=\"font-weight:bold; padding-top:10px;padding-bottom:10px\">%s</h5>"
			+ "<p class=\"reply-dep\">%s %s</P><hr style=\"margin-left:-10px;margin-right:-10px;\"/>" //发件人 来自 信息来源
			+ " %s</div><p>&nbsp</p>"
			+ "<div class=\"reply\">%s</div></body></html>"; //反馈区域

	/**
	 * One feedback entry, passed to buildMailHtml alongside contentHtml, with placeholders for
	 * avatar URL, name, department, content and time; the avatar falls back through nofind() on
	 * load errors.
	 */
	private String feedBackItemHtml = "<section class=\"reply-block\">"
			+ "<img src=\"%s\" onerror=\"nofind();\" alt=\"\" class=\"reply-heads\">"
			+ "<h5 class=\"reply-name\">%s</h5>" //姓名
			+ "<p class=\"reply-dep\">%s</p>" //部门
			+ "<p class=\"reply-con\">%s</p>" //反馈内容
			+ "<i class=\"reply-time\">%s</i></section>"; //反馈时间

	private String infoGuid;

	private MOAWebInfoDetailModel detailInfo;

	private List<MOAWebInfoFeedBackModel> feedBackList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.moa_webinfodetail_layout);
		initViews();
		showProgress();
		initData();
	}
	
	private void initData(){
		infoGuid = getIntent().getStringExtra("InfoGuid");
		getHasCollectData();
	}

	private void initViews() {
		getNbBar().nbRight.setImageResource(R.drawable.img_font_big);
		ivFeedBack.setImageResource(R.drawable.moa_todo_sp);
		// WebView加载web资源
		wvDetail.getSettings().setJavaScriptEnabled(true);
		// Value 1 is WebSettings.LOAD_CACHE_ELSE_NETWORK.
		wvDetail.getSettings().setCacheMode(1);// 优先使用缓存
		// Installing a client whose override returns the default keeps link navigation inside this
		// WebView.
		wvDetail.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
	}

	@Override
	public void onNBRight() {
		if("0".equals(fontState)){
			fontState = "1";
			getNbBar().nbRight.setImageResource(R.drawable.img_font_small);
		}else{
			fontState = "0";
			getNbBar().nbRight.setImageResource(R.drawable.img_font_big);
		}
		// Before the detail arrives only the state flips; afterwards the page is rebuilt from the
		// stored detail and feedback so the new fontState takes effect.
		if(detailInfo!=null){
			String html = WebInfoUtil.buildMailHtml(feedBackList, detailInfo, feedBackItemHtml, contentHtml,fontState);
			wvDetail.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		}
	}

	private void getHasCollectData() {
		CheckFavoriteTask task = new CheckFavoriteTask(GetHasCollectTask_ID,this);
		task.relationGuid = infoGuid;
		task.start();
	}

	private void getDetailData() {
		GetWebInfoDetailTask task = new GetWebInfoDetailTask(GetWebInfoDetailTask_ID, this);
		task.infoGuid = infoGuid;
		task.start();
	}

	private void getFeedBackData() {
		GetFeedbackViewTask task = new GetFeedbackViewTask(GetWebInfoFeedBackTask_ID, this);
		task.infoGuid = infoGuid;
		task.start();
	}

	@OnClick(R.id.ivMiddle)
	public void onClickIvCollect() {
		// The tag holds the drawable id set by changeCollectState, so comparing its text with the
		// id's text gives the state; in the disabled state neither branch matches and the tap does
		// nothing.
		if (ivCollect.getTag().toString().equals(String.valueOf(R.drawable.moa_email_collected_btn)))
		{// 点击取消收藏
			DialogUtil.showConfirmDialog(getContext(), "取消收藏", "确定取消收藏?", true, new DialogInterface.OnClickListener() {
		
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					DeleteFavoriteTask task = new DeleteFavoriteTask(DeleteCollectTask_ID,MOAWebInfoDetailActivity.this);
					task.relationGuid = infoGuid;
					task.start();
				}
			}, null);
		} else if (ivCollect.getTag().toString().equals(String.valueOf(R.drawable.moa_email_collect_btn)))
		{// 点击添加收藏
			// FavType "2" plus the info guid describe this item to MOACollectionActivity; the icon
			// only turns to collected when that activity returns RESULT_OK.
			MOAFavMoedl model = new MOAFavMoedl();
			model.FavName = detailInfo.title;
			model.FavType = "2";
			model.RelationGuid = infoGuid;
			addFav(model);
		}
	}

	/**
	 * Maps the flag to an icon and stores the same drawable id as the tag: "1" collected, "0" not
	 * collected, anything else (such as "" after a failed check) disabled.
	 */
	private void changeCollectState(String collectFlag) {
		final ImageView ivNb = ivCollect;
		int res = R.drawable.moa_email_collect_btn_unable;
		if ("1".equals(collectFlag)) {
			ivNb.setImageResource(com.quaralia.frame.R.drawable.moa_email_collected_btn);
			res = R.drawable.moa_email_collected_btn;
			ivNb.setTag(res);
		} else if ("0".equals(collectFlag)) {
			ivNb.setImageResource(com.quaralia.frame.R.drawable.moa_email_collect_btn);
			res = R.drawable.moa_email_collect_btn;
			ivNb.setTag(res);
		} else {
			ivNb.setImageResource(com.quaralia.frame.R.drawable.moa_email_collect_btn_unable);
			res = R.drawable.moa_email_collect_btn_unable;
			ivNb.setTag(res);
		}
	}

	public void addFav(MOAFavMoedl model) {
		Intent intent = new Intent(this, MOACollectionActivity.class);
		intent.putExtra("fileinfo", model);
		intent.putExtra("flag", "2");
		startActivityForResult(intent, AddFavRequestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful feedback reloads the feedback list, and its result in refresh rerenders the
		// whole page.
		if(requestCode==FeedBackRequestCode && resultCode==RESULT_OK){
			getFeedBackData();
			ToastHelper.show(getContext(), "反馈成功！");
		}
		if(requestCode==AddFavRequestCode && resultCode==RESULT_OK){
			changeCollectState("1");
			ToastHelper.show(getContext(), "收藏成功！");
		}
	}

	@OnClick(R.id.ivRight)
	public void onClickFeedBack() {
		Intent intent = new Intent(getContext(), MOAFeedBackActivity.class);
		intent.putExtra("guid", infoGuid);
		intent.putExtra("showNotice", false);
		intent.putExtra("fromClassName", getActivity().getClass().getName());
		startActivityForResult(intent,FeedBackRequestCode);
		
	}
	
	@OnClick(R.id.rlBlock)
	public void onClickAttachBtn(){
		// Does nothing unless the detail carries a non-empty attachment list.
		if(detailInfo!=null && detailInfo.attachList!=null && detailInfo.attachList.size()>0){
			List<Map<String,Object>> attachList = new ArrayList<Map<String,Object>>();
			for(MOAWebInfolAttachModel model:detailInfo.attachList){
				// Each attachment becomes a map under the key names MOAAttachListActivity
				// receives; the list of HashMaps goes in the intent as a Serializable.
				Map<String,Object> map = new HashMap<String,Object>();
				map.put("AttachFileName", model.AttFileName);
				map.put("AttachDownLoadUrl", model.DownLoadUrl);
				map.put("IsBigFile", model.isBigFile);
				map.put("AttachFileSize",model.AttachLength);
				attachList.add(map);
			}
			Intent intent = new Intent(getActivity(), MOAAttachListActivity.class);
			intent.putExtra("attachList", (Serializable)attachList);
			intent.putExtra("type", "分类信息");
			startActivity(intent);
		}
	}
	
	@Override
	public void refresh(final int taskId,final Object obj) {
		if (taskId == GetHasCollectTask_ID) {
			// Result of the favorite check. Every dispatcher outcome requests the detail next, so
			// the page loads even when the check fails; only the success path can set a real
			// favorite state.
			final JsonObject jsonObject = (JsonObject) obj;
			new ResultDispatcher(this, jsonObject, new BusinessSuccessCallback() {
				public void deal() {
					getDetailData();	
					String hasCollectStr = "";
					// A missing UserArea or HasCollect leaves the flag empty, which shows the
					// disabled icon.
					try {
						hasCollectStr = jsonObject
								.get("UserArea").getAsJsonObject().get("HasCollect").getAsString();
					} catch (Exception e) {
						e.printStackTrace();
					}
					changeCollectState(hasCollectStr);
				}
			},new BusinessFailureCallback() {
				@Override
				public void deal(String errorDesc) {
					getDetailData();
					changeCollectState("");
				}}, new RequestFailedCallback(){

					@Override
					public void deal() {
						getDetailData();
						changeCollectState("");
					}}, new ReturnSuccessCallback(){

						@Override
						public void deal() {
							getDetailData();
							changeCollectState("");
						}}).dispatch();
		}else{
			JsonObject jsonObject = (JsonObject) obj;
			// For the other tasks only business success is handled; the other dispatcher callbacks
			// are passed as null.
			new ResultDispatcher(this, jsonObject, new BusinessSuccessCallback() {
				public void deal() {
					switch (taskId) {
					case DeleteCollectTask_ID:
						changeCollectState("0");
						ToastHelper.show(getContext(), "已取消收藏！");
						break;
					case GetWebInfoDetailTask_ID:
						detailInfo = WebInfoUtil.parseInfoDetail(obj);
						// An unparsed detail returns here without touching any view.
						if(detailInfo==null){
							return;
						}
						// A null attachment list hides the count and greys the attachment icon; a
						// non-null list shows its size, which may be 0.
						if(detailInfo.attachList==null){
							tvAttachTips.setVisibility(View.GONE);
							ivAttach.setImageResource(R.drawable.img_attach_grey);
						}else{
							tvAttachTips.setVisibility(View.VISIBLE);
							tvAttachTips.setText(detailInfo.attachList.size() + "");
						}
						
						// Link items load their URL directly and attachment items show no page;
						// both hide the progress here and get the feedback button disabled below.
						// Any other type goes on to fetch feedback and returns early, so its
						// feedback button stays enabled.
						if ("link" .equals(detailInfo.infoProperty.toLowerCase())) {
							hideProgress();
							wvDetail.loadUrl(detailInfo.LinkUrl);
						} else if("attach" .equals(detailInfo.infoProperty.toLowerCase())) {
							hideProgress();
						} else {
							getFeedBackData();
							return;
						}
						
						ivFeedBack.setImageResource(R.drawable.moa_todo_sp_grey);
						ivFeedBack.setEnabled(false);
						
						break;
					case GetWebInfoFeedBackTask_ID:
						// Rendering uses detailInfo stored in the previous step together with the
						// new feedback list; the font button only appears once this page exists,
						// since onNBRight rebuilds the same page.
						hideProgress();
						feedBackList = WebInfoUtil.parseFeedBackList(obj);
						String html = WebInfoUtil.buildMailHtml(feedBackList, detailInfo, 
								feedBackItemHtml, contentHtml,fontState);
						wvDetail.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
						getNbBar().nbRight.setVisibility(View.VISIBLE);
						break;
					default:
						break;
					}
				}
			}, null, null, null).dispatch();
		}
	}
}
