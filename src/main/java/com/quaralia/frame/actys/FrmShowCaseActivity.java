/*
 * Demo catalogue that builds a fixed list of CaseItem entries, shows each as a numbered text row,
 * and starts the matching screen on tap. An item names either an Activity class, which is started
 * directly, or a fragment class name, which goes as the "fragment" extra to
 * FrmCaseContentActivity. Each launch carries the title as "viewtitle", which
 * SMPBaseFragment.setDefaultTitle reads. The web-loader item also passes its description as
 * "PAGE_URL".
 */
package com.quaralia.frame.actys;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.utils.DensityHelper;
import com.quaralia.frame.smp.SMPCommonListViewActivity;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.webloader.BaseWebLoader;

import java.util.ArrayList;
import java.util.List;

public class FrmShowCaseActivity extends MOABaseActivity implements AdapterView.OnItemClickListener {
    ListView listCase;

    /**
     * Shared by the adapter and the click handler; a row's position is its index in this list.
     */
    List<CaseItem> itemList;

    /**
     * The order of the add calls sets the row order, so a row's position equals its index here.
     */
    public void initItemList() {
        itemList = new ArrayList<CaseItem>();
        // Items built with a class-name string keep activity null, which sends them through
        // FrmCaseContentActivity.
        CaseItem item = new CaseItem("下拉刷新与加载更多", null, "com.quaralia.frame.smp.SMPListLoadRefreshFragment");
        itemList.add(item);
        item = new CaseItem("下拉菜单（一）", null, "com.quaralia.frame.smp.SMPPullMenuFragment");
        itemList.add(item);
        item = new CaseItem("下拉菜单（二）", null, "com.quaralia.frame.smp.SMPPullMenu2Fragment");
        itemList.add(item);
        item = new CaseItem("导航栏切换按钮", null, "com.quaralia.frame.smp.SMPNavBarTabButtonFragment");
        itemList.add(item);
        item = new CaseItem("iOS风格ToggleButton", null, "com.quaralia.frame.smp.SMPIOSToggleButton");
        itemList.add(item);
        item = new CaseItem("LockPattern", null, "com.quaralia.frame.smp.SMPLockPatternTestsFragment");
        itemList.add(item);
        item = new CaseItem("自定义Dialog", null, "com.quaralia.frame.smp.SMPCustomDialogFragment");
        itemList.add(item);
        item = new CaseItem("自定义Toast", null, "com.quaralia.frame.smp.SMPCustomToastFragment");
        itemList.add(item);
        item = new CaseItem("iOS风格ActionSheet", null, "com.quaralia.frame.smp.SMPActionSheetFragment");
        itemList.add(item);
        item = new CaseItem("侧滑菜单ListView", null, "com.quaralia.frame.smp.SMPSwipeMenuListViewFragment");
        itemList.add(item);
        item = new CaseItem("加载进度条", null, "com.quaralia.frame.smp.SMPCircleProgressbarFragment");
        itemList.add(item);
        item = new CaseItem("仿58同城loading控件", null, "com.quaralia.frame.smp.SMPShapeLoadingViewFragment");
        itemList.add(item);
        item = new CaseItem("圆角图片控件与异步加载", null, "com.quaralia.frame.smp.SMPRoundImageCaseFragment");
        itemList.add(item);
        item = new CaseItem("弹出加载对话框", null, "com.quaralia.frame.smp.SMPEpointProgressFragment");
        itemList.add(item);
        item = new CaseItem("显示状态提示页面", null, "com.quaralia.frame.smp.SMPShowStatusFragment");
        itemList.add(item);
        item = new CaseItem("通用搜索", null, "com.quaralia.frame.smp.SMPCommonSearchFragment");
        itemList.add(item);
        item = new CaseItem("多图片选择以及预览", null, "com.quaralia.frame.smp.SMPSelectPhotosFragment");
        itemList.add(item);
        item = new CaseItem("二维码工具", null, "com.quaralia.frame.smp.SMPZxingScanFragment");
        itemList.add(item);
        item = new CaseItem("RecyclerView控件", null, "com.quaralia.frame.smp.SMPRecyclerViewFragment");
        itemList.add(item);
        // Built with the Class constructor, so fragment stays null and this activity is started
        // directly.
        item = new CaseItem("通用列表Activity", null, SMPCommonListViewActivity.class);
        itemList.add(item);
        item = new CaseItem("侧滑切换页面", null, "com.quaralia.frame.smp.SMPViewPageFragment");
        itemList.add(item);
        item = new CaseItem("页面导航切换", null, "com.quaralia.frame.smp.SMPNavigationFragment");
        itemList.add(item);
        item = new CaseItem("公告页面", null, "com.quaralia.frame.smp.SMPNoticeFragment");
        itemList.add(item);
        // The description is built by appending "/h5/test.html" to the MOA_PLATFORM_ADDRESS config
        // value; onItemClick passes it as the page URL.
        item = new CaseItem("网页容器WebLoader", ConfigStore.getValue("MOA_PLATFORM_ADDRESS") + "/h5/test.html", BaseWebLoader.class);
        itemList.add(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.frm_showcase);
        listCase = (ListView) findViewById(R.id.listCase);
        listCase.setOnItemClickListener(this);
        // Must run before setAdapter, because getCount reads itemList.size().
        initItemList();
        listCase.setAdapter(new ListAdapter());
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
        Intent intent = new Intent();
        // The title goes into every intent; SMPBaseFragment uses it for the navigation bar title.
        intent.putExtra("viewtitle", itemList.get(pos).title);
        //如果是webloader，将description也传进去，当做web页面的url
        if (BaseWebLoader.class.equals(itemList.get(pos).activity)) {
            intent.putExtra("PAGE_URL", itemList.get(pos).description);
        }
        // The choice depends on which constructor built the item. For example, the "LockPattern"
        // item at position 5 has activity null, so it opens FrmCaseContentActivity with fragment
        // "com.quaralia.frame.smp.SMPLockPatternTestsFragment".
        if (itemList.get(pos).activity != null) {
            intent.setClass(this.getActivity(), itemList.get(pos).activity);
        }
        else {
            intent.setClass(this.getActivity(), FrmCaseContentActivity.class);
            intent.putExtra("fragment", itemList.get(pos).fragment);
        }
        startActivity(intent);
    }

    /**
     * Row count and row text come straight from itemList; getItem and getItemId return fixed
     * values.
     */
    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh TextView is built on every call; convertView is not reused.
            TextView tv = new TextView(getContext());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // Left, top and bottom padding are converted from dp with DensityHelper; the right
            // value is passed as 10 pixels as written.
            tv.setPadding(DensityHelper.dpToPx(getContext(), 10), DensityHelper.dpToPx(getContext(), 15), 10,
                    DensityHelper.dpToPx(getContext(), 15));
            // Rows are numbered from one: position 0 shows "1、下拉刷新与加载更多".
            tv.setText((position + 1) + "、" + itemList.get(position).title);
            return tv;
        }

    }

    /**
     * One catalogue entry. Each constructor sets either activity or fragment, and the other stays
     * null.
     */
    class CaseItem {
        public String title;
        public String description;
        public String fragment;
        public Class activity;

        /**
         * Entry started as its own Activity class.
         */
        public CaseItem(String title, String description, Class activity) {
            super();
            this.title = title;
            this.description = description;
            this.activity = activity;
        }

        /**
         * Entry whose fragment class name is hosted by FrmCaseContentActivity.
         */
        public CaseItem(String title, String description, String fragment) {
            super();
            this.title = title;
            this.description = description;
            this.fragment = fragment;
        }

    }
}
