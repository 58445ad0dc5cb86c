package com.quaralia.frame.core.controls;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.frame.R;

/**
 * 状态提示页（图标+文字），覆盖在页面内容之上
 */
public class StatusItem {
	View layout;
	ImageView ivStatus;
	TextView tvStatus;

	public StatusItem(View rootView) {
		layout = rootView.findViewById(R.id.statusLayout);
		ivStatus = (ImageView) rootView.findViewById(R.id.ivStatus);
		tvStatus = (TextView) rootView.findViewById(R.id.tvStatus);
	}

	public void show(int imageRes, String text) {
		ivStatus.setImageResource(imageRes);
		tvStatus.setText(text);
		layout.setVisibility(View.VISIBLE);
	}

	public void hide() {
		layout.setVisibility(View.GONE);
	}

	public ImageView getIvStatus() {
		return ivStatus;
	}

	public TextView getTvStatus() {
		return tvStatus;
	}
}
