/*
 * Builds a bottom-anchored, full-width menu dialog entirely in code: a vertical LinearLayout holds
 * an optional grey title row, any option rows added by setItems, and a cancel row that stays last.
 * Option rows dismiss the dialog and then report their index through ActionSheetItemListener, and
 * the cancelled flag lets a dismiss listener tell whether an option was chosen.
 */
package com.quaralia.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 仿iOS的底部操作菜单：标题、选项、取消
 */
public class ActionSheetDialog extends Dialog {
	LinearLayout content;
	TextView tvTitle;
	TextView tvCancel;
	ActionSheetItemListener itemListener;
	/**
	 * Starts true and is only cleared by an option click, so cancel, back and outside touches all
	 * leave it true.
	 */
	boolean cancelled = true;

	public interface ActionSheetItemListener {
		void onItemClick(int position);
	}

	public ActionSheetDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(0xfff2f2f2);
		// The title row exists from the start but stays GONE until setTitle gets non-empty text.
		tvTitle = createItem("");
		tvTitle.setTextColor(0xff888888);
		tvTitle.setVisibility(View.GONE);
		content.addView(tvTitle);
		tvCancel = createItem("取消");
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		content.addView(tvCancel);
		setContentView(content);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		// A transparent window background plus bottom gravity and MATCH_PARENT width make the
		// sheet span the screen edge to edge at the bottom.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	TextView createItem(String text) {
		TextView tv = new TextView(getContext());
		// 14dp converted to pixels; at density 3.0 this gives 42px on each side.
		int padding = (int) (14 * getContext().getResources().getDisplayMetrics().density);
		tv.setPadding(padding, padding, padding, padding);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(17);
		tv.setTextColor(0xff007aff);
		tv.setBackgroundColor(0xffffffff);
		tv.setText(text);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The 1px gap lets the grey container background show through as a divider between white
		// rows.
		lp.bottomMargin = 1;
		tv.setLayoutParams(lp);
		return tv;
	}

	@Override
	public void setTitle(CharSequence title) {
		tvTitle.setText(title);
		tvTitle.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
	}

	public void setCancelText(String text) {
		tvCancel.setText(text);
	}

	/**
	 * 设置选项，点击时回调其序号（从0开始）
	 */
	public void setItems(String... items) {
		for (int i = 0; i < items.length; i++) {
			final int position = i;
			TextView tv = createItem(items[i]);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cleared before dismiss() so that a dismiss listener already sees
					// isCancelled() as false.
					cancelled = false;
					dismiss();
					if (itemListener != null) {
						itemListener.onItemClick(position);
					}
				}
			});
			// Inserting at the cancel row's current index keeps options in call order above
			// cancel: setItems("A","B") yields title, A, B, cancel. A second call appends more
			// rows rather than replacing the first ones.
			content.addView(tv, content.indexOfChild(tvCancel));
		}
	}

	public void setItemClickListener(ActionSheetItemListener listener) {
		itemListener = listener;
	}

	/**
	 * 关闭时未选择任何选项（取消、返回或点击外部）
	 */
	public boolean isCancelled() {
		return cancelled;
	}
}
