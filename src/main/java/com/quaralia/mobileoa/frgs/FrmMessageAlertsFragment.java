/*
 * Shows system alerts page by page in a web view. Each page is fetched through MessageAction,
 * turned into an HTML string and loaded into the web view. The fragment is exposed to page scripts
 * as moa, so the pager links call back into lastPage and nextPage. Server results arrive in
 * refresh, which picks a branch by method code and gives success and failure callbacks to a
 * ResultDispatcher. The alert total kept in ConfigStore sets the page count. The first guid of
 * page 1 is stored there too, so a later check can tell that newer alerts arrived and reload page
 * 1.
 */
package com.quaralia.mobileoa.frgs;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.app.ResultDispatcher;
import com.quaralia.frame.app.ResultDispatcher.BusinessSuccessCallback;
import com.quaralia.frame.app.ResultDispatcher.RequestFailedCallback;
import com.quaralia.frame.app.ResultDispatcher.ReturnSuccessCallback;
import com.quaralia.frame.app.theme.ThemeHelper;
import com.quaralia.frame.core.app.EpointBaseActivity;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.frame.core.util2.DialogHelper;
import com.quaralia.mobileoa.action.MessageAction;
import com.quaralia.mobileoa.actys.MOABaseFragment;
import com.quaralia.mobileoa.actys.MOAMailDetailActivity;
import com.quaralia.mobileoa.model.MOAMessageInfoModel;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * 消息中心->消息提醒页面
 * 
 */
public class FrmMessageAlertsFragment extends MOABaseFragment implements DownloadCallbacks.DownloadListener
{
	@InjectView(R.id.moa_message_alert_webview)
	WebView webView;
	MessageAction notificationAction;
	/**
	 * Kept as a string because it goes straight into queries; getMaxPage parses it each time it is
	 * used.
	 */
	String PgeSize = "15"; // 每页数量
	int currentPage; // 当前页
	/**
	 * Upper bound for nextPage; it keeps this default until getMaxPage runs during the first page
	 * render.
	 */
	int maxPage = 1024; // 最大页面数量
	/**
	 * Stays null until the first list result is parsed; the new-alert failure callbacks test for
	 * null or empty to choose a full status screen over a toast.
	 */
	ArrayList<MOAMessageInfoModel> data; // 消息提醒数据
	/**
	 * True between onResume and onStop.
	 */
	boolean isCurrentFragment; // 是否为当前Fragment
	boolean isWarn;// 是否为当前已为消息提醒模式
	/**
	 * Set by noReMind and subtracted from the stored total once the mark-read request succeeds.
	 */
	int noRemindCount; // 要消除的提醒消息条数

