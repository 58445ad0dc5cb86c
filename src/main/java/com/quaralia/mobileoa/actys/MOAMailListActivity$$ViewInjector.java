/*
 * Looks up the swipe-refresh container and the list view by id in the source and stores them in
 * the activity's fields. Call inject before those fields are used; a missing id fails with an
 * error naming the field.
 */
package com.quaralia.mobileoa.actys;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.quaralia.frame.R;
import com.swipemenulistview.SwipeMenuListView;

public class MOAMailListActivity$$ViewInjector<T extends MOAMailListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.mSwipeLayout = finder.castView((View) finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'mSwipeLayout'"), R.id.swipeRefreshLayout, "field 'mSwipeLayout'");
    target.listView = finder.castView((View) finder.findRequiredView(source, R.id.lv, "field 'listView'"), R.id.lv, "field 'listView'");
  }

  /**
   * Nulls both fields so the activity stops holding the views after teardown; inject must run
   * again before they are used.
   */
  @Override public void reset(T target) {
    target.mSwipeLayout = null;
    target.listView = null;
  }
}
