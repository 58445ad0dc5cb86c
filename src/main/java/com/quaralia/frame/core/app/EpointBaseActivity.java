package com.quaralia.frame.core.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.quaralia.frame.core.resource.ResourceHelper;
import com.quaralia.frame.core.app.BaseNavigationBar;

public class EpointBaseActivity extends Activity {

	public View rootView;
	FrameLayout subContent;

	BaseNavigationBar epointNavigationbar;

	public BaseNavigationBar getEpointNavigationbar() {
		return epointNavigationbar;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		rootView = LayoutInflater.from(this).inflate(ResourceHelper.getLayoutId("frm_baselayout"), null);
		setContentView(rootView);
		subContent = (FrameLayout) rootView.findViewById(ResourceHelper.getId("subContent"));
		epointNavigationbar = new BaseNavigationBar(rootView);
		epointNavigationbar.setOnBackClickListener(new BaseNavigationBar.OnBackClickListener() {
			@Override
			public void onClick() {
				finish();
			}
		});

	}

	public void setLayout(int layoutId) {
		View contentView = LayoutInflater.from(this).inflate(layoutId, null);
		subContent.addView(contentView);
	}
}
