/*
 * Fragment counterpart of the base activity. onCreateView inflates the same base layout with a
 * navigation bar, a status area and a content container, and a subclass's setLayout puts its own
 * layout into the container. Back and right clicks call overridable methods that do nothing by
 * default, and the status methods use the StatusItem built on the root view.
 */
package com.quaralia.frame.core.app;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.quaralia.frame.app.theme.ThemeHelper;
import com.quaralia.frame.core.controls.StatusItem;
import com.quaralia.frame.core.resource.ResourceHelper;
import com.quaralia.frame.core.app.BaseNavigationBar;

public class EpointBaseFragment extends Fragment {
	FrameLayout subContent;
	public View rootView;

	BaseNavigationBar epointNavigationbar;
	StatusItem statusItem;

	public BaseNavigationBar getNbBar() {
		return epointNavigationbar;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching to container (false), because the fragment manager adds the
		// returned view itself.
		rootView = inflater.inflate(ResourceHelper.getLayoutId("frm_baselayout"),
				container, false);
		subContent = (FrameLayout) rootView.findViewById(ResourceHelper.getViewId("subContent"));
		epointNavigationbar = new BaseNavigationBar(rootView);
		epointNavigationbar.setOnBackClickListener(new BaseNavigationBar.OnBackClickListener() {
			@Override
			public void onClick() {
				onNBBack();
			}
		});
		// Shared by the right icon and the right text, so either one calls onNBRight.
		View.OnClickListener rightListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onNBRight();
			}
		};
		epointNavigationbar.nbRight.setOnClickListener(rightListener);
		epointNavigationbar.nbRightText.setOnClickListener(rightListener);
		statusItem = new StatusItem(rootView);
		// No "viewtitle" extra is read here, unlike in the activity.
		initNB();
		return rootView;
	}

	public void setLayout(int layoutId) {
		View contentView = LayoutInflater.from(getActivity()).inflate(
				layoutId, null);
		subContent.addView(contentView);
		// Binds against rootView because a fragment is not itself a view, and it must follow
		// addView so the new views are found. This only works after onCreateView has set
		// subContent and rootView.
		ButterKnife.inject(this, rootView);
	}

	/**
	 * 按当前主题设置导航栏
	 */
	public void initNB() {
		// getActivity returns the host here because onCreateView runs while the fragment is
		// attached.
		ThemeHelper.applyTheme(getNbBar(), getActivity());
	}

	public void onNBBack() {
	}

	public void onNBRight() {
	}

	/**
	 * 页面切换为可见时调用
	 */
	public void onVisible() {
	}

	public View getRootView() {
		return rootView;
	}

	public View getBaseContent() {
		return subContent;
	}

	/**
	 * Searches only this fragment's root view, so it needs onCreateView to have run first.
	 */
	public View findViewById(int id) {
		return rootView.findViewById(id);
	}

	public void showLoading() {
		statusItem.showLoading(getActivity(), true);
	}

	public void hideLoading() {
		statusItem.showLoading(getActivity(), false);
	}

	public void showProgress() {
		statusItem.showProgress(true);
	}

	public void hideProgress() {
		statusItem.showProgress(false);
	}

	public void showStatus(int imageRes, String text) {
		statusItem.show(imageRes, text);
	}

	public void hideStatus() {
		statusItem.hide();
	}

	public StatusItem getStatusItem() {
		return statusItem;
	}
}
