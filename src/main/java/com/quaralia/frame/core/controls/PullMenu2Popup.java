/*
 * Drops a popup grid of icon-and-title items below an anchor view and reports the tapped position.
 * The constructor builds the grid and PopupWindow only when titles and icons have equal length;
 * otherwise it logs an error and leaves both null, so show() and dismiss() do nothing. Opening
 * dims the activity window to 0.7 alpha, and toggle() also rotates an image anchor by -90 degrees.
 * Each dismissal runs PopupDismissListener, which turns the anchor back, restores full alpha and
 * notifies the optional dismiss listener.
 */
package com.quaralia.frame.core.controls;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaralia.frame.core.resource.ResourceHelper;

/**
 * 二级下拉单选窗
 */

public class PullMenu2Popup implements AdapterView.OnItemClickListener {
    String[] titles;
    /**
     * Drawable resource ids, matched to titles by index.
     */
    int[] icons;
    IconClickListener iconClickListener;
    OnPopDismissListener popDismissListener;
    // 图标按钮 所在父View
    View anchorView, dimmedView;
    Activity activity;
    GridView gridView;
    PopupWindow popupWindow;
    // 是否启动图标按钮的旋转
    public boolean rotateEnabled;

    /**
     * 图标弹出窗
     * 
     * @param activity
     * @param anchorView
     *            来源view
     */
    public PullMenu2Popup(Activity activity, View anchorView, String[] titles, int[] icons,
            IconClickListener iconClickListener) {
        this.activity = activity;
        this.anchorView = anchorView;
        this.titles = titles;
        this.icons = icons;
        this.iconClickListener = iconClickListener;
        rotateEnabled = true;
        // 展示视图
        if (icons.length != this.titles.length) {
            Log.e("GridPopupWindow", "titles number can not match images count");
        } else {
            View contentView = LayoutInflater.from(activity).inflate(ResourceHelper.getLayoutId("frm_popup"), null);
            gridView = (GridView) contentView.findViewById(ResourceHelper.getViewId("gvIcon"));
            IconAdapter iconAdapter = new IconAdapter();
            gridView.setAdapter(iconAdapter);

            gridView.setOnItemClickListener(this);

            // Full width, content height and focusable, so the popup also takes key events such as
            // back.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            // A background drawable is set so that, with outside touch enabled, a touch outside
            // closes the popup.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // 添加pop窗口关闭事件
            popupWindow.setOnDismissListener(new PopupDismissListener());
            // Style 0 turns off the window's show and hide animation.
            popupWindow.setAnimationStyle(0);
        }
    }

    private void rotateAnchor(float fromDegree, float toDegree) {
        if ((anchorView instanceof ImageView || anchorView instanceof ImageButton) && rotateEnabled) {
            RotateAnimation animation = new RotateAnimation(fromDegree, toDegree, RotateAnimation.RELATIVE_TO_SELF,
                    0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(200);
            // fillAfter keeps the anchor drawn at the final angle until the next rotation.
            animation.setFillAfter(true);
            anchorView.startAnimation(animation);
        }
    }

    public void setWindowAlpha(float alpha) {// 0.0-1.0
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        // The visible fade comes from the window alpha; this flag is added on every call and not
        // cleared here.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
        if (dimmedView != null) {
            dimmedView.setAlpha(alpha);
        }
    }

    public void setColumnCount(int colunmCount) {
        // Works only when the constructor built the grid.
        gridView.setNumColumns(colunmCount);
    }

    public void setPopDismissListener(OnPopDismissListener popDismissListener) {
        this.popDismissListener = popDismissListener;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * 展示上下文
     * 
     */
    public void show() {
        if (popupWindow != null && !popupWindow.isShowing()) {
            // The window is dimmed before the popup appears; PopupDismissListener restores 1.0.
            setWindowAlpha(0.7f);
            popupWindow.showAsDropDown(anchorView);
        }
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();// 销毁自己
        }
    }

    public void toggle() {
        if (!isShowing()) {
            // Rotation happens only when opening; the turn back comes from the dismiss listener,
            // so dismiss() and outside touches also restore the anchor.
            rotateAnchor(0, -90f);
            show();
        } else {
            dismiss();
        }
    }

    class IconAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Object getItem(int i) {
            // Items are read by position from the titles and icons arrays, so no item object or id
            // is exposed.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            PullMenu2Popup.ViewHolder viewHolder = null;
            // A recycled view carries its ViewHolder as a tag, so findViewById runs only when a
            // view is first inflated.
            if (view == null) {
                viewHolder = new PullMenu2Popup.ViewHolder();
                view = LayoutInflater.from(activity).inflate(ResourceHelper.getLayoutId("frm_gridpoplayout"), null);
                viewHolder.icon = (ImageView) view.findViewById(ResourceHelper.getViewId("ivIcon"));
                viewHolder.label = (TextView) view.findViewById(ResourceHelper.getViewId("tvIcon"));
                view.setTag(viewHolder);
            } else {
                viewHolder = (PullMenu2Popup.ViewHolder) view.getTag();
            }
            viewHolder.icon.setImageResource(icons[i]);
            viewHolder.label.setText(titles[i]);
            return view;
        }
    }

    public class ViewHolder {
        public ImageView icon;
        public TextView label;
    }

    class PopupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // Runs for every dismissal, reversing the -90 degree turn from toggle().
            rotateAnchor(-90, 0f);
            setWindowAlpha(1.0f);
            if (popDismissListener != null) {
                popDismissListener.onPopDismiss();
            }
        }
    }

    public interface OnPopDismissListener {
        public void onPopDismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (iconClickListener != null) {
            // Closes the popup before handing the position to the listener; without a listener,
            // taps leave the popup open.
            dismiss();
            iconClickListener.iconClick(position);
        }
    }
}
