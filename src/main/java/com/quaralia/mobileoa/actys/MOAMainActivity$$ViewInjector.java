/*
 * Binds three views of MOAMainActivity by resource id and clears them again. inject looks up each
 * view in source through the Finder and casts it to the field's type. The quoted field label is
 * passed along for the Finder's error messages. reset nulls the same three fields.
 */
package com.quaralia.mobileoa.actys;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.circleprogressbar.CircleProgressbar;
import com.quaralia.frame.R;

public class MOAMainActivity$$ViewInjector<T extends MOAMainActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    // Every lookup uses findRequiredView, so a layout without one of these ids fails during inject
    // instead of leaving a field null.
    target.mDrawerLayout = (DrawerLayout) finder.castView((View) finder.findRequiredView(source, R.id.drawerLayout, "field 'mDrawerLayout'"), R.id.drawerLayout, "field 'mDrawerLayout'");
    target.circleProgressbar = (CircleProgressbar) finder.castView((View) finder.findRequiredView(source, R.id.circleProgressbar, "field 'circleProgressbar'"), R.id.circleProgressbar, "field 'circleProgressbar'");
    target.circleProgressbarLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.circleProgressbarLayout, "field 'circleProgressbarLayout'"), R.id.circleProgressbarLayout, "field 'circleProgressbarLayout'");
  }

  @Override public void reset(T target) {
    target.mDrawerLayout = null;
    target.circleProgressbar = null;
    target.circleProgressbarLayout = null;
  }
}
