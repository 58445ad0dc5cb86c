/*
 * Binds the fragment's three view fields from the given source by id, and clears them again on
 * reset. Each required lookup throws if its id is missing from the layout, and castView converts
 * the found view to the field's type, so a layout change must keep all three ids.
 */
package com.quaralia.webloader.view;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class EJSFragment$$ViewInjector<T extends EJSFragment> implements ButterKnife.Injector<T> {
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.llContent, "field 'llContent'");
    target.llContent = finder.castView(view, R.id.llContent, "field 'llContent'");
    view = finder.findRequiredView(source, R.id.wv, "field 'wv'");
    target.wv = finder.castView(view, R.id.wv, "field 'wv'");
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
  }

  public void reset(T target) {
    target.llContent = null;
    target.wv = null;
    target.swipeRefreshLayout = null;
  }
}
