/*
 * Drives a bottom tab strip where child i of the given LinearLayout is the view for tabItems[i],
 * so the layout needs at least as many children as there are items. init() sets titles and click
 * handlers; a click goes through setSelectedIndex before reaching the TabClickListener. setTips
 * shows a badge on each tab.
 */
package com.quaralia.frame.core.controls;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.app.EpointBaseFragment;
import com.quaralia.frame.core.controls.tab.TabItem;

/**
 * 底部标签栏：每个子视图对应一个标签（图标、标题、提示数）
 */
public class TabBar {
	LinearLayout tabbarView;
	TabItem[] tabItems;
	TabClickListener tabClickListener;

	public interface TabClickListener {
		void tabbarItemClickListener(int index);
	}

	public TabBar(LinearLayout tabbarView, TabItem[] tabItems) {
		this.tabbarView = tabbarView;
		this.tabItems = tabItems;
	}

	public void setBackgroundColor(int color) {
		tabbarView.setBackgroundColor(color);
	}

	public void setTabClickListener(TabClickListener tabClickListener) {
		this.tabClickListener = tabClickListener;
	}

	public void init() {
		// init() sets titles and listeners but selects nothing; call setSelectedIndex to paint the
		// initial state.
		for (int i = 0; i < tabItems.length; i++) {
			final int index = i;
			View item = tabbarView.getChildAt(i);
			((TextView) item.findViewById(R.id.tvTabTitle)).setText(tabItems[i].title);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setSelectedIndex(index);
					if (tabClickListener != null) {
						tabClickListener.tabbarItemClickListener(index);
					}
				}
			});
		}
	}

	/**
	 * 选中标签；已加载的页面再次显示时调用其onVisible()
	 */
	public void setSelectedIndex(int index) {
		// Every tab is repainted, so only the chosen index shows the selected icon and the blue
		// title; index must be within tabItems.
		for (int i = 0; i < tabItems.length; i++) {
			View item = tabbarView.getChildAt(i);
			boolean selected = i == index;
			((ImageView) item.findViewById(R.id.ivTabIcon)).setImageResource(selected ? tabItems[i].selectedIcon
					: tabItems[i].normalIcon);
			((TextView) item.findViewById(R.id.tvTabTitle)).setTextColor(tabbarView.getResources().getColor(
					selected ? R.color.blue : R.color.text_grey));
		}
		// onVisible is skipped for fragments not yet added to an activity.
		if (tabItems[index].fragment instanceof EpointBaseFragment && tabItems[index].fragment.isAdded()) {
			((EpointBaseFragment) tabItems[index].fragment).onVisible();
		}
	}

	/**
	 * 设置标签提示数，空或0时隐藏
	 */
	public void setTips(int index, String tip) {
		TextView tvTips = (TextView) tabbarView.getChildAt(index).findViewById(R.id.tvTabTips);
		tvTips.setText(tip);
		// tip must be non-null; both "" and "0" hide the badge, so a count of 0 passed as text
		// removes it.
		tvTips.setVisibility(tip.length() == 0 || "0".equals(tip) ? View.GONE : View.VISIBLE);
	}
}
