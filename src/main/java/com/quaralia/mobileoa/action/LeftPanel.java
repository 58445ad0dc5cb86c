/*
 * A FrameLayout with no behaviour of its own, built from XML attributes.
 */
package com.quaralia.mobileoa.action;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

// 左侧面板布局
public class LeftPanel extends FrameLayout {
	public LeftPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
