/*
 * Binds MOAFeedBackActivity's three view fields by id: inject finds each required view in the
 * source and casts it to the field's type, and ButterKnife fails with the quoted field description
 * if a view is missing. reset clears the same three fields to null, so the field names here must
 * match those the activity declares.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class MOAFeedBackActivity$$ViewInjector<T extends com.quaralia.mobileoa.actys.MOAFeedBackActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etFeedback, "field 'etFeedBack'");
    target.etFeedBack = finder.castView(view, R.id.etFeedback, "field 'etFeedBack'");
    view = finder.findRequiredView(source, R.id.rlBottomBar, "field 'rlBottomBar'");
    target.rlBottomBar = finder.castView(view, R.id.rlBottomBar, "field 'rlBottomBar'");
    view = finder.findRequiredView(source, R.id.tbNotice, "field 'tbNotice'");
    target.tbNotice = finder.castView(view, R.id.tbNotice, "field 'tbNotice'");
  }

  @Override public void reset(T target) {
    target.etFeedBack = null;
    target.rlBottomBar = null;
    target.tbNotice = null;
  }
}
