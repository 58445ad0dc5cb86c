/*
 * Shows the user's message alerts as a paged list with pull-to-refresh, load-more on scrolling,
 * swipe-to-dismiss and tap-to-open. Requests go through MessageAction, and refresh handles their
 * results by code. Each result is wrapped in a ResultDispatcher, and its callbacks update the
 * list, the status view and the tab badge. The shared fields currentPage, data and the attached
 * footer set how the paging works: a page-1 result replaces data, and later pages are appended.
 * Two ConfigStore keys are shared with other screens: the GUID of the newest message shown and the
 * stored alert count.
 */
package com.quaralia.mobileoa.frgs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.app.ResultDispatcher;
import com.quaralia.frame.app.theme.ThemeHelper;
import com.quaralia.frame.core.app.EpointBaseActivity;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.controls.ListFootLoadView;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.frame.core.util2.DialogHelper;
import com.quaralia.mobileoa.action.MessageAction;
import com.quaralia.mobileoa.actys.MOABaseFragment;
import com.quaralia.mobileoa.actys.MOAMailDetailActivity;
import com.quaralia.mobileoa.adapter.MessageAlertAdapter;
import com.quaralia.mobileoa.model.MOAMessageInfoModel;
import com.quaralia.mobileoa.utils.MessageAlertListView;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * 类说明：消息提醒界面
 */
public class FrmMessage2AlertsFragment extends MOABaseFragment implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, DownloadCallbacks.DownloadListener {

	@InjectView(R.id.moa_message_alert_listView)
	MessageAlertListView listView;
	/**
	 * Whether this footer is attached to the list is the flag for "more pages may exist";
	 * onScrollStateChanged only loads the next page while exactly one footer is present.
	 */
	ListFootLoadView footLoadView;
	MessageAlertAdapter adapter;
	/**
	 * This list is passed to the adapter, so every change here must be followed by
	 * notifyDataSetChanged or a matching adapter call.
	 */
	ArrayList<MOAMessageInfoModel> data = new ArrayList<MOAMessageInfoModel>();
	MessageAction notificationAction;
	@InjectView(R.id.swipeRefreshLayout)
	SwipeRefreshLayout mSwipeLayout;

	boolean isCurrentFragment;
	/**
	 * A value of 1 makes the page result replace data instead of appending to it.
	 */
	int currentPage;// current page
	/**
	 * Kept as a string for the request and parsed as a number to detect the last page, so it must
	 * stay numeric.
	 */
	String PgeSize = "10";
	/**
	 * Number of messages just marked read; it is subtracted from the stored alert count when the
	 * mark-read result arrives.
	 */
	int noRemindCount;// 不再提醒消息个数

	/**
	 * Resetting to 1 makes the result clear the old list rather than append to it.
	 */
	void getFirstPage() {
		currentPage = 1;
		notificationAction.queryMessages(PgeSize, String.valueOf(currentPage));
	}

