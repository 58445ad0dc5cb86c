package com.quaralia.frame.core.app;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quaralia.frame.core.resource.ResourceHelper;
import com.quaralia.frame.core.app.BaseNavigationBar;

public class EpointBaseFragment extends Fragment {
	FrameLayout subContent;
	public View rootView;

	BaseNavigationBar epointNavigationbar;

	public BaseNavigationBar getEpointNavigationbar() {
		return epointNavigationbar;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(ResourceHelper.getLayoutId("frm_baselayout"),
				container, false);
		subContent = (FrameLayout) rootView.findViewById(ResourceHelper.getId("subContent"));
		epointNavigationbar = new BaseNavigationBar(rootView);
		epointNavigationbar.setOnBackClickListener(new BaseNavigationBar.OnBackClickListener() {
			@Override
			public void onClick() {

			}
		});
		return rootView;
	}

	public void setLayout(int layoutId) {
		View contentView = LayoutInflater.from(getActivity()).inflate(
				layoutId, null);
		subContent.addView(contentView);
	}
}
