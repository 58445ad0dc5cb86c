/*
 * Builds a horizontal segmented control: build() lays a row of placeholder views, one of which
 * carries the highlight background, under a row of transparent buttons of the same size and
 * spacing. A click maps to the button's index and goes through selectSegment. That method slides
 * the highlight view by whole segment steps with a translate animation, recolors the button texts
 * and reports the index to the SegmentListener. build() must run after construction, because it
 * creates all children and the indicator, and it reports the default index to the listener once.
 */
package com.quaralia.frame.core.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quaralia.frame.core.resource.ResourceHelper;
import com.quaralia.frame.core.utils.DensityHelper;

public class ActionBarSeg extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private SegmentListener segmentListener;
    private LinearLayout buttonContainer;
    private String[] titles;
    // segment内分段宽度
    private int segmentWidthDp = 65;
    // 高度
    private int segmentHeightDp = 30;
    // 间距
    private int segmentSpacingDp = 10;
    private int highlightResId;
    private View indicatorView;// 动画索引块
    /**
     * Offset in pixels of the indicator from its laid-out slot; the animation never moves the real
     * layout, so this field is the only record of where the block is drawn.
     */
    private float indicatorX;// 动画块当前X位置
    private float targetX;// 当前动画目标位移值
    /**
     * Index currently highlighted; selectSegment uses the difference from it to work out how far
     * to move.
     */
    private int selectedIndex;
    // 默认的选中项
    private int defaultIndex;
    // 字体大小
    private float textSize = 14;
    // 文字颜色
    private int textColor = Color.WHITE;

    /**
     * 带自定义选中控件的分段按钮
     * 
     * @param titles
     *            按钮标题
     * @param highlightResId
     *            选中块icon
     */
    public ActionBarSeg(Context context, SegmentListener segmentListener, String[] titles, int highlightResId,
            int selectedIndex) {
        super(context);

        this.context = context;
        this.segmentListener = segmentListener;
        this.titles = titles;
        // The passed index becomes the selected index only when build() runs; it must lie within
        // titles, or build creates no indicator and finds no button to highlight.
        this.defaultIndex = selectedIndex;
        this.highlightResId = highlightResId;

    }

    // 进行移动
    private void animateIndicator(long duration, float startX, float targetX) {
        // The start position comes from the indicatorX field, not the startX argument; fillAfter
        // keeps the view drawn at the end offset while its layout position stays unchanged.
        TranslateAnimation moveAnimation = new TranslateAnimation(indicatorX, targetX, 0, 0);
        moveAnimation.setInterpolator(new LinearInterpolator());
        moveAnimation.setDuration(duration);
        moveAnimation.setFillAfter(true);
        indicatorView.startAnimation(moveAnimation);
    }

    private float getSegmentStep() {
        // One step is a segment width plus one spacing, 65 + 10 = 75 dp converted to pixels, which
        // is the distance between the left edges of neighbouring buttons.
        return DensityHelper.dpToPx(context, segmentSpacingDp + segmentWidthDp);
    }

    private void setHighLightColor(View v) {
        // The view must be a Button; the cast throws otherwise.
        Button bt = (Button) v;
        bt.setTextColor(getResources().getColor(ResourceHelper.getColorId("nav_bar_text")));
    }

    public ActionBarSeg build() {
        int len = this.titles.length;
        int swidth = DensityHelper.dpToPx(context, this.segmentWidthDp);
        int sheight = DensityHelper.dpToPx(context, this.segmentHeightDp);
        int ssapcing = DensityHelper.dpToPx(context, this.segmentSpacingDp);
        RelativeLayout.LayoutParams buttonPm = null;
        RelativeLayout.LayoutParams containerPm = null;
        // 初始化按钮容器
        buttonContainer = new LinearLayout(context);
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        buttonContainer.setGravity(Gravity.CENTER);
        // 初始化选中块
        // 选中块容器
        LinearLayout leftContainer = new LinearLayout(context);
        leftContainer.setOrientation(LinearLayout.HORIZONTAL);
        leftContainer.setGravity(Gravity.CENTER);
        // Indicator layer: only the default index gets the highlight background and becomes
        // indicatorView; the others are transparent spacers of the same size.
        for (int i = 0; i < len; i++) {
            buttonPm = new RelativeLayout.LayoutParams(swidth, sheight);
            View leftBt = new View(context);
            leftBt.setPadding(0, 0, 0, 0);
            // 如果不是默认选中块
            if (i != this.defaultIndex) {
                buttonPm.setMargins(ssapcing, 0, 0, 0);
                leftBt.setBackgroundColor(Color.TRANSPARENT);
            } else {
                // 否则设为选中背景并作为动画块
                leftBt.setBackgroundResource(this.highlightResId);
                indicatorView = leftBt;
            }
            leftBt.setLayoutParams(buttonPm);
            leftContainer.addView(leftBt);
        }
        // 选中块容器居中
        containerPm = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // -1 is RelativeLayout.TRUE, so the layer is centered in this control.
        containerPm.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        this.addView(leftContainer, containerPm);
        // 初始化按钮
        for (int i = 0; i < len; i++) {
            buttonPm = new RelativeLayout.LayoutParams(swidth, sheight);
            Button bt = new Button(context);
            bt.setPadding(0, 0, 0, 0);
            // 首个控件不需要左边间距
            if (i != 0) {
                buttonPm.setMargins(ssapcing, 0, 0, 0);
            }
            bt.setBackgroundColor(Color.TRANSPARENT);
            // 设置点击事件
            bt.setOnClickListener(this);
            bt.setLayoutParams(buttonPm);
            bt.setTextColor(textColor);
            bt.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            bt.setGravity(Gravity.CENTER);
            bt.setText(titles[i]);
            buttonContainer.addView(bt);
        }
        // 按钮容器居中
        this.addView(buttonContainer, containerPm);
        // segment监听
        selectedIndex = this.defaultIndex;
        // The listener hears the default index once at build time, before any click.
        segmentListener.segAction(defaultIndex);
        // 设置高亮色
        setHighLightColor(buttonContainer.getChildAt(selectedIndex));
        return this;
    }

    /**
     * 选中控件
     */
    public void selectSegment(int index) {
        // Example: moving from index 1 to 3 adds 2 × 75 dp in pixels to indicatorX, and moving
        // back subtracts it, so the offset stays relative to the indicator's laid-out slot.
        targetX = indicatorX + ((index - selectedIndex) * getSegmentStep());
        animateIndicator(200, indicatorX, targetX);
        // 更新索引块位置信息
        indicatorX = targetX;
        // 更新当前选中索引
        selectedIndex = index;
        // 遍历所有按钮，设置颜色
        for (int i = 0; i < buttonContainer.getChildCount(); i++) {
            View child = buttonContainer.getChildAt(i);
            if (index == i) {
                setHighLightColor(child);
            } else {
                ((Button) child).setTextColor(getResources().getColor(ResourceHelper.getColorId("white")));
            }
        }

        // 更新segment监听
        segmentListener.segAction(index);
    }

    @Override
    public void onClick(View v) {
        // An identity comparison finds the clicked button's position, which equals its title index
        // because buttons were added in title order.
        for (int i = 0; i < buttonContainer.getChildCount(); i++) {
            View b = buttonContainer.getChildAt(i);
            if (v == b) {
                selectSegment(i);
            }
        }
    }

}
