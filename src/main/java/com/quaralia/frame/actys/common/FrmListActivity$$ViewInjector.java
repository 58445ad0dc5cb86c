/*
 * Binds FrmListActivity's injected fields through ButterKnife's finder: the view with id
 * swipeRefreshLayout goes to mSwipeLayout and the view with id lv goes to listView, with
 * findRequiredView failing when either view is missing.
 */
package com.quaralia.frame.actys.common;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.quaralia.frame.R;
import com.swipemenulistview.SwipeMenuListView;

public class FrmListActivity$$ViewInjector<T extends FrmListActivity> implements ButterKnife.Injector<T> {
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'mSwipeLayout'");
    target.mSwipeLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'mSwipeLayout'");
    view = finder.findRequiredView(source, R.id.lv, "field 'listView'");
    target.listView = finder.castView(view, R.id.lv, "field 'listView'");
  }

  /**
   * Drops both view references so the target no longer holds them.
   */
  public void reset(T target) {
    target.mSwipeLayout = null;
    target.listView = null;
  }
}
