/*
 * Controls status widgets under a root view: show() swaps a status image and text in for the
 * page's sub-content, and hide() restores it. A separate in-page progress bar and a lazily created
 * loading dialog are toggled independently.
 */
package com.quaralia.frame.core.controls;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.frame.R;

/**
 * 基础布局中的状态提示页（图标+文字，代替页面内容显示）、页内进度条和加载对话框
 */
public class StatusItem {
	View layout;
	View content;
	View progress;
	ImageView ivStatus;
	TextView tvStatus;
	ProgressDialog loadingDialog;

	public StatusItem(View rootView) {
		layout = rootView.findViewById(R.id.statusLayout);
		content = rootView.findViewById(R.id.subContent);
		progress = rootView.findViewById(R.id.pbProgress);
		ivStatus = (ImageView) rootView.findViewById(R.id.ivStatus);
		tvStatus = (TextView) rootView.findViewById(R.id.tvStatus);
	}

	public void show(int imageRes, String text) {
		ivStatus.setImageResource(imageRes);
		tvStatus.setText(text);
		layout.setVisibility(View.VISIBLE);
		content.setVisibility(View.GONE);
	}

	public void hide() {
		layout.setVisibility(View.GONE);
		content.setVisibility(View.VISIBLE);
	}

	public void showProgress(boolean show) {
		progress.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void showLoading(Context context, boolean show) {
		if (show) {
			if (loadingDialog == null) {
				// Created once with the first context passed in; later calls reuse that dialog
				// whatever context they pass.
				loadingDialog = new ProgressDialog(context);
				loadingDialog.setMessage("加载中...");
			}
			loadingDialog.show();
		} else if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public ImageView getIvStatus() {
		return ivStatus;
	}

	public TextView getTvStatus() {
		return tvStatus;
	}
}
