/*
 * Shows a paged, searchable mail list for one of four boxes (inbox, outbox, task mail, unread),
 * chosen by whichSegAction through the action-bar segment control or the right nav popup. Every
 * load goes through getEmailListTask, which builds a MailList request from whichSegAction,
 * currentPageIndex and keyWord. The reply comes back to refresh with its task ID, which decides
 * whether it replaces or extends mDatas and whether the load-more footer stays. Swipe menu items
 * sign or delete one mail, or in the outbox open its sign info, and selectedIndex carries the
 * touched row to the async reply.
 */
package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.app.ResultDispatcher;
import com.quaralia.frame.core.controls.ActionBarSeg;
import com.quaralia.frame.core.controls.ListFootLoadView;
import com.quaralia.frame.core.controls.IconClickListener;
import com.quaralia.frame.core.controls.PullMenu2Popup;
import com.quaralia.frame.core.controls.SearchBar;
import com.quaralia.frame.core.controls.SegmentListener;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.mobileoa.adapter.EmailAdapter;
import com.quaralia.mobileoa.action.EmailHelper;
import com.quaralia.mobileoa.action.NetDiskAction;
import com.quaralia.mobileoa.request.MailDelete;
import com.quaralia.mobileoa.request.MailList;
import com.quaralia.mobileoa.request.MailSignMail;
import com.quaralia.mobileoa.model.MOAEmaiListlModel;
import com.google.gson.JsonObject;
import com.swipemenulistview.SwipeMenu;
import com.swipemenulistview.SwipeMenuCreator;
import com.swipemenulistview.SwipeMenuItem;
import com.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮件列表
 * 
 */
