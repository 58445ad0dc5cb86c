/*
 * Shows five fixed strings in a swipe-menu list through an ArrayAdapter. Swiping a row reveals one
 * delete item, and tapping it removes that row from the backing list and refreshes the adapter.
 */
package com.quaralia.frame.smp;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.quaralia.frame.R;
import com.quaralia.frame.actys.SMPBaseFragment;
import com.quaralia.frame.core.utils.DensityHelper;
import com.swipemenulistview.SwipeMenu;
import com.swipemenulistview.SwipeMenuCreator;
import com.swipemenulistview.SwipeMenuItem;
import com.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 侧滑菜单ListView：左滑列表项显示删除按钮，点击删除该项
 */
public class SMPSwipeMenuListViewFragment extends SMPBaseFragment {

    /**
     * Copied into an ArrayList because the list returned by Arrays.asList alone does not support
     * remove.
     */
    private List<String> mDatas = new ArrayList<String>(Arrays.asList("第一项", "第二项", "第三项", "第四项", "第五项"));

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.smp_swipemenulistview);
        SwipeMenuListView listView = (SwipeMenuListView) findViewById(R.id.listView);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, mDatas);
        listView.setAdapter(adapter);
        // Each menu gets a single 90dp-wide delete item, so the click listener below has no index
        // to tell apart.
        listView.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                deleteItem.setWidth(DensityHelper.dpToPx(getActivity(), 90));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        });
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The adapter was built on mDatas itself, so removing from it and calling
                // notifyDataSetChanged is enough to redraw the list.
                mDatas.remove(position);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
