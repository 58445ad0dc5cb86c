/*
 * Binds the two views an MOAWebInfoListActivity needs from its layout by resource id, and clears
 * them again, so the activity's fields are filled before use and its references are dropped
 * afterwards.
 */
package com.quaralia.mobileoa.actys;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class MOAWebInfoListActivity$$ViewInjector<T extends com.quaralia.mobileoa.actys.MOAWebInfoListActivity>
		implements ButterKnife.Injector<T> {
	@Override
	public void inject(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails with a message naming the quoted field when the id is missing
		// from source; castView then converts the view to the field's type.
		view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'mSwipeLayout'");
		target.mSwipeLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'mSwipeLayout'");
		view = finder.findRequiredView(source, R.id.lv, "field 'listView'");
		target.listView = finder.castView(view, R.id.lv, "field 'listView'");
	}

	@Override
	public void reset(T target) {
		// Nulling both fields drops the activity's references to the views once it is torn down.
		target.mSwipeLayout = null;
		target.listView = null;
	}
}
