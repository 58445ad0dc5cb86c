/*
 * Binds views for MOAAboutActivity. inject stores the app-name TextView in the target and hooks a
 * debounced click on the intro view to onClickInitpage. reset clears only the field, because the
 * listener is not held by the target.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quaralia.frame.R;

public class MOAAboutActivity$$ViewInjector<T extends MOAAboutActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // If the view is absent, the quoted description names this binding in the error that is
    // raised.
    target.tvAppname = finder.castView((View) finder.findRequiredView(source, R.id.tv_appname, "field 'tvAppname'"), R.id.tv_appname, "field 'tvAppname'");
    View view;
    view = (View) finder.findRequiredView(source, R.id.tv_initpage, "method 'onClickInitpage'");
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, so the intro opens once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClickInitpage(clicked);
      }
    });
  }

  @Override public void reset(T target) {
    target.tvAppname = null;
  }
}