	/**
	 * String.valueOf turns a null field into the text "null" before escaping, so a missing value
	 * is shown rather than throwing.
	 */
	private static String htmlText(Object value)
	{
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	/**
	 * Each model field is escaped through htmlText, while the fixed markup and the pager are added
	 * raw. The pager shows currentPage over getMaxPage, so rendering a page also refreshes
	 * maxPage.
	 */
	String getHtmlContent(ArrayList<MOAMessageInfoModel> list)
	{
		StringBuffer ps = new StringBuffer();
		ps.append("<html lang='zh-CN'>"
				+ "<head>"
				+ "<meta charset='UTF-8'>"
				+ "<meta http-equiv='X-UA-Compatible' content='IE=Edge'>"
				+ "<meta name='renderer' content='webkit'>"
				+ "<meta content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0' name='viewport' />"
				+ "<title>消息中心-系统提醒</title>"
				+ "<link rel='stylesheet' href='file:///android_asset/css/common.css'>"
				+ "<link rel='stylesheet' href='file:///android_asset/css/message.css'>"
				+ "<script type='text/javascript' src='file:///android_asset/js/zepto.min.js'></script>"
				+ "<script type='text/javascript' src='file:///android_asset/js/touch.js'></script>"
				+ "</head>" + "<body>");
		ps.append("<div class='message' id='msg-list'>");
		for (MOAMessageInfoModel model : list)
		{
			String content = "来自邮件《" + htmlText(model.Subject) + "》的反馈"; // 内容
			StringBuffer sb = new StringBuffer();
			sb.append("<div class='message' id='msg-list'>" + "<section class='message-block edit'>"
					+ "<h3 class='message-title' data-mailid='" + htmlText(model.MailGuid) + "'>"
					+ "<a class='unread' ><i class='messtage-ticon'></i>");
			sb.append(htmlText(model.Content));
			sb.append("</a>" + "</h3>" + "<p class='message-con'>");
			sb.append(content);
			sb.append("</p>" + "<div class='message-note'>" + "<span class='message-from'>");
			sb.append(htmlText(model.DisplayName));
			sb.append("</span>" + "<i class='message-time'>");
			sb.append(htmlText(model.FeedBackTime));
			sb.append("</i>" + "</div>"
					+ "<div class='select-area'><span class='edit-icon' data-id='" + htmlText(model.InfoGuid)
					+ "'></span></div>" + "</section>");
			ps.append(sb);
		}
		StringBuffer sb = new StringBuffer();
		// These links call the bridge registered as moa, so they run lastPage and nextPage on the
		// JavaScript bridge thread.
		sb.append(" <div class='mui-content-padded'><ul class='mui-pager'>" +
				"<li class='mui-previous'><a href='#' onclick='window.moa.lastPage();'>上一页</a></li>" +
				"<li class='mui-pagination'><span class='mui-active'>" + currentPage + "</span>/" + getMaxPage() + "</li>" +
				"<li class='mui-next'><a href='#' onclick='window.moa.nextPage();'>下一页</a></li>" + "</ul></div>");
		ps.append(sb);
		ps.append("</div>");
		ps.append("<a href='#' class='noremind-btn hidden' id='noremind-btn'>不再提醒</a>");
		ps.append("<script>var targetUrl = 'demo.html'</script>");
		ps.append("<script src='file:///android_asset/js/msg.js'></script>");
		// showWarn only forwards to showPage, which comes from msg.js loaded just above; onNBRight
		// calls it by this name.
		ps.append("<script type='text/javascript'>"
				+ "function showWarn(flag){"
				+ "showPage(flag);" + "}</script>");
		ps.append("</body>" + "</html>");
		return ps.toString();
	}

	/**
	 * 返回最大页数
	 */
	int getMaxPage()
	{
		// Example with PgeSize 15: a count of 31 gives 31/15=2, and the remainder 1 makes it 3. A
		// count of 30 gives 2. A count of 15 gives 1 with no remainder. Counts 0 through 14 are
		// forced to 1, so there is always at least one page. A value that is not a number makes
		// parseInt throw.
		String count = ConfigStore.getValue("SYS_ALERT_MESSAGE");
		if (null == count || "".equals(count)) count = "0";
		int maxpage = Integer.parseInt(count) / Integer.parseInt(PgeSize);
		if (Integer.parseInt(count) % Integer.parseInt(PgeSize) != 0 && Integer.parseInt(count) > Integer.parseInt(PgeSize))
			maxpage++;
		else if (Integer.parseInt(count) < Integer.parseInt(PgeSize)) maxpage = 1;
		// 设置最大页数
		maxPage = maxpage;
		return maxpage;
	}

	@Override
	public void refresh(int method, final Object data)
	{
		// Hidden before branching, so the loading indicator set by the pager and noReMind is
		// cleared on every result, even an unknown code.
		hideLoading();
		ResultDispatcher rd = null;
		if (method == 196610) // 消息列表
		{
			rd = new ResultDispatcher((EpointBaseActivity) getActivity(), (JsonObject) data,
					new BusinessSuccessCallback()
					{
						@Override
						public void deal()
						{
							// Parsing and rendering are posted to the web view's thread because
							// loadDataWithBaseURL must run there.
							webView.post(new Runnable()
							{
								@Override
								public void run()
								{
									FrmMessageAlertsFragment.this.data = notificationAction
											.parseMessageList((JsonObject) data);
									// An empty page returns before hideProgress, so the status
									// view replaces the list.
									if (FrmMessageAlertsFragment.this.data.size() == 0)
									{
										showStatus(R.drawable.ico_message_bubble, "暂无消息提醒");
										return;
									}
									hideProgress();
									// 记录第一条Guid
									if (currentPage == 1)
									{
										// Saved only for page 1, so it always holds the newest
										// alert's guid; the new-alert branch compares against it.
										ConfigStore.setValue("Notificaton_First_Guid",
												FrmMessageAlertsFragment.this.data.get(0).InfoGuid);
									}
									String s = getHtmlContent(FrmMessageAlertsFragment.this.data);
									webView.loadDataWithBaseURL(null, s, "text/html", "utf-8", null);
								}
							});
						}
					}, null, new RequestFailedCallback()
					{

						@Override
						public void deal()
						{
							showStatus(ThemeHelper.getWifiIcon(), ThemeHelper.getNoNetworkMessage());
						}
					}, new ReturnSuccessCallback()
					{

						@Override
						public void deal()
						{
							showStatus(ThemeHelper.getServerIcon(), "服务器请求失败");
						}
					});
		}
		else if (method == 196611) // 不再提醒
		{
			rd = new ResultDispatcher((EpointBaseActivity) getActivity(), (JsonObject) data,
					new BusinessSuccessCallback()
					{
						@Override
						public void deal()
						{
							getActivity().runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									// Worked number: a stored total of 5 with noRemindCount 7
									// gives -2, which is clamped to 0. The result becomes both the
									// new stored total and the badge on tab 0.
									String count = ConfigStore.getValue("SYS_ALERT_MESSAGE");
									int total = (TextUtils.isEmpty(count) ? 0 : Integer.parseInt(count)) - noRemindCount;
									if (total < 0) total = 0;
									ConfigStore.setValue("SYS_ALERT_MESSAGE", String.valueOf(total));
									FrmMainTabbarFragment.mainTabbarFragment.changeTips(0, String.valueOf(total));
								}
							});
							// This query is sent at once, while the total update above is still
							// queued on the UI thread.
							currentPage = 1;
							notificationAction.queryMessages(PgeSize, String.valueOf(currentPage));
						}
					}, null, new RequestFailedCallback()
					{

						@Override
						public void deal()
						{
							DialogHelper.showToast(getContext(), "网络请求超时");
						}
					}, new ReturnSuccessCallback()
					{

						@Override
						public void deal()
						{
							DialogHelper.showToast(getContext(), "服务器请求失败");
						}
					});
		}
		else if (method == 196609) // 提醒总数
		{
			rd = new ResultDispatcher((EpointBaseActivity) getActivity(), (JsonObject) data, new BusinessSuccessCallback()
			{
				@Override
				public void deal()
				{
					// The total stored here is what getMaxPage reads, so it decides the page count
					// of the next render.
					String totalCount = ((JsonObject) data).getAsJsonObject("UserArea")
							.getAsJsonObject("SysAlertNum").get("SystemMessageNum").getAsString();
					ConfigStore.setValue("SYS_ALERT_MESSAGE", totalCount);
					FrmMainTabbarFragment.mainTabbarFragment.changeTips(0, totalCount);
				}
			}, null, new RequestFailedCallback()
			{
				@Override
				public void deal()
				{
					DialogHelper.showToast(getContext(), "网络请求超时");
				}
			}, new ReturnSuccessCallback()
			{

				@Override
				public void deal()
				{
					DialogHelper.showToast(getContext(), "服务器请求失败");
				}
			});
		}
		else if (method == 196612) // 检查是否有新提醒
		{
			rd = new ResultDispatcher((EpointBaseActivity) getActivity(), (JsonObject) data, new BusinessSuccessCallback()
			{
				@Override
				public void deal()
				{
					ArrayList<MOAMessageInfoModel> list = notificationAction.parseMessageList((JsonObject) data);
					if (null != list && list.size() > 0)
					{
						MOAMessageInfoModel moaMessageInfoModel = list.get(0);
						String guid = ConfigStore.getValue("Notificaton_First_Guid");
						// A different first guid, including when none was stored yet, means newer
						// alerts exist, so page 1 is fetched again.
						if (!moaMessageInfoModel.InfoGuid.equals(guid))
						{
							currentPage = 1;
							notificationAction.queryMessages(PgeSize, String.valueOf(currentPage));
						}
					}

				}
			}, null, new RequestFailedCallback()
			{

				@Override
				public void deal()
				{
					// With nothing displayed yet, the whole view shows the error; otherwise the
					// list stays and a toast reports it.
					if (null == FrmMessageAlertsFragment.this.data || FrmMessageAlertsFragment.this.data.size() < 1)
					{
						showStatus(ThemeHelper.getWifiIcon(), ThemeHelper.getNoNetworkMessage());
					}
					else
					{
						DialogHelper.showToast(getContext(), "网络请求超时");
					}
				}
			}, new ReturnSuccessCallback()
			{

				@Override
				public void deal()
				{
					if (null == FrmMessageAlertsFragment.this.data || FrmMessageAlertsFragment.this.data.size() < 1)
					{
						showStatus(ThemeHelper.getServerIcon(), "服务器请求失败");
					}
					else
					{
						DialogHelper.showToast(getContext(), "服务器请求失败");
					}
				}
			});
		}
		else
		{
			// Unknown codes return before dispatch, so rd is never null at the call below.
			return;
		}

		rd.dispatch();

	}

	@Override
	public void onVisible()
	{
		notificationAction.requestMessageCount();
		notificationAction.requestAllMessages();
	}

	/**
	 * Bridge methods run on the WebView's JavaScript thread, not the UI thread; that is why the
	 * loading indicator below is posted with runOnUiThread.
	 */
	@JavascriptInterface
	public void itemClick(String mailguid)
	{
		Intent intent = new Intent(getContext(), MOAMailDetailActivity.class);
		intent.putExtra("MAILGUID", mailguid);
		startActivity(intent);
	}

	@JavascriptInterface
	public void lastPage()
	{
		// Decremented first and restored to 1 if that goes too far, so a tap on page 1 only shows
		// a toast and sends no request.
		currentPage--;
		if (currentPage < 1)
		{
			currentPage = 1;
			DialogHelper.showToast(getContext(), "已经是第一页");
		}
		else
		{
			getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					showLoading();
				}
			});
			notificationAction.queryMessages(PgeSize, String.valueOf(currentPage));
		}
	}

	@JavascriptInterface
	public void nextPage()
	{
		currentPage++;
		// Bounded by maxPage, which is correct only after a page has rendered and called
		// getMaxPage.
		if (currentPage > maxPage)
		{
			currentPage = maxPage;
			DialogHelper.showToast(getContext(), "已经是最后一页");
		}
		else
		{
			getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					showLoading();
				}
			});
			notificationAction.queryMessages(PgeSize, String.valueOf(currentPage));
		}
	}

	@JavascriptInterface
	public void noReMind(String guids)
	{
		// Guids arrive separated by semicolons; for example "a;b;c" gives 3 entries, and that
		// count is what the success branch subtracts.
		String[] infoGuids = guids.split(";");
		noRemindCount = infoGuids.length;// 要消除的提醒消息条数
		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				showLoading();
			}
		});
		notificationAction.markMessagesRead(infoGuids);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		setLayout(R.layout.moa_message_alert);
		// JavaScript must be enabled for the pager links and msg.js to work; the web view must
		// already be bound when setLayout returns.
		webView.getSettings().setJavaScriptEnabled(true); // 支持js
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 优先使用缓存
		// The name moa matches the window.moa calls written into the generated HTML.
		webView.addJavascriptInterface(this, "moa"); // 设置js回调对象
		getNbBar().setNBTitle("消息提醒");
		getNbBar().nbBack.setVisibility(View.GONE);
		getNbBar().nbRight.setImageResource(R.drawable.never_remend_btn);
		getNbBar().nbRight.setVisibility(View.VISIBLE);
		notificationAction = new MessageAction(this);
		showProgress();
		currentPage = 1;
		notificationAction.queryMessages(PgeSize, String.valueOf(currentPage));
	}

	@Override
	public void onStop()
	{
		super.onStop();
		isCurrentFragment = false;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		isCurrentFragment = true;
	}

	@Override
	public void onNBRight()
	{
		// Toggles edit mode and tells the page the new state; the generated call is, for example,
		// javascript:showWarn(true).
		if (isWarn)
		{
			isWarn = false;
			webView.loadUrl("javascript:showWarn(" + false + ")");
		}
		else
		{
			isWarn = true;
			webView.loadUrl("javascript:showWarn(" + true + ")");
		}
	}
}
