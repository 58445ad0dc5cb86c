/*
 * Demo list that grows in two ways. Pulling down on the SwipeRefreshLayout and stopping a scroll
 * at the bottom both post the same delayed REFRESH_COMPLETE message. Its handler appends three
 * names to the shared list, refreshes the adapter and ends the refresh spinner. The list starts
 * with sixteen names and a loading footer that is never removed.
 */
package com.quaralia.frame.smp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quaralia.frame.R;
import com.quaralia.frame.actys.SMPBaseFragment;
import com.quaralia.frame.core.controls.ListFootLoadView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * listview 刷新 加载
 */
public class SMPListLoadRefreshFragment extends SMPBaseFragment implements AbsListView.OnScrollListener {


    private static final int REFRESH_COMPLETE = 0X110;

    SwipeRefreshLayout mSwipeLayout;
    ListView listView;

    private ArrayAdapter<String> mAdapter;
    /**
     * The starting list repeats eight names twice. Copying Arrays.asList into an ArrayList lets
     * addAll grow the list later.
     */
    private List<String> mDatas = new ArrayList<String>(Arrays.asList("Java",
            "Objective-C", "Swift", "Javascript", "C++", "Ruby", "Json", "HTML", "Java",
            "Objective-C", "Swift", "Javascript", "C++", "Ruby", "Json", "HTML"));

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_COMPLETE:
                    // This runs whether the message came from a pull or from a scroll, so
                    // setRefreshing(false) is also called when no pull was active.
                    mDatas.addAll(Arrays.asList("Lucene", "Canvas", "Bitmap"));
                    mAdapter.notifyDataSetChanged();
                    mSwipeLayout.setRefreshing(false);


                    break;

            }
        }
    };

    /**
     * 生命周期 进入此生命周期标志着可以调用页面相关UI了
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.smp_listrefresh);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mSwipeLayout.setColorSchemeColors(getResources().getColor(R.color.blue));//控制刷新的颜色
        listView = (ListView) findViewById(R.id.lv);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 1000);
            }
        });

        ListFootLoadView footView = new ListFootLoadView(getActivity());
        listView.addFooterView(footView);

        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, mDatas);
        listView.setAdapter(mAdapter);

        listView.setOnScrollListener(this);
    }


    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // getCount includes the footer view, so the condition holds when the footer is the last
        // visible row. With 16 names the count is 17 and the footer sits at position 16, and each
        // hit adds three names after one second.
        if (i == SCROLL_STATE_IDLE &&
                absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
            mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 1000);

        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }
}
