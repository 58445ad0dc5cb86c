/*
 * Shows the favorites inside one category, loading them 20 at a time from the server through
 * FavoriteAction and rebuilding the list when responses come back through refresh. PageIndex and
 * SerachKeyWord are shared state: pull-to-refresh, search and a successful askId 6 response reset
 * PageIndex to 1, while scrolling to the bottom increments it. The footer view doubles as the
 * "more pages exist" flag, so whether it is attached decides if another page may be requested.
 * Swiping a row offers a delete action, and tapping a row opens a mail or info detail screen
 * chosen by the item's FavType.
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
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.frame.core.controls.ListFootLoadView;
import com.quaralia.frame.core.controls.SearchBar;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.mobileoa.adapter.CollectFavAdapter;
import com.quaralia.mobileoa.action.FavoriteAction;
import com.quaralia.mobileoa.action.NetDiskAction;
import com.quaralia.mobileoa.model.MOAFavMoedl;
import com.google.gson.JsonObject;
import com.swipemenulistview.SwipeMenu;
import com.swipemenulistview.SwipeMenuCreator;
import com.swipemenulistview.SwipeMenuItem;
import com.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏中某个分类的详细列表页面
 */
public class MOACollectFavActivity extends MOABaseActivity implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		SearchBar.OnSearchListener, DownloadCallbacks.DownloadListener {
	CollectFavAdapter madapter;
	/**
	 * Empty means no search filter; a non-empty keyword whose load returns no items triggers the
	 * "search empty" toast.
	 */
	String SerachKeyWord = "";
	@InjectView(R.id.swipeRefreshLayout) SwipeRefreshLayout mswiprefresh;
	@InjectView(R.id.lvCollection) SwipeMenuListView mlistview;
	/**
	 * 1-based page number sent with each load; page 1 responses replace favLst, later pages append
	 * to it.
	 */
	public int PageIndex = 1;
	public final int PageSize = 20;
	ListFootLoadView footLoadView;
	String currentCategoryGuid = "";
	FavoriteAction moaCollectionAction;

	List<MOAFavMoedl> favLst = new ArrayList<MOAFavMoedl>();

	/**
	 * 向服务器发送获取收藏列表通知
	 */
	public void getFavLst() {
		moaCollectionAction.loadFavs(currentCategoryGuid,
				PageIndex, PageSize, SerachKeyWord);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.moa_collect_favlist_layout);
		new SearchBar(getRootView(), this);
		// Category guid passed in the "guid" extra; every load is limited to this category.
		currentCategoryGuid = getIntent().getStringExtra("guid");
		moaCollectionAction = new FavoriteAction(this);
		madapter = new CollectFavAdapter(getActivity(), favLst);
		mswiprefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				PageIndex = 1;
				getFavLst();
			}
		});
		// 设置删除菜单
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {

				SwipeMenuItem openItem = new SwipeMenuItem(
						getActivity().getApplicationContext());
				openItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				openItem.setWidth(NetDiskAction.dpToPx(90, getActivity()));
				openItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(openItem);
			}
		};
		mlistview.setMenuCreator(creator);

		// 当菜单项被点击时
		mlistview
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						switch (index) {
						case 0:
							moaCollectionAction
									.deleteFav(favLst.get(position).RelationGuid);
							break;
						}
					}
				});
		footLoadView = new ListFootLoadView(getActivity());
		// The footer is added before setAdapter so the list wraps the adapter and footers can be
		// added again later; it is then removed until a full page arrives.
		mlistview.addFooterView(footLoadView);
		mlistview.setOnScrollListener(this);
		mlistview.setOnItemClickListener(this);
		mlistview.setAdapter(madapter);
		mlistview.removeFooterView(footLoadView);
		// 首次刷新应显示正在加载界面
		showLoading();
		getFavLst();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 点击加载更多的底部视图时不处理
		if (position >= favLst.size()) {
			return;
		}
		MOAFavMoedl info = favLst.get(position);
		Intent intent = new Intent();
		// FavType "1" opens mail detail with the guid as MAILGUID, "2" opens info detail with it
		// as InfoGuid, and any other type does nothing.
		if (info.FavType.equals("1")) {
			intent.setClass(getActivity(), MOAMailDetailActivity.class);
			intent.putExtra("MAILGUID", info.RelationGuid);
		} else if (info.FavType.equals("2")) {
			intent.setClass(getActivity(), MOAWebInfoDetailActivity.class);
			intent.putExtra("InfoGuid", info.RelationGuid);
		} else {
			return;
		}
		startActivity(intent);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			// Loads the next page only when scrolling stops with the last row visible and the
			// footer attached; e.g. after a 20-item page the footer is present, so stopping at the
			// bottom requests page 2.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				if (mlistview.getFooterViewsCount() >= 1) {
					PageIndex++;
					getFavLst();
				}
			}
		}
	}

	@Override
	public void refresh(int askId, final Object data) {
		hideLoading();
		ResultDispatcher dispatcher = null;
		switch (askId) {
		case 1:
			mswiprefresh.setRefreshing(false);
			dispatcher = new ResultDispatcher(this, (JsonObject) data,
					new ResultDispatcher.BusinessSuccessCallback() {
						@Override
						public void deal() {
							List<MOAFavMoedl> favItems = moaCollectionAction
									.parseFavList((JsonObject) data);
							// Clearing on page 1 keeps a refresh or a new search from duplicating
							// rows.
							if (PageIndex == 1) {
								favLst.clear();
							}
							if (favItems.size() == 0
									&& !SerachKeyWord.equals("")) {
								ToastHelper.show(getActivity(), "搜索为空");
							}
							for (MOAFavMoedl moaFavMoedl : favItems) {
								favLst.add(moaFavMoedl);
							}

							// A short page marks the end: e.g. pages of 20 then 7 items leave 27
							// rows and no footer, so scrolling stops loading; a full page of 20
							// keeps or restores the footer.
							if (favItems.size() < PageSize) {
								if (mlistview.getFooterViewsCount() == 1) {
									mlistview.removeFooterView(footLoadView);
								}
							} else {
								if (mlistview.getFooterViewsCount() < 1) {
									mlistview.addFooterView(footLoadView);
								}
							}
							madapter.notifyDataSetChanged();
						}
					}, null, null, null);
			break;
		case 6:
			dispatcher = new ResultDispatcher(this, (JsonObject) data,
					new ResultDispatcher.BusinessSuccessCallback() {
						@Override
						public void deal() {
							// A successful askId 6 response reloads from the first page, replacing
							// the current rows.
							PageIndex = 1;
							getFavLst();
						}
					}, null, null, null);
			break;
		}
		if (dispatcher != null) {
			dispatcher.dispatch();
		}
	}

	@Override
	public void search(String keyword) {
		SerachKeyWord = keyword;
		PageIndex = 1;
		showLoading();
		getFavLst();
	}
}
