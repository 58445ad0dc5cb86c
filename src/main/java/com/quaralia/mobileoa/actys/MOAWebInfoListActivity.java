/*
 * Shows a paged, searchable list of information items for the category passed in the
 * "CategoryGuid" extra. Pull-to-refresh, search and scrolling to the bottom each start a
 * GetWebInfoViewTask with the current page index, category and keyword. The result returns through
 * refresh, where the task id decides whether the list is replaced or extended. mDatas is the same
 * list the adapter shows, so it is changed in place and each change is followed by
 * notifyDataSetChanged.
 */
package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.app.ResultDispatcher;
import com.quaralia.frame.core.controls.ListFootLoadView;
import com.quaralia.frame.core.controls.SearchBar;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.mobileoa.action.WebInfoUtil;
import com.quaralia.mobileoa.adapter.EmailAdapter2;
import com.quaralia.mobileoa.model.MOAWebInfoModel;
import com.quaralia.mobileoa.request.GetWebInfoViewTask;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class MOAWebInfoListActivity extends MOABaseActivity implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, SearchBar.OnSearchListener, DownloadCallbacks.DownloadListener {
	private List<MOAWebInfoModel> mDatas;
	/**
	 * An empty keyword means no filter, and the "search empty" toast only appears for a non-empty
	 * keyword.
	 */
	private String keyWord = "";
	public static final int pageSize = 20;
	/**
	 * The page index is 1-based. It is raised before a load-more request and reset to 1 on refresh
	 * and search, so refresh can compare the list size against pageSize times this value.
	 */
	private int currentPageIndex = 1;
	private EmailAdapter2 mAdapter;
	private String categoryGuid;

	private ListFootLoadView footLoadView;

	@InjectView(R.id.swipeRefreshLayout)
	SwipeRefreshLayout mSwipeLayout;

	@InjectView(R.id.lv)
	ListView listView;

	/**
	 * These ids go into each task and come back as the taskId in refresh: 1 replaces the list and
	 * 2 appends to it.
	 */
	private final int WebInfoGetViewTask_ID = 1;
	private final int WebInfoGetMoreViewTask_ID = 2;

	/**
	 * 获取信息列表
	 * 
	 * @param taskId
	 *            区分刷新还是加载更多(多次分页加载时使用)
	 */
	private void getWebInfoListTask(int taskId) {
		GetWebInfoViewTask task = new GetWebInfoViewTask(taskId, this);
		// The task takes the page index as a string.
		task.pageIndex = currentPageIndex + "";
		task.categoryGuid = categoryGuid;
		task.keyWord = keyWord;
		task.start();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mDatas = new ArrayList<MOAWebInfoModel>();
		mAdapter = new EmailAdapter2(getContext(), mDatas);
		listView.setAdapter(mAdapter);
		// The footer stays hidden until refresh sees a full page.
		listView.removeFooterView(footLoadView);
		categoryGuid = getIntent().getStringExtra("CategoryGuid");

		showProgress();
		getWebInfoListTask(WebInfoGetViewTask_ID);
	}

	/**
	 * 绑定事件
	 */
	private void initEvent() {
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				currentPageIndex = 1;
				getWebInfoListTask(WebInfoGetViewTask_ID);
			}
		});

		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.moa_list_layout);
		new SearchBar(getRootView(), this);
		// The footer is added here, before initData sets the adapter, so the ListView wraps the
		// adapter with footer support; initData then removes it.
		footLoadView = new ListFootLoadView(getActivity());
		listView.addFooterView(footLoadView);
		initEvent();
		initData();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停止滚动且已到底部时，若当前页已满则加载下一页
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)) {
			// getCount includes the footer. For example, on page 1 with 20 items, the footer makes
			// 21 >= 20, so page 2 is requested. With 15 items the footer was removed, 15 < 20, and
			// nothing more loads.
			if (view.getCount() >= pageSize * currentPageIndex) {
				currentPageIndex++;
				getWebInfoListTask(WebInfoGetMoreViewTask_ID);
			}
		}
	}

	@Override
	public void refresh(final int taskId, final Object obj) {
		// Either indicator may be showing, since the first load uses showProgress and search uses
		// showLoading, so both are hidden along with the swipe spinner.
		hideProgress();
		hideLoading();
		mSwipeLayout.setRefreshing(false);
		// The list only changes inside the BusinessSuccessCallback handed to ResultDispatcher.
		new ResultDispatcher(this, (JsonObject) obj, new ResultDispatcher.BusinessSuccessCallback() {
			@Override
			public void deal() {
				switch (taskId) {
				case WebInfoGetViewTask_ID:
					mDatas.clear();
					mDatas.addAll(WebInfoUtil.parseInfoList(obj));
					// For example, a first page of 7 items gives 7 < 20, so the footer is removed.
					// A page of 20 keeps or re-adds it so the next scroll can load more.
					if (mDatas.size() < pageSize * currentPageIndex) {
						if (listView.getFooterViewsCount() > 0)
							listView.removeFooterView(footLoadView);
					} else if (listView.getFooterViewsCount() < 1)
						listView.addFooterView(footLoadView);
					mAdapter.notifyDataSetChanged();
					// After a replacement the list jumps back to the top.
					listView.setSelection(0);
					if (mDatas.size() == 0 && !"".equals(keyWord)) {
						ToastHelper.show(getContext(), "搜索为空!");
					}
					break;
				case WebInfoGetMoreViewTask_ID:
					mDatas.addAll(WebInfoUtil.parseInfoList(obj));
					// For example, page 2 bringing 12 items gives a total of 32 < 40, so the
					// footer goes. That also stops further loads, because getCount then stays
					// below pageSize times the page index.
					if (mDatas.size() < pageSize * currentPageIndex && listView.getFooterViewsCount() > 0)
						listView.removeFooterView(footLoadView);
					mAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		}, null, null, null).dispatch();

	}

	@Override
	public void search(String keyword) {
		// Trimming makes a whitespace-only keyword count as empty.
		keyWord = keyword.trim();
		currentPageIndex = 1;
		showLoading();
		getWebInfoListTask(WebInfoGetViewTask_ID);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A position at or past the data size is the footer row, which has no item.
		if (position >= mDatas.size())
			return;
		Intent it = new Intent(getContext(), MOAWebInfoDetailActivity.class);
		it.putExtra("viewtitle", "信息详情");
		it.putExtra("InfoGuid", mDatas.get(position).InfoGuid);
		startActivity(it);

		// The item is marked read locally so its row updates without reloading the list.
		mDatas.get(position).IsRead = "1";
		mAdapter.notifyDataSetChanged();
	}

}
