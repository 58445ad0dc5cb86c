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
import com.quaralia.frame.core.controls.ActionBarSeg;
import com.quaralia.frame.core.controls.IconClickListener;
import com.quaralia.frame.core.controls.ListFootLoadView;
import com.quaralia.frame.core.controls.PullMenu2Popup;
import com.quaralia.frame.core.controls.SearchBar;
import com.quaralia.frame.core.controls.SegmentListener;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.mobileoa.adapter.TodoHandleAdapter;
import com.quaralia.mobileoa.action.TodoAction;
import com.quaralia.mobileoa.model.MOATodoHandleModel;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * The activity registers itself as the listener for scroll, item click, search, segment and
 * download events, so every trigger works on the same paging fields.
 */
public class MOATodoListActivity extends MOABaseActivity implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, SearchBar.OnSearchListener, SegmentListener,
        DownloadCallbacks.DownloadListener {
    // 底部加载状态
    ListFootLoadView footLoadView;
    // 下拉刷新控制器
    SwipeRefreshLayout mSwipeLayout;
    @InjectView(R.id.lv)
    ListView mlistview;
    // 是否是待办
    public Boolean IsTodo = true;
    // 头部下拉筛选弹出框
    PullMenu2Popup popupWindow;
    // 菜单文字
    private final String[] todoTitles = { "待办", "已办" };
    /**
     * Owns handleList and the category code; refresh clears and fills that list in place instead
     * of replacing it, so the adapter built on it in onCreate sees the new rows.
     */
    TodoAction moaTodoAction;
    public TodoHandleAdapter handleAdapter;
    /**
     * A response with fewer than 20 items is treated as the last page.
     */
    public final int PageSize = 20;
    /**
     * One-based; every trigger resets it to 1 except scroll load-more, which increments it.
     */
    public int PageIndex = 1;
    /**
     * Only search changes this, so the mode switch, category filter and refresh all keep the last
     * keyword.
     */
    public String currentKeyword = "";

    @Override
    protected void onActivityResult(int requestCode, int resultcode, Intent data) {
        super.onActivityResult(requestCode, resultcode, data);
        // Result code 0 is Activity.RESULT_CANCELED, so a cancelled detail screen leaves the list
        // as it is; any other result reloads page 1.
        if (resultcode == 0) {
            return;
        }
        // 重置当前页码
        PageIndex = 1;
        moaTodoAction.requestHandleList(currentKeyword, IsTodo, PageIndex, PageSize);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TodoAction.saveCustomUrl(this);
        setLayout(R.layout.moa_todolist);
        moaTodoAction = new TodoAction(this);
        ActionBarSeg temp = new ActionBarSeg(getActivity(), this, todoTitles, R.drawable.frm_nav_tab_bg, 0);
        // 设置顶部工具条
        getNbBar().addNBCustomView(temp.build());
        // 显示进度
        showProgress();
        // 初始化顶部下拉按钮
        getNbBar().nbRight.setImageResource(R.drawable.frm_nav_bulb);
        // The right button starts hidden; onNBRight builds the category popup only when that
        // button is pressed.
        getNbBar().nbRight.setVisibility(View.GONE);
        // 初始化搜索框
        new SearchBar(getRootView(), this);
        // 初始化下拉刷新
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                PageIndex = 1;
                moaTodoAction.requestHandleList(currentKeyword, IsTodo, PageIndex, PageSize);
            }
        });
        // 初始化下拉加载
        footLoadView = new ListFootLoadView(getActivity());
        // The footer is added before setAdapter so the ListView wraps the adapter for footers,
        // which older Android versions require. It is removed right away, so load-more stays off
        // until a full page arrives.
        mlistview.addFooterView(footLoadView);
        mlistview.setOnScrollListener(this);
        mlistview.setOnItemClickListener(this);
        // 初始化待办列表
        handleAdapter = new TodoHandleAdapter(moaTodoAction.handleList, this);
        mlistview.setAdapter(handleAdapter);
        mlistview.removeFooterView(footLoadView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // A position equal to the list size is the footer row, not an item.
        if (position >= moaTodoAction.handleList.size()) {
            return;
        }
        MOATodoHandleModel handle = moaTodoAction.handleList.get(position);
        // A null or empty CanHanle is treated as "0".
        if (handle.CanHanle == null || handle.CanHanle.equals("")) {
            handle.CanHanle = "0";
        }
        // In to-do mode "-1" shows the toast but still opens the detail, while "0" shows it and
        // stops. In done mode, and for any other value, the detail always opens.
        if (handle.CanHanle.equals("-1")) {
            if (IsTodo) {
                ToastHelper.show(getActivity(), "该待办请在PC端处理!");
            }
        } else if (handle.CanHanle.equals("0")) {
            if (IsTodo) {
                ToastHelper.show(getActivity(), "该待办请在PC端处理!");
                return;
            }
        }
        Intent detailIntent = new Intent(this, MOATodoDetailActivity.class);
        detailIntent.putExtra("messageitemguid", handle.MessageItemGuid);
        detailIntent.putExtra("istodo", IsTodo ? "1" : "0");
        detailIntent.putExtra("CanHanle", handle.CanHanle);
        // onActivityResult checks only the result code, so request code 23 is not used to tell
        // callers apart.
        startActivityForResult(detailIntent, 23);
    }

    @Override
    public void onNBRight() {
        // The popup is built once, on the first press, and reused after that.
        if (popupWindow == null) {
            String[] titles = { "发文", "收文", "审批", "全部" };
            int[] ids = { R.drawable.moa_todo_fw, R.drawable.moa_todo_sw,
                    R.drawable.moa_todo_sp, R.drawable.moa_todo_other };
            popupWindow = new PullMenu2Popup(getActivity(), getNbBar().nbRight, titles, ids,
                    new IconClickListener() {
                        @Override
                        public void iconClick(int position) {
                            // The code is stored on moaTodoAction rather than passed as an
                            // argument. Position 3 ("全部") and any other position clear it to an
                            // empty string.
                            switch (position) {
                                case 0:
                                    moaTodoAction.currentActivityGuid = "fw";
                                    break;
                                case 1:
                                    moaTodoAction.currentActivityGuid = "sw";
                                    break;
                                case 2:
                                    moaTodoAction.currentActivityGuid = "sp";
                                    break;
                                default:
                                    moaTodoAction.currentActivityGuid = "";
                                    break;
                            }
                            // 重置当前页码
                            PageIndex = 1;
                            moaTodoAction.requestHandleList(
                                    currentKeyword, IsTodo, PageIndex, PageSize);
                        }
                    });
            popupWindow.setColumnCount(4);
        }
        popupWindow.show();
    }

    // 滚动加载
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loading the next page needs three things: scrolling has stopped, the last row is
        // visible, and the footer is attached. With 20 items plus the footer, getCount is 21 and
        // the last visible position must be 20.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            return;
        }
        if (view.getLastVisiblePosition() != view.getCount() - 1) {
            return;
        }
        if (mlistview.getFooterViewsCount() != 1) {
            return;
        }
        PageIndex++;
        moaTodoAction.requestHandleList(currentKeyword, IsTodo, PageIndex, PageSize);
    }

    // 网络请求回调
    @Override
    public void refresh(int state, final Object obj) {
        // Only state 1 is handled; every other state is ignored.
        switch (state) {
            case 1: {
                // The refresh spinner, the progress view and the loading indicator are cleared
                // before dispatching, whatever the outcome of the response.
                mSwipeLayout.setRefreshing(false);
                // 隐藏进度
                hideProgress();
                hideLoading();
                // The list update runs only inside deal, which dispatch() invokes; the three
                // trailing nulls leave the other handlers unset.
                ResultDispatcher rd = new ResultDispatcher(this, (JsonObject) obj,
                        new ResultDispatcher.BusinessSuccessCallback() {
                            @Override
                            public void deal() {
                                List<MOATodoHandleModel> validate = TodoAction.parseHandleList((JsonObject) obj);
                                // Page 1 is the result of a refresh, search, filter or mode
                                // change, so it replaces the old rows instead of appending to
                                // them.
                                if (PageIndex == 1) {
                                    moaTodoAction.handleList.clear();
                                }
                                for (MOATodoHandleModel vm : validate) {
                                    moaTodoAction.handleList.add(vm);
                                }
                                // For example, 20 items keep the footer and allow another page,
                                // but 7 items remove it, which makes onScrollStateChanged stop
                                // paging. The count checks stop the footer from being added twice
                                // or removed when it is absent.
                                if (validate.size() < PageSize) {
                                    if (mlistview.getFooterViewsCount() == 1) {
                                        mlistview.removeFooterView(footLoadView);
                                    }
                                } else {
                                    if (mlistview.getFooterViewsCount() == 0) {
                                        mlistview.addFooterView(footLoadView);
                                    }
                                }
                                handleAdapter.notifyDataSetChanged();
                            }
                        }, null, null, null);
                rd.dispatch();
            }
                break;
        }
    }

    /*
     * 搜索查询
     */
    @Override
    public void search(String title) {
        // 重置当前页码
        PageIndex = 1;
        // This loading indicator is hidden again in refresh state 1.
        showLoading();
        currentKeyword = title;
        moaTodoAction.requestHandleList(title, IsTodo, PageIndex, PageSize);
    }

    /*
     * 顶部分段控件事件
     */
    @Override
    public void segAction(int idx) {
        // 切换待办/已办
        IsTodo = idx == 0 ? true : false;
        // 查询
        PageIndex = 1;
        // Segment 0 selects to-do and any other index selects done. Switching reloads from page 1
        // with the current keyword and category kept.
        moaTodoAction.requestHandleList(currentKeyword, IsTodo, PageIndex, PageSize);
    }
}
