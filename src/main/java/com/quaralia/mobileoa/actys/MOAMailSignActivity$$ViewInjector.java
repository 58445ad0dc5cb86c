/*
 * Looks up the list view by id in the source and stores it in the activity's lv field. Call inject
 * before lv is used.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class MOAMailSignActivity$$ViewInjector<T extends MOAMailSignActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.lv = finder.castView((View) finder.findRequiredView(source, R.id.lv, "field 'lv'"), R.id.lv, "field 'lv'");
  }

  /**
   * Nulls lv so the activity no longer holds the view.
   */
  @Override public void reset(T target) {
    target.lv = null;
  }
}
