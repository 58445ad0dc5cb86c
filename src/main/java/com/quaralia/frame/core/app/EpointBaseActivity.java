package com.quaralia.frame.core.app;

import android.app.Activity;
import android.app.ProgressDialog;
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
	FrameLayout subContent;

	BaseNavigationBar epointNavigationbar;
	StatusItem statusItem;
	ProgressDialog loadingDialog;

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
		View.OnClickListener rightListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onNBRight();
			}
		};
		epointNavigationbar.nbRight.setOnClickListener(rightListener);
		epointNavigationbar.nbRightText.setOnClickListener(rightListener);
		statusItem = new StatusItem(rootView);
		if (getIntent().getStringExtra("viewtitle") != null) {
			epointNavigationbar.setNBTitle(getIntent().getStringExtra("viewtitle"));
		}
		initNB();
	}

	public void setLayout(int layoutId) {
		View contentView = LayoutInflater.from(this).inflate(layoutId, null);
		subContent.addView(contentView);
		ButterKnife.inject(this);
	}

	/**
	 * 按当前主题设置导航栏
	 */
	public void initNB() {
		ThemeHelper.applyTheme(getNbBar(), this);
	}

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
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage("加载中...");
			loadingDialog.setCancelable(false);
		}
		loadingDialog.show();
	}

	public void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public void showProgress() {
		rootView.findViewById(ResourceHelper.getViewId("pbProgress")).setVisibility(View.VISIBLE);
	}

	public void hideProgress() {
		rootView.findViewById(ResourceHelper.getViewId("pbProgress")).setVisibility(View.GONE);
	}

	public void showStatus(int imageRes, String text) {
		statusItem.show(imageRes, text);
		subContent.setVisibility(View.GONE);
	}

	public void hideStatus() {
		statusItem.hide();
		subContent.setVisibility(View.VISIBLE);
	}

	public StatusItem getStatusItem() {
		return statusItem;
	}
}
