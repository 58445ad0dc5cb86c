/*
 * Binds the webStep WebView of a MOATodoStepActivity: inject looks up the required view by id and
 * casts it into the field, and reset sets that field back to null.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class MOATodoStepActivity$$ViewInjector<T extends MOATodoStepActivity> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webStep, "field 'webStep'");
    target.webStep = (WebView) finder.castView(view, R.id.webStep, "field 'webStep'");
  }

  @Override public void reset(T target) {
    target.webStep = null;
  }
}
