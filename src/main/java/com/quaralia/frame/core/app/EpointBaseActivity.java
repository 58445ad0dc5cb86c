package com.quaralia.frame.core.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.quaralia.frame.core.controls.ControlResources;
import com.quaralia.frame.core.controls.EpointNavigationBar;

public class EpointBaseActivity extends Activity {

	public View rootView;
	FrameLayout subContent;

	EpointNavigationBar epointNavigationbar;

	public EpointNavigationBar getEpointNavigationbar() {
		return epointNavigationbar;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		rootView = LayoutInflater.from(this).inflate(ControlResources.getLayoutId("frm_baselayout"), null);
		setContentView(rootView);
		subContent = (FrameLayout) rootView.findViewById(ControlResources.getId("subContent"));
		epointNavigationbar = new EpointNavigationBar(rootView);
		epointNavigationbar.setOnBackClickListener(new EpointNavigationBar.OnBackClickListener() {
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
