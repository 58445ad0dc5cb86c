/*
 * Abstract base for paged list screens. onCreate sets the layout, then calls initAdapter,
 * initView, initEvent and initData in that order, so a subclass must assign adapter in initAdapter
 * and call setModel before the first response arrives. Subclasses fetch in getData using
 * currentPageIndex, pageSize and keyWord, and the response reaches refresh, which passes it with
 * dataList to RequestUtil.refreshList. Pull-to-refresh and search restart at page 1 with isRefresh
 * true, while scrolling to the end asks for the next page with isRefresh false.
 */
package com.quaralia.frame.actys.common;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.async.DataCallback;
import com.quaralia.frame.core.controls.ListFootLoadView;
import com.quaralia.frame.core.controls.SearchBar;
import com.quaralia.mobileoa.action.RequestUtil;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.swipemenulistview.SwipeMenu;
import com.swipemenulistview.SwipeMenuCreator;
import com.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public abstract class FrmListActivity extends MOABaseActivity implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, SearchBar.OnSearchListener, DataCallback.DataRefreshCallback {
	@InjectView(R.id.swipeRefreshLayout)
	public SwipeRefreshLayout mSwipeLayout;
	@InjectView(R.id.lv)
	public SwipeMenuListView listView;
	public SwipeMenuCreator creator;
	public SearchBar searchBar;
	public ListFootLoadView footLoadView;

	private Class modelClass = null;
	public BaseAdapter adapter;
	public List dataList = new ArrayList();
	public final int pageSize = 20;
	public int currentPageIndex = 1;
	public String keyWord = "";
	public boolean isRefresh = true;
	
	/**
	 * 初始化Adapter
	 */
	public abstract void initAdapter();

	public abstract void getData();

	/**
	 * 初始化布局
	 */
	public void initView() {
		searchBar = new SearchBar(getRootView(), this);
		footLoadView = new ListFootLoadView(getActivity());
		// The footer is added before setAdapter and removed after, because an older ListView took
		// footers only before an adapter was set. This makes the list wrap the adapter so the
		// footer can be added again later.
		listView.addFooterView(footLoadView);
		if (adapter == null) {
			throw new NullPointerException("modelClass未初始化");
		}
		listView.setAdapter(adapter);
		listView.removeFooterView(footLoadView);
		setSwipeMenu();
	}

	private void setSwipeMenu() {
		creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				createMenu(menu);
			}
		};
		// set creator
		listView.setMenuCreator(creator);

	}

	/**
	 * By default only enables swiping and adds no menu items; an override can add them to the
	 * menu.
	 */
	public void createMenu(SwipeMenu menu) {
		listView.setSwipeEnable(true);
	}

	public void initEvent() {
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh always restarts at page 1 and marks the load as a refresh.
				currentPageIndex = 1;
				isRefresh = true;
				getData();
			}
		});
		listView.setSwipeRefreshLayout(mSwipeLayout);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				menuClik(position, menu, index);
			}
		});
	}

	public void menuClik(int position, SwipeMenu menu, int index) {

	}

	public void initData() {
		showLoading();
		getData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.moa_list_layout);
		initAdapter();
		initView();
		initEvent();
		initData();
	}

	/**
	 * 隐藏搜索栏
	 */

	public void hideSearch() {
		// After this keyWord is null rather than empty, and that null is what refresh passes on.
		keyWord = null;
		searchBar.hide();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		itemClick(parent, view, position);

	}

	public void itemClick(AdapterView<?> parent, View view, int position) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动到最后一个时
		if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
				&& view.getCount() >= pageSize * currentPageIndex) {
			currentPageIndex += 1;
			isRefresh = false;
			getData();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void refresh(Object response) {
		// The loading view and the refresh spinner are stopped before the model check, so neither
		// stays visible if that check throws.
		hideLoading();
		mSwipeLayout.setRefreshing(false);
		if (modelClass == null) {
			throw new NullPointerException("modelClass未初始化，请调用setModel()初始化");
		}
		// The list is updated only when checkResponse accepts the response; isRefresh and
		// currentPageIndex tell refreshList whether this is page 1 or a following page.
		if (RequestUtil.checkResponse(response, true, getActivity()))
			RequestUtil.refreshList(getActivity(), isRefresh, dataList, response, modelClass, keyWord, pageSize,
					currentPageIndex, listView, footLoadView, adapter);
	}

	public void setModel(Class className) {
		modelClass = className;
	}

	@Override
	public void search(String keyword) {
		// A new search trims the keyword and reloads from page 1 with the loading view shown.
		keyWord = keyword.trim();
		currentPageIndex = 1;
		isRefresh = true;
		showLoading();
		getData();
	}

}
