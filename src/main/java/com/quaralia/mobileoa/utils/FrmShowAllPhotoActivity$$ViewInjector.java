/*
 * Wires the preview and finish buttons of a FrmShowAllPhotoActivity to its PreviewOnClick and
 * okButtonOnClick methods through ButterKnife. inject looks up each view by id and attaches a
 * debouncing click listener to it, and reset does nothing.
 */
package com.quaralia.mobileoa.utils;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quaralia.frame.R;

public class FrmShowAllPhotoActivity$$ViewInjector<T extends FrmShowAllPhotoActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the inflated layout has no view with this id, so the content view
    // must be set before inject runs; the string names the bound method in that error.
    view = finder.findRequiredView(source, R.id.showallphoto_preview, "method 'PreviewOnClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.PreviewOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.showallphoto_ok_button, "method 'okButtonOnClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.okButtonOnClick();
      }
    });
  }

  @Override public void reset(T target) {
  }
}
