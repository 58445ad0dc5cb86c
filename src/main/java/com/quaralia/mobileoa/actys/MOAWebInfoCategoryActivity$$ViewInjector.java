/*
 * Looks up the required list view with id lv, stores it in the activity's listView field and sends
 * its item clicks to the activity's onItemClick; reset later clears the field.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class MOAWebInfoCategoryActivity$$ViewInjector<T extends MOAWebInfoCategoryActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The lookup throws if the view is missing, and the error message uses this text to name the
    // field and method.
    view = finder.findRequiredView(source, R.id.lv, "field 'listView' and method 'onItemClick'");
    target.listView = finder.castView(view, R.id.lv, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onItemClick(p0, p1, p2, p3);
        }
      });
  }

  @Override public void reset(T target) {
    target.listView = null;
  }
}