	/**
	 * The page is incremented before the request, so after page 1 the request asks for "2".
	 */
	void getNextPage() {
		currentPage++;
		notificationAction.queryMessages(PgeSize, String.valueOf(currentPage));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	
		super.onActivityCreated(savedInstanceState);

		setLayout(R.layout.moa_message2_alert);
		getNbBar().setNBTitle("消息提醒");
		getNbBar().nbBack.setVisibility(View.GONE);
		
		notificationAction = new MessageAction(this);

		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getFirstPage();
			}
		});

		// The footer is added before setAdapter and removed right after. On older Android versions
		// this lets the ListView wrap the adapter so that footers can be added and removed later.
		footLoadView = new ListFootLoadView(getActivity());

		listView.addFooterView(footLoadView);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		listView.setSwipeRefreshLayout(mSwipeLayout);
		listView.setOnDismissCallback(new MessageAlertListView.OnDismissCallback() {
			@Override
			public void onDismiss(int position) {
				// The item is removed locally first, then marked read on the server. The alert
				// count is lowered only in the mark-read success callback.
				final MOAMessageInfoModel entity = (MOAMessageInfoModel) adapter.getItem(position);

				data.remove(entity);
				adapter.removeItem(entity);
				String[] guids = {entity.InfoGuid};

				// With one GUID per swipe, this is always 1.
				noRemindCount = guids.length;
				notificationAction.markMessagesRead(guids);
				// 若删除的是ConfigStore中记录的第一条通知消息，清除该记录
				final String firstGuid = ConfigStore.getValue("Notificaton_First_Guid");
				if (entity.InfoGuid.equals(firstGuid)) {
					ConfigStore.setValue("Notificaton_First_Guid", "");
				}
			}
		});
		adapter = new MessageAlertAdapter(getActivity(), data);
		listView.setAdapter(adapter);
		listView.removeFooterView(footLoadView);

		// Tapping the status icon works as a retry: it shows loading, hides the status and
		// requests page 1 again.
		getStatusItem().getIvStatus().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoading();
				hideStatus();
				currentPage = 1;
				notificationAction.queryMessages(PgeSize, String.valueOf(currentPage));
			}
		});
		showLoading();
		getFirstPage();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions at or beyond data.size() belong to the footer row, which has no message.
		if (position >= data.size())
			return;
		Intent intent = new Intent(getContext(), MOAMailDetailActivity.class);
		intent.putExtra("MAILGUID", ((MOAMessageInfoModel) adapter.getItem(position)).MailGuid);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		isCurrentFragment = true;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Here 0 is SCROLL_STATE_IDLE, and the count includes the footer. For example, 10 messages
		// plus the footer give a count of 11, so the next page loads when position 10 is visible.
		if (scrollState == 0 && view.getLastVisiblePosition() == view.getCount() - 1
				&& listView.getFooterViewsCount() == 1)
			getNextPage();
	}

	@Override
	public void onStop() {
		super.onStop();
		isCurrentFragment = false;
	}

	@Override
	public void onVisible() {
	}

	@Override
	public void refresh(int what, Object obj) {
		// Loading is hidden for every code, including unknown codes that return before dispatch.
		hideLoading();
		ResultDispatcher dispatcher;

		switch (what) {
		// Page result: it replaces or extends data and decides whether the load-more footer stays
		// attached.
		case 196610:
			dispatcher = new ResultDispatcher((EpointBaseActivity) getActivity(), (JsonObject) obj,
					new ResultDispatcher.BusinessSuccessCallback() {
						@Override
						public void deal() {
							mSwipeLayout.setRefreshing(false);
							if (currentPage == 1) {
								data.clear();
							}
							ArrayList<MOAMessageInfoModel> list = notificationAction.parseMessageList((JsonObject) obj);
							data.addAll(list);

							// A short page marks the end. For example, 7 items against a page size
							// of 10 removes the footer, while a full page of 10 re-adds it.
							if (list.size() < Integer.parseInt(PgeSize)) {
								if (listView.getFooterViewsCount() == 1)
									listView.removeFooterView(footLoadView);
							} else {
								if (listView.getFooterViewsCount() == 0)
									listView.addFooterView(footLoadView);
							}

							adapter.notifyDataSetChanged();

							// An empty list shows the empty status. Otherwise, page 1 records its
							// first GUID for the newest-message check.
							if (data.size() == 0) {
								showStatus(R.drawable.ico_message_bubble, "暂无消息提醒");
							} else {
								if (currentPage == 1) {
									ConfigStore.setValue("Notificaton_First_Guid", data.get(0).InfoGuid);
								}
							}
						}
					}, null, new ResultDispatcher.RequestFailedCallback() {
						@Override
						public void deal() {
							showStatus(ThemeHelper.getWifiIcon(), ThemeHelper.getNoNetworkMessage());
						}
					}, new ResultDispatcher.ReturnSuccessCallback() {
						@Override
						public void deal() {
							showStatus(ThemeHelper.getServerIcon(), "服务器请求失败");
						}
					});
			break;
		case 196611:
			dispatcher = new ResultDispatcher((EpointBaseActivity) getActivity(), (JsonObject) obj,
					new ResultDispatcher.BusinessSuccessCallback() {
						@Override
						public void deal() {
							// The stored count must be a numeric string. For example, "5" minus 1
							// gives 4, and a negative result is clamped to 0 before it is saved
							// and shown on tab 0.
							int count = Integer.parseInt(ConfigStore.getValue("SYS_ALERT_MESSAGE"))
									- noRemindCount;
							if (count < 0) {
								count = 0;
							}
							ConfigStore.setValue("SYS_ALERT_MESSAGE", String.valueOf(count));
							FrmMainTabbarFragment.mainTabbarFragment.changeTips(0, String.valueOf(count));
							// 如果删除之后数据为空，重新加载
							if (data.size() == 0) {
								currentPage = 1;
								notificationAction.queryMessages(PgeSize, String.valueOf(currentPage));
							} else {
								if (listView.getFooterViewsCount() == 1) {
									listView.removeFooterView(footLoadView);
								}
							}
						}
					}, null, new ResultDispatcher.RequestFailedCallback() {
						@Override
						public void deal() {
							DialogHelper.showToast(getContext(), "网络请求超时");
						}
					}, new ResultDispatcher.ReturnSuccessCallback() {
						@Override
						public void deal() {
							DialogHelper.showToast(getContext(), "服务器请求失败");
						}
					});
			break;
		case 196609:
			dispatcher = new ResultDispatcher((EpointBaseActivity) getActivity(), (JsonObject) obj,
					new ResultDispatcher.BusinessSuccessCallback() {
						@Override
						public void deal() {
							// The alert count is read from UserArea.SysAlertNum.SystemMessageNum,
							// stored, and shown on tab 0 before requestAllMessages is called.
							String alertNun = ((JsonObject) obj).getAsJsonObject("UserArea").getAsJsonObject("SysAlertNum")
									.get("SystemMessageNum").getAsString();// 主页消息提醒
							ConfigStore.setValue("SYS_ALERT_MESSAGE", alertNun);
							FrmMainTabbarFragment.mainTabbarFragment.changeTips(0, alertNun);
							notificationAction.requestAllMessages();
						}
					}, null, new ResultDispatcher.RequestFailedCallback() {
						@Override
						public void deal() {
							DialogHelper.showToast(getContext(), "网络请求超时");
						}
					}, new ResultDispatcher.ReturnSuccessCallback() {
						@Override
						public void deal() {
							DialogHelper.showToast(getContext(), "服务器请求失败");
						}
					});
			break;
		case 196612:
			dispatcher = new ResultDispatcher((EpointBaseActivity) getActivity(), (JsonObject) obj,
					new ResultDispatcher.BusinessSuccessCallback() {
						@Override
						public void deal() {
							// A reload happens only when the newest message differs from the
							// stored first GUID. An empty list shows the empty status instead.
							ArrayList<MOAMessageInfoModel> list = notificationAction.parseMessageList((JsonObject) obj);
							if (list != null && list.size() > 0) {
								MOAMessageInfoModel newest = list.get(0);
								final String firstGuid = ConfigStore.getValue("Notificaton_First_Guid");
								if (!newest.InfoGuid.equals(firstGuid)) {
									currentPage = 1;
									notificationAction.queryMessages(PgeSize, String.valueOf(currentPage));
								}
							} else if (list != null && list.size() == 0) {
								showStatus(R.drawable.ico_message_bubble, "暂无消息提醒");
							}
						}
					}, null, new ResultDispatcher.RequestFailedCallback() {
						@Override
						public void deal() {
							// When no data is loaded, a full status view is shown. Otherwise only
							// a toast appears, so the existing list stays visible.
							if (data == null || data.size() < 1)
								showStatus(ThemeHelper.getWifiIcon(), ThemeHelper.getNoNetworkMessage());
							else
								DialogHelper.showToast(getContext(), "网络请求超时");
						}
					}, new ResultDispatcher.ReturnSuccessCallback() {
						@Override
						public void deal() {
							if (data == null || data.size() < 1)
								showStatus(ThemeHelper.getServerIcon(), "服务器请求失败");
							else
								DialogHelper.showToast(getContext(), "服务器请求失败");
						}
					});
			break;
		default:
			// Unknown codes return here, because dispatcher would be unassigned at the dispatch
			// call.
			return;
		}
		dispatcher.dispatch();

	}

}
