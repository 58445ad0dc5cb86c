/*
 * Wraps the navigation bar views found by id under a given root, exposing them as public fields.
 * It offers helpers for the title, background and visibility, and for a custom view that takes the
 * title's place. Lookups happen once in the constructor, so the root must already contain those
 * ids.
 */
package com.quaralia.frame.core.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.controls.NbImageView;

/**
 * 导航栏：返回、标题、右侧图片/文字、自定义视图
 */
public class BaseNavigationBar {
	public View root;
	public ImageView nbBack;
	public TextView nbTitle;
	public NbImageView nbRight;
	public TextView nbRightText;
	public LinearLayout nbCustomLayout;
	public LinearLayout navLeftCustom;

	public interface OnBackClickListener {
		void onClick();
	}

	public BaseNavigationBar(View rootView) {
		root = rootView.findViewById(R.id.nbRoot);
		nbBack = (ImageView) rootView.findViewById(R.id.nbBack);
		nbTitle = (TextView) rootView.findViewById(R.id.nbTitle);
		nbRight = (NbImageView) rootView.findViewById(R.id.nbRight);
		nbRightText = (TextView) rootView.findViewById(R.id.nbRightText);
		nbCustomLayout = (LinearLayout) rootView.findViewById(R.id.nbCustomLayout);
		navLeftCustom = (LinearLayout) rootView.findViewById(R.id.navLeftCustom);
	}

	public void setOnBackClickListener(final OnBackClickListener listener) {
		nbBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is invoked without a null check, so it must be non-null for a back
				// tap to work.
				listener.onClick();
			}
		});
	}

	public void setNBTitle(String title) {
		nbTitle.setText(title);
	}

	public void setNBBackground(int resId) {
		root.setBackgroundResource(resId);
	}

	public void hide() {
		root.setVisibility(View.GONE);
	}

	public void show() {
		root.setVisibility(View.VISIBLE);
	}

	/**
	 * 在标题位置放置自定义视图
	 */
	public void addNBCustomView(View view) {
		// Any earlier custom view is replaced, not stacked.
		nbCustomLayout.removeAllViews();
		// A view can have only one parent, so it is detached first; otherwise addView would throw.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		nbCustomLayout.addView(view);
		nbCustomLayout.setVisibility(View.VISIBLE);
		nbTitle.setVisibility(View.GONE);
	}

	public View getNBCustomView() {
		// Returns the view added by addNBCustomView, or null when none was added.
		return nbCustomLayout.getChildCount() > 0 ? nbCustomLayout.getChildAt(0) : null;
	}
}
