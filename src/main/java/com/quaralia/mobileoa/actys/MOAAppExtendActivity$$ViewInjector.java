/*
 * inject binds the ListView with id appList to the target's appList field, and reset clears it; no
 * listeners are attached.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class MOAAppExtendActivity$$ViewInjector<T extends MOAAppExtendActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    // If the list view is absent, the lookup fails and the error names this field.
    target.appList = finder.castView((View) finder.findRequiredView(source, R.id.appList, "field 'appList'"), R.id.appList, "field 'appList'");
  }

  @Override public void reset(T target) {
    target.appList = null;
  }
}
