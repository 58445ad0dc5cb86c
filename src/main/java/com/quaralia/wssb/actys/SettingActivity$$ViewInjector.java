/*
 * Binds the settings page's four address text fields by id and routes clicks on the confirm button
 * to the activity's onViewClicked. Each required lookup throws if its id is absent from the
 * layout.
 */
package com.quaralia.wssb.actys;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quaralia.frame.R;

public class SettingActivity$$ViewInjector<T extends SettingActivity> implements ButterKnife.Injector<T> {
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.platform, "field 'platform'");
    target.platform = finder.castView(view, R.id.platform, "field 'platform'");
    view = finder.findRequiredView(source, R.id.Interface, "field 'Interface'");
    target.Interface = finder.castView(view, R.id.Interface, "field 'Interface'");
    view = finder.findRequiredView(source, R.id.h5address, "field 'h5address'");
    target.h5address = finder.castView(view, R.id.h5address, "field 'h5address'");
    view = finder.findRequiredView(source, R.id.Interface_wzds, "field 'InterfaceWzds'");
    target.InterfaceWzds = finder.castView(view, R.id.Interface_wzds, "field 'InterfaceWzds'");
    view = finder.findRequiredView(source, R.id.confirm, "method 'onViewClicked'");
    // The debouncing listener drops clicks that arrive right after an accepted one, so a fast
    // double tap saves and navigates only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listener stays on the confirm view.
   */
  public void reset(T target) {
    target.platform = null;
    target.Interface = null;
    target.h5address = null;
    target.InterfaceWzds = null;
  }
}
