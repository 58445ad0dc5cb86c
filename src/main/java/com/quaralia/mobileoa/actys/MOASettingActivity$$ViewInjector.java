/*
 * Looks up the settings list, the quit label, the circular progress bar and its layout by id
 * through ButterKnife's Finder. It casts each into the matching MOASettingActivity field, and
 * sends clicks on the rl_quitButton view to quitLogin. reset nulls the four fields after the views
 * are released, and the click listener stays on its view.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.circleprogressbar.CircleProgressbar;
import com.quaralia.frame.R;

public class MOASettingActivity$$ViewInjector<T extends MOASettingActivity> implements ButterKnife.Injector<T> {
	@Override
	public void inject(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// Each lookup fails with its description when the id is missing, so all five ids must be
		// present in the layout.
		view = finder.findRequiredView(source, R.id.setListView, "field 'setListView'");
		target.setListView = finder.castView(view, R.id.setListView, "field 'setListView'");
		view = finder.findRequiredView(source, R.id.quitButton, "field 'quitButton'");
		target.quitButton = finder.castView(view, R.id.quitButton, "field 'quitButton'");
		view = finder.findRequiredView(source, R.id.circleProgressbar, "field 'circleProgressbar'");
		target.circleProgressbar = finder.castView(view, R.id.circleProgressbar, "field 'circleProgressbar'");
		view = finder.findRequiredView(source, R.id.circleProgressbarLayout, "field 'circleProgressbarLayout'");
		target.circleProgressbarLayout = finder.castView(view, R.id.circleProgressbarLayout, "field 'circleProgressbarLayout'");
		// The click target is a separate view from quitButton; the activity only sets text on
		// quitButton.
		view = finder.findRequiredView(source, R.id.rl_quitButton, "method 'quitLogin'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.quitLogin();
			}
		});
	}

	@Override
	public void reset(T target) {
		target.setListView = null;
		target.quitButton = null;
		target.circleProgressbar = null;
		target.circleProgressbarLayout = null;
	}
}
