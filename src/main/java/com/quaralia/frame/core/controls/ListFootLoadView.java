/*
 * A self-built footer row for lists: a small spinner followed by a loading label, centered in the
 * default horizontal orientation.
 */
package com.quaralia.frame.core.controls;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表底部“加载中”视图
 */
public class ListFootLoadView extends LinearLayout {

	public ListFootLoadView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		// 10dp in pixels, used both as the outer padding and as the gap before the label; at
		// density 2.0 this is 20px.
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
		TextView tv = new TextView(context);
		tv.setText("加载中...");
		tv.setPadding(padding, 0, 0, 0);
		addView(tv);
	}
}
