/*
 * Binds the about page's single text view by id, throwing if the id is missing, and nulls it again
 * on reset.
 */
package com.quaralia.wssb.actys;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class WSSBAboutActivity$$ViewInjector<T extends WSSBAboutActivity> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wssb_about_tv, "field 'aboutTv'");
    target.aboutTv = finder.castView(view, R.id.wssb_about_tv, "field 'aboutTv'");
  }

  @Override
  public void reset(T target) {
    target.aboutTv = null;
  }
}
