/*
 * A popup holding a single full-width close text view, shown from the bottom of the screen. init
 * must run before showMoreWindow because it sets the content, size and touch behavior.
 * showMoreWindow converts its dp offset to pixels.
 */
package com.quaralia.wssb.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaralia.wssb.action.WSSBCommonAction;

/**
 * 底部中间“更多”按钮弹出的窗口
 */
public class MoreWindow extends PopupWindow {
    private Activity activity;

    public MoreWindow(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void init() {
        TextView close = new TextView(activity);
        close.setText("关闭");
        close.setGravity(Gravity.CENTER);
        close.setBackgroundColor(Color.WHITE);
        // 15 dp converted to pixels for the device density.
        int padding = WSSBCommonAction.dp2px(15, activity);
        close.setPadding(padding, padding, padding, padding);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(close);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable, even a transparent one, together with focusable and
        // outside-touchable, lets a tap outside or the back key dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * 在页面底部弹出，bottomMargin为距底部的距离（dp）
     */
    public void showMoreWindow(View anchor, int bottomMargin) {
        // With Gravity.BOTTOM, the y offset is measured upward from the bottom edge.
        showAtLocation(anchor, Gravity.BOTTOM, 0, WSSBCommonAction.dp2px(bottomMargin, activity));
    }
}
