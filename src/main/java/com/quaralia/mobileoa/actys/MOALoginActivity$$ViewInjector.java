/*
 * Implements the ButterKnife injector for MOALoginActivity. inject looks up four views by id and
 * casts them into the activity's fields. It also sets debouncing click listeners: ivSetPlatform
 * calls go2platformSet and btLogin calls login. reset nulls those four fields. findRequiredView
 * fails when an id is absent, and the quoted description names the field or method in that
 * failure.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quaralia.frame.R;
import com.makeramen.RoundedImageView;

public class MOALoginActivity$$ViewInjector<T extends MOALoginActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etLoginId, "field 'etLoginId'");
    target.etLoginId = finder.castView(view, R.id.etLoginId, "field 'etLoginId'");
    view = finder.findRequiredView(source, R.id.etPsw, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.etPsw, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.headImageView, "field 'headImageView'");
    target.headImageView = finder.castView(view, R.id.headImageView, "field 'headImageView'");
    // The view found here is both cast into ivSetPlatform and given the click listener, so one
    // lookup serves both bindings.
    view = finder.findRequiredView(source, R.id.ivSetPlatform, "field 'ivSetPlatform' and method 'go2platformSet'");
    target.ivSetPlatform = finder.castView(view, R.id.ivSetPlatform, "field 'ivSetPlatform'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.go2platformSet();
        }
      });
    // btLogin is bound only to a method, so no field is assigned for it.
    view = finder.findRequiredView(source, R.id.btLogin, "method 'login'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.login();
        }
      });
  }

  /**
   * Clears only the fields; the click listeners set in inject stay on the views.
   */
  @Override public void reset(T target) {
    target.etLoginId = null;
    target.etPassword = null;
    target.headImageView = null;
    target.ivSetPlatform = null;
  }
}