public class MOAMailListActivity extends MOABaseActivity implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		SearchBar.OnSearchListener, SegmentListener,
		DownloadCallbacks.DownloadListener {

	/**
	 * Task IDs travel with each request and come back as taskID in refresh, which picks the branch
	 * that handles that reply.
	 */
	private final int GetEmailListTask_ID = 1;
	private final int GetEmailMoreListTask_ID = 2;
	private final int DeleteEmailTask_ID = 3;
	private final int SignEmailTask_ID = 4;

	/**
	 * Box type codes sent to MailList and passed to the adapter filter; whichSegAction 0, 1, 2 and
	 * 3 map to receive, send, task and unread in both getEmailListTask and refresh.
	 */
	public final static String boxType_receive = "100000";
	public final static String boxType_send = "100001";
	public final static String boxType_task = "1";
	public final static String boxType_unread = "Mail_GetUnreadList_V6";
	public final static String boxType_draft = "100002";
	public final static String boxType_recycle = "100003";

	/**
	 * 当前的页索引
	 */
	private int currentPageIndex = 1;

	/**
	 * pageSize * currentPageIndex is the row count expected when more pages may follow; it both
	 * triggers the next load on scroll and decides when the footer is dropped.
	 */
	public final static int pageSize = 20;
	/**
	 * 搜索关键词 默认空，传空值即可
	 */
	private String keyWord = "";
	@InjectView(R.id.swipeRefreshLayout)
	SwipeRefreshLayout mSwipeLayout;
	@InjectView(R.id.lv)
	SwipeMenuListView listView;
	private ListFootLoadView footLoadView;
	private EmailAdapter mAdapter;
	/**
	 * 列表数据
	 */
	private List<MOAEmaiListlModel> mDatas;
	/**
	 * 0 inbox, 1 outbox, 2 task mail, 3 unread; it drives the request box type, the adapter
	 * filter, what the first swipe item does and which popup menu is built.
	 */
	private int whichSegAction = 0;
	private SearchBar searchBar;
	private PullMenu2Popup popupWindow;
	/**
	 * Row touched by the last sign, delete or open action; the sign and delete replies read it in
	 * refresh to update that row, then set it back to -1.
	 */
	private int selectedIndex = -1;

	/**
	 * Any whichSegAction outside 0 to 3 leaves boxType unset on the request. The taskID decides in
	 * refresh whether the result replaces the list or is appended.
	 */
	private void getEmailListTask(int taskID) {
		MailList task = new MailList(taskID, this);
		if (whichSegAction == 0) {
			task.boxType = boxType_receive;
		} else if (whichSegAction == 1) {
			task.boxType = boxType_send;
		} else if (whichSegAction == 2) {
			task.boxType = boxType_task;
		} else if (whichSegAction == 3) {
			task.boxType = boxType_unread;
		}
		// The page index is sent as text, so page 2 goes out as "2".
		task.currentPageIndex = currentPageIndex + "";
		task.keyWord = keyWord;
		task.start();
	}

	/**
	 * Starts a fresh first page with no search, so a keyword typed in one box does not filter the
	 * next.
	 */
	private void getNewData() {
		searchBar.clear();
		keyWord = "";
		currentPageIndex = 1;
		getEmailListTask(GetEmailListTask_ID);
	}

	private void initData() {
		mDatas = new ArrayList<MOAEmaiListlModel>();
		mAdapter = new EmailAdapter(getContext(), mDatas);
		// Starts on the inbox filter to match the initial whichSegAction of 0.
		mAdapter.setFilter(boxType_receive);
		listView.setAdapter(mAdapter);
		// The footer stays off until refresh sees a full first page, the sign that more pages may
		// exist.
		listView.removeFooterView(footLoadView);
		showLoading();
		getEmailListTask(GetEmailListTask_ID);
	}

	private void initEvent() {
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh reloads page 1 but keeps keyWord, so an active search stays
				// applied.
				currentPageIndex = 1;
				getEmailListTask(GetEmailListTask_ID);
			}
		});
		listView.setSwipeRefreshLayout(mSwipeLayout);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		// 右侧点击
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// index follows the order items are added in setSwipeMenu: 0 is the sign item, 1
				// is delete.
				switch (index) {
				case 0:
					// In the outbox the first item opens the recipients' sign info for that mail
					// instead of signing it.
					if (whichSegAction == 1) {
						// 签收信息详情
						Intent intent = new Intent(getContext(),
								MOAMailSignActivity.class);
						intent.putExtra("MailGuid", mDatas.get(position).MAILGUID);
						startActivity(intent);
					} else {
						// 签收
						if (!"1".equals(mDatas.get(position).haveread)) {
							selectedIndex = position;
							MailSignMail task = new MailSignMail(
									SignEmailTask_ID, MOAMailListActivity.this);
							task.mailGuidList = mDatas.get(position).MAILGUID;
							task.start();
						} else {
							ToastHelper.show(getContext(), "签收成功");
						}
					}
					break;
				case 1:
					// 删除
					showLoading();
					selectedIndex = position;
					MailDelete task = new MailDelete(DeleteEmailTask_ID,
							MOAMailListActivity.this);
					task.mailGuidList = mDatas.get(position).MAILGUID;
					task.start();
					break;
				}
			}
		});
	}

	private void initView() {
		getNbBar().nbRight.setImageResource(R.drawable.frm_nav_bulb);
		getNbBar().nbRight.setVisibility(View.VISIBLE);
		searchBar = new SearchBar(getRootView(), this);
		// Segment 0 is the inbox and 1 the outbox; taps arrive in segAction with that index.
		ActionBarSeg seg = new ActionBarSeg(getActivity(), this, new String[] {
				"收件箱", "发件箱" }, R.drawable.frm_nav_tab_bg, 0);
		getNbBar().addNBCustomView(seg.build());

		footLoadView = new ListFootLoadView(getActivity());
		listView.addFooterView(footLoadView);
		setSwipeMenu();
	}

	SwipeMenuCreator creator;

	private void setSwipeMenu() {
		// 设置右侧菜单
		creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				menu.getMenuItems().clear();
				SwipeMenuItem signItem = new SwipeMenuItem(getActivity()
						.getApplicationContext());
				signItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
						0xCE)));
				// Both items are 90 dp wide, converted to pixels for the current screen.
				signItem.setWidth(NetDiskAction.dpToPx(90, getContext()));
				signItem.setTitle("签收");
				signItem.setTitleSize(18);
				signItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(signItem);

				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity()
						.getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				deleteItem.setWidth(NetDiskAction.dpToPx(90, getContext()));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);

			}
		};
		listView.setMenuCreator(creator);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the compose screen started from the popup; a successful return reloads
		// page 1.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			currentPageIndex = 1;
			getEmailListTask(GetEmailListTask_ID);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.moa_list_layout);
		initView();
		initEvent();
		initData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions at or past mDatas.size() belong to the footer and are ignored.
		if (position < mDatas.size()) {
			selectedIndex = position;
			Intent intent = new Intent(getContext(), MOAMailDetailActivity.class);
			intent.putExtra("MAILGUID", mDatas.get(position).MAILGUID);
			// Task and unread modes open the detail with the inbox box type; only the outbox
			// passes boxType_send.
			intent.putExtra("boxType", whichSegAction == 1 ? boxType_send
					: boxType_receive);
			startActivity(intent);
			// Marks the row read locally right after opening it; nothing here tells the server.
			mDatas.get(position).haveread = "1";
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onNBRight() {
		// The popup is cached until an entry is clicked, which clears popupWindow so the next tap
		// rebuilds it for the current mode. Inbox and outbox (below 2) offer unread and task mail,
		// unread (above 2) offers both boxes and task mail, and task mode (2) offers both boxes.
		if (popupWindow == null) {
			String[] titles = null;
			int[] icons = null;
			if (whichSegAction < 2) {
				titles = new String[] { "写邮件", "未读邮件", "任务邮件", "收藏夹" };
				icons = new int[] { R.drawable.moa_email_add_btn,
						R.drawable.moa_email_unread_btn,
						R.drawable.moa_email_task_btn,
						R.drawable.moa_email_collect_btn };
			} else if (whichSegAction > 2) {
				titles = new String[] { "写邮件", "收件箱", "发件箱", "任务邮件", "收藏夹" };
				icons = new int[] { R.drawable.moa_email_add_btn,
						R.drawable.moa_email_inbox_btn,
						R.drawable.moa_email_outbox_btn,
						R.drawable.moa_email_task_btn,
						R.drawable.moa_email_collect_btn };
			} else {
				titles = new String[] { "写邮件", "收件箱", "发件箱", "收藏夹" };
				icons = new int[] { R.drawable.moa_email_add_btn,
						R.drawable.moa_email_inbox_btn,
						R.drawable.moa_email_outbox_btn,
						R.drawable.moa_email_collect_btn };
			}
			// The listener matches the clicked title text rather than its index, because the same
			// entry sits at different positions depending on the mode.
			final String[] finalTitles = titles;
			popupWindow = new PullMenu2Popup(getActivity(), getNbBar().nbRight,
					titles, icons, new IconClickListener() {
						@Override
						public void iconClick(int i) {
							if ("任务邮件".equals(finalTitles[i])) {
								getNbBar().setNBTitle(finalTitles[i]);
								// Task and unread modes set a plain nav title, while the inbox and
								// outbox choices below show the segment control again, hide the
								// title and select the matching segment.
								whichSegAction = 2;
								getNewData();
							} else if ("收件箱".equals(finalTitles[i])) {
								whichSegAction = 0;
								getNbBar().nbCustomLayout
										.setVisibility(View.VISIBLE);
								getNbBar().nbTitle.setVisibility(View.GONE);
								((ActionBarSeg) getNbBar().getNBCustomView())
										.selectSegment(0);
								getNewData();
							} else if ("发件箱".equals(finalTitles[i])) {
								whichSegAction = 1;
								getNbBar().nbCustomLayout
										.setVisibility(View.VISIBLE);
								getNbBar().nbTitle.setVisibility(View.GONE);
								((ActionBarSeg) getNbBar().getNBCustomView())
										.selectSegment(1);
								getNewData();
							} else if ("写邮件".equals(finalTitles[i])) {
								Intent intent = new Intent(getContext(),
										MOAMailEditActivity.class);
								intent.putExtra("viewtitle", "写邮件");
								// Request code 1 is checked in onActivityResult to reload after
								// writing.
								startActivityForResult(intent, 1);
							} else if ("未读邮件".equals(finalTitles[i])) {
								getNbBar().setNBTitle(finalTitles[i]);
								whichSegAction = 3;
								getNewData();
							} else if ("收藏夹".equals(finalTitles[i])) {
								Intent intent = new Intent(getContext(),
										MOACollectionActivity.class);
								startActivity(intent);
							}
							popupWindow = null;
						}
					});
			// One column per entry, 4 or 5 depending on the mode.
			popupWindow.setColumnCount(titles.length);
		}
		popupWindow.show();
	}

	@Override
	public void onScroll(AbsListView absListView, int i, int i1, int i2) {

	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Loads the next page only when scrolling stops with the last row visible and the list
			// holds at least pageSize * currentPageIndex rows, footer included in getCount.
			// Example: page 1 with 20 mails plus footer gives 21 >= 20, so page 2 is requested; if
			// it brings 15, the footer is removed and 35 < 40 stops further loads.
			int lastId = absListView.getLastVisiblePosition();
			int bottomId = absListView.getCount() - 1;
			if (lastId == bottomId && absListView.getCount() >= (pageSize)
					* currentPageIndex) {
				currentPageIndex++;
				getEmailListTask(GetEmailMoreListTask_ID);
			}
		}
	}

	@Override
	public void refresh(final int taskID, final Object obj) {
		// Runs for every task reply; ResultDispatcher calls deal only when the reply is a business
		// success.
		hideLoading();
		mSwipeLayout.setRefreshing(false);
		new ResultDispatcher(this, (JsonObject) obj,
				new ResultDispatcher.BusinessSuccessCallback() {
					@Override
					public void deal() {
						switch (taskID) {
						case GetEmailListTask_ID:
							mDatas.clear();
							mDatas.addAll(EmailHelper.parseMailList(obj));
							// currentPageIndex is 1 on this path, since every fresh load starts
							// from page 1; fewer than 20 rows means no further page, so the footer
							// is removed, otherwise it is added back if missing.
							if (mDatas.size() < pageSize * currentPageIndex) {
								if (listView.getFooterViewsCount() > 0)
									listView.removeFooterView(footLoadView);
							} else if (listView.getFooterViewsCount() < 1) {
								listView.addFooterView(footLoadView);
							}
							if (whichSegAction == 0) {
								mAdapter.setFilter(boxType_receive);
							} else if (whichSegAction == 1) {
								mAdapter.setFilter(boxType_send);
							} else if (whichSegAction == 2) {
								mAdapter.setFilter(boxType_task);
							} else if (whichSegAction == 3) {
								mAdapter.setFilter(boxType_unread);
							}
							mAdapter.notifyDataSetChanged();
							// Scrolls back to the top because the whole list was replaced.
							listView.setSelection(0);
							// An empty result is reported as a failed search only when a keyword
							// was sent.
							if (mDatas.size() == 0 && !"".equals(keyWord)) {
								ToastHelper.show(getContext(), "搜索为空");
							}
							break;
						case GetEmailMoreListTask_ID:
							// Appends the next page; a short page, e.g. 12 rows on page 2 giving
							// 32 < 40, removes the footer so no more loads start.
							mDatas.addAll(EmailHelper.parseMailList(obj));
							if ((mDatas.size() < pageSize * currentPageIndex)
									&& listView.getFooterViewsCount() > 0)
								listView.removeFooterView(footLoadView);
							mAdapter.notifyDataSetChanged();
							break;
						case SignEmailTask_ID:
							// selectedIndex was set when the sign item was tapped, so only that
							// row is marked read.
							mDatas.get(selectedIndex).haveread = "1";
							mAdapter.notifyDataSetChanged();
							selectedIndex = -1;
							ToastHelper.show(getContext(), "签收成功");
							break;
						case DeleteEmailTask_ID:
							hideLoading();
							// Removes the row saved when delete was tapped; later rows shift up by
							// one.
							mDatas.remove(selectedIndex);
							mAdapter.notifyDataSetChanged();
							selectedIndex = -1;
							ToastHelper.show(getContext(), "删除成功");
							break;
						}
					}
				}, null, null, null).dispatch();
	}

	@Override
	public void search(String str) {
		// A search always restarts at page 1 with the trimmed text.
		keyWord = str.trim();
		currentPageIndex = 1;
		showLoading();
		getEmailListTask(GetEmailListTask_ID);
	}

	@Override
	public void segAction(int whichAction) {
		// Tapping the segment that is already selected does nothing; a change clears the search
		// and reloads page 1.
		if (whichAction != whichSegAction) {
			whichSegAction = whichAction;
			getNewData();
		}
	}
}
