/*
 * Base activity that wraps each screen in a shared frame. onCreate inflates the base layout with a
 * navigation bar, a status area and an empty content container, and a subclass then calls
 * setLayout to place its own layout inside. Bar clicks go to the overridable onNBBack and
 * onNBRight, and the show/hide methods all drive the one StatusItem built on the same root view.
 */
package com.quaralia.frame.core.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.quaralia.frame.app.theme.ThemeHelper;
import com.quaralia.frame.core.controls.StatusItem;
import com.quaralia.frame.core.resource.ResourceHelper;
import com.quaralia.frame.core.app.BaseNavigationBar;

public class EpointBaseActivity extends Activity {

	public View rootView;
	/**
	 * The container that setLayout fills; it stays null until onCreate has run.
	 */
	FrameLayout subContent;

	BaseNavigationBar epointNavigationbar;
	StatusItem statusItem;

	public BaseNavigationBar getNbBar() {
		return epointNavigationbar;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		rootView = LayoutInflater.from(this).inflate(ResourceHelper.getLayoutId("frm_baselayout"), null);
		setContentView(rootView);
		subContent = (FrameLayout) rootView.findViewById(ResourceHelper.getViewId("subContent"));
		epointNavigationbar = new BaseNavigationBar(rootView);
		epointNavigationbar.setOnBackClickListener(new BaseNavigationBar.OnBackClickListener() {
			@Override
			public void onClick() {
				onNBBack();
			}
		});
		// One listener is shared by the right icon and the right text, so tapping either one calls
		// onNBRight.
		View.OnClickListener rightListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onNBRight();
			}
		};
		epointNavigationbar.nbRight.setOnClickListener(rightListener);
		epointNavigationbar.nbRightText.setOnClickListener(rightListener);
		statusItem = new StatusItem(rootView);
		// The optional "viewtitle" intent extra replaces the bar title; without it the layout's
		// own title stays.
		if (getIntent().getStringExtra("viewtitle") != null) {
			epointNavigationbar.setNBTitle(getIntent().getStringExtra("viewtitle"));
		}
		// The theme is applied after the title is set, so it works on the finished bar.
		initNB();
	}

	public void setLayout(int layoutId) {
		View contentView = LayoutInflater.from(this).inflate(layoutId, null);
		subContent.addView(contentView);
		// Injection runs after the content view is added so that views from the subclass layout
		// can be found. setLayout needs onCreate to have run first, because subContent is assigned
		// there.
		ButterKnife.inject(this);
	}

	/**
	 * 按当前主题设置导航栏
	 */
	public void initNB() {
		ThemeHelper.applyTheme(getNbBar(), this);
	}

	/**
	 * The default back action closes the activity, whereas the fragment's default does nothing.
	 */
	public void onNBBack() {
		finish();
	}

	public void onNBRight() {
	}

	public Activity getActivity() {
		return this;
	}

	public Context getContext() {
		return this;
	}

	public View getRootView() {
		return rootView;
	}

	public void showLoading() {
		statusItem.showLoading(this, true);
	}

	public void hideLoading() {
		statusItem.showLoading(this, false);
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
