/*
 * Demo list screen on top of FrmListActivity. getData asks MockAppListTask for one page of apps
 * and names this activity as the task's callback. initAdapter binds an AppListAdapter to the
 * shared dataList, and the adapter draws each app's icon and name. Every row carries a two-item
 * swipe menu, and both row taps and menu taps read the app at the tapped position from dataList to
 * show its name in a toast.
 */
package com.quaralia.frame.smp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.actys.common.FrmListActivity;
import com.quaralia.frame.app.WebServiceConfig;
import com.quaralia.frame.task.MockAppListTask;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.mobileoa.model.MOACommonAppModel;
import com.hyphenate.util.DensityUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.swipemenulistview.SwipeMenu;
import com.swipemenulistview.SwipeMenuItem;

import java.util.List;

/**
 * smp自定义通用的ListViewActivity
 *
 */

public class SMPCommonListViewActivity extends FrmListActivity {

    /**
     * 创建列表项的侧滑菜单
     */
    @Override
    public void createMenu(SwipeMenu menu) {
        // The order in which items are added sets the index passed to menuClik: Open is index 0
        // and the delete item is index 1.
        super.createMenu(menu);
        // 需要先将menu中所有的Item先清空,防止重复添加Item
        menu.getMenuItems().clear();
        // open
        SwipeMenuItem openItem = new SwipeMenuItem(getActivity().getApplicationContext());
        // 设置Item的背景颜色
        openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
        // 设置Item的宽度
        openItem.setWidth(DensityUtil.dip2px(getActivity(), 80 + 10));
        // 设置Item的标题
        openItem.setTitle("Open");
        // 设置Item的标题大小
        openItem.setTitleSize(18);
        // 设置标体颜色
        openItem.setTitleColor(Color.WHITE);
        // 将该Item添加到menu
        menu.addMenuItem(openItem);

        // delete
        SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity().getApplicationContext());
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
        // Both items are 80 + 10 = 90 dp wide, converted to pixels by DensityUtil for the given
        // activity.
        deleteItem.setWidth(DensityUtil.dip2px(getActivity(), 80 + 10));
        // 设置Item的图标
        deleteItem.setIcon(R.drawable.ic_delete);
        // 将该Item添加到menu
        menu.addMenuItem(deleteItem);
    }

    @Override
    public void getData() {
        MockAppListTask listDataLoader = new MockAppListTask();
        // 页码
        listDataLoader.extraFlag = currentPageIndex;
        // 页大小
        listDataLoader.itemCount = 20;
        // 关键词
        listDataLoader.label = keyWord;

        // All fields, this callback included, must be set before start() so the task can report
        // its page back to this activity.
        listDataLoader.callback = this;
        listDataLoader.start();
    }

    @Override
    public void initAdapter() {
        // The model class is registered before the adapter is built. The adapter keeps the same
        // dataList reference rather than a copy, so rows show whatever the list holds when the
        // adapter is refreshed.
        setModel(MOACommonAppModel.class);
        adapter = new AppListAdapter(getActivity(), dataList);
    }

    class AppListAdapter extends BaseAdapter {
        /**
         * 上下文
         */
        private Context con;

        /**
         * 数据
         */
        private List<MOACommonAppModel> list;

        /**
         * imageLoader
         */
        private ImageLoader imageLoader;

        /**
         * 构造方法初始化
         *
         * @param con  上下文
         * @param list 数据
         */
        public AppListAdapter(Context con, List<MOACommonAppModel> list) {
            super();
            this.con = con;
            this.list = list;
            imageLoader = ImageLoader.getInstance();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int index) {
            // Returns null for every row; the click handlers in this activity read dataList by
            // position instead.
            return null;
        }

        @Override
        public long getItemId(int index) {
            return 0;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means no recycled row is available, so a row is inflated and its
            // views are cached in a ViewHolder tag. Recycled rows reuse the cached views.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.moa_appcommon_adapter, null);
                holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
                holder.tvAppTitle = (TextView) convertView.findViewById(R.id.tvAppTitle);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MOACommonAppModel appModel = list.get(index);
            imageLoader.displayImage(appModel.icon, holder.ivIcon, WebServiceConfig.createImageOptions(0, 0, true, true));
            holder.tvAppTitle.setText(appModel.name);
            return convertView;
        }

    }

    /**
     * 复用
     *
     */
    public class ViewHolder {
        /**
         * 图标
         */
        public ImageView ivIcon;

        /**
         * app名称
         */
        public TextView tvAppTitle;
    }

    @Override
    public void itemClick(AdapterView<?> parent, View view, int position) {
        super.itemClick(parent, view, position);
        // The cast assumes that dataList holds MOACommonAppModel entries, matching the model set
        // in initAdapter.
        ToastHelper.show(getActivity(), ((MOACommonAppModel) dataList.get(position)).name);
    }

    @Override
    public void menuClik(int position, SwipeMenu menu, int index) {
        super.menuClik(position, menu, index);
        // Both menu cases show the same toast, the index followed by the name. For example, index
        // 1 on an app named Mail shows 1Mail, and other indices show nothing.
        switch (index) {
            case 0:
                ToastHelper.show(getActivity(), "" + index + ((MOACommonAppModel) dataList.get(position)).name);
                break;
            case 1:
                ToastHelper.show(getActivity(), "" + index + ((MOACommonAppModel) dataList.get(position)).name);
                break;
        }
    }

}
