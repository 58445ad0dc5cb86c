/*
 * A plain holder that pairs a tab title with its normal and selected icon resource ids and the
 * fragment that TabBar shows for it.
 */
package com.quaralia.frame.core.controls.tab;

import android.app.Fragment;

/**
 * 底部标签：标题、普通/选中图标、对应页面
 */
public class TabItem {
	public String title;
	public int normalIcon;
	public int selectedIcon;
	public Fragment fragment;

	public TabItem(String title, int normalIcon, int selectedIcon, Fragment fragment) {
		this.title = title;
		this.normalIcon = normalIcon;
		this.selectedIcon = selectedIcon;
		this.fragment = fragment;
	}
}
