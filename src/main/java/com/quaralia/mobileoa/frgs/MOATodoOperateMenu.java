/*
 * A small popup with attach and step buttons, placed near an anchor view. The constructor only
 * stores its inputs; the popup is built on the first show and then reused. A tap closes the popup
 * and reports 1 for attach or 0 for step to the listener. showOrDismiss toggles it.
 */
package com.quaralia.mobileoa.frgs;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.quaralia.frame.R;
import com.quaralia.frame.core.controls.IconClickListener;
import com.quaralia.frame.core.utils.DensityHelper;

public class MOATodoOperateMenu implements View.OnClickListener
{
	Activity activity;
	PopupWindow pop;
	View anchor;
	IconClickListener iconClickListener;
	Button btn_attach;
	Button btn_step;
	String[] titles;
	int itemHeight;
	int heigt;
	
	public MOATodoOperateMenu(final Activity activity, final View anchor, final String[] items,
			final IconClickListener listener)
	{
		this.activity = activity;
		this.anchor = anchor;
		this.titles = items;
		this.iconClickListener = listener;
		// Both offsets are converted from dp. show moves the popup up by ten times itemHeight,
		// which is 100dp above the anchor, and right by heigt, which is 5dp.
		this.itemHeight = DensityHelper.dpToPx(activity, 10.0F);
		this.heigt = DensityHelper.dpToPx(activity, 5.0F);
		
	}
	
	public void dismiss()
	{
		if (pop == null)
		{
			return;
		}
		if (pop.isShowing())
		{
			pop.dismiss();
		}
	}
	
	/**
	 * Must be called only after show has created the popup; showOrDismiss checks for that first.
	 */
	public boolean isShowing()
	{
		return pop.isShowing();
	}
	
	@Override
	public void onClick(View view)
	{
		this.dismiss();
		if (view == btn_attach)
		{
			iconClickListener.iconClick(1);
		}
		else if (view == btn_step)
		{
			iconClickListener.iconClick(0);
		}
	}
	
	@SuppressWarnings("deprecation")
	public void show()
	{
		if (pop == null)
		{
			View menuView = LayoutInflater.from(activity).inflate(R.layout.moa_todo_pop, null);
			btn_attach = (Button) menuView.findViewById(R.id.btn_operatemenu_attach);
			btn_step = (Button) menuView.findViewById(R.id.btn_operatemenu_step);
			this.btn_attach.setOnClickListener(this);
			this.btn_step.setOnClickListener(this);
			// titles serve only to count the entries. With no titles or a single one, the attach
			// button is hidden but still takes its space. This is decided once, when the popup is
			// first built.
			if ((this.titles == null) || (this.titles.length == 1))
			{
				this.btn_attach.setVisibility(View.INVISIBLE);
			}
			else
			{
				this.btn_attach.setVisibility(View.VISIBLE);
			}
			pop = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			pop.setTouchable(true);
			// A background drawable is set together with focusable true, so a touch outside the
			// popup dismisses it.
			pop.setBackgroundDrawable(new BitmapDrawable());
		}
		if (!pop.isShowing())
		{
			int windowPos[] = new int[2];
			anchor.getLocationInWindow(windowPos);
			pop.showAtLocation(anchor, Gravity.NO_GRAVITY, windowPos[0]+heigt, windowPos[1] - itemHeight * 10);
		}
	}
	
	public void showOrDismiss()
	{
		if (pop != null)
		{
			if (isShowing())
			{
				this.dismiss();
				return;
			}
		}
		this.show();
	}
}
