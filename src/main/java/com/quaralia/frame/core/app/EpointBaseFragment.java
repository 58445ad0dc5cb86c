package com.quaralia.frame.core.app;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quaralia.frame.core.controls.ControlResources;
import com.quaralia.frame.core.controls.EpointNavigationBar;

public class EpointBaseFragment extends Fragment {
	FrameLayout subContent;
	public View rootView;

	EpointNavigationBar epointNavigationbar;

	public EpointNavigationBar getEpointNavigationbar() {
		return epointNavigationbar;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(ControlResources.getLayoutId("frm_baselayout"),
				container, false);
		subContent = (FrameLayout) rootView.findViewById(ControlResources.getId("subContent"));
		epointNavigationbar = new EpointNavigationBar(rootView);
		epointNavigationbar.setOnBackClickListener(new EpointNavigationBar.OnBackClickListener() {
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
