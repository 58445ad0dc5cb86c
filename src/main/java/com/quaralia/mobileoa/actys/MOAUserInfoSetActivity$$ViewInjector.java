/*
 * Binds the contact-field editor and the password block of a MOAUserInfoSetActivity. inject finds
 * each required view by id and casts it into its field: the single value input, the password
 * container and its three inputs. reset nulls all five fields.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class MOAUserInfoSetActivity$$ViewInjector<T extends MOAUserInfoSetActivity> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_setuserinfo, "field 'etSetValue'");
    target.etSetValue = (EditText) finder.castView(view, R.id.et_setuserinfo, "field 'etSetValue'");
    // The four password-related bindings pass an empty description. ButterKnife puts the
    // description only into the error raised when a view is missing or of the wrong type.
    view = finder.findRequiredView(source, R.id.lin_setpwd, "");
    target.linSetPwd = (LinearLayout) finder.castView(view, R.id.lin_setpwd, "");
    view = finder.findRequiredView(source, R.id.et_oldpwd, "");
    target.oldpwd = (EditText) finder.castView(view, R.id.et_oldpwd, "");
    view = finder.findRequiredView(source, R.id.et_newpwd1, "");
    target.newpwd1 = (EditText) finder.castView(view, R.id.et_newpwd1, "");
    view = finder.findRequiredView(source, R.id.et_newpwd2, "");
    target.newpwd2 = (EditText) finder.castView(view, R.id.et_newpwd2, "");
  }

  @Override public void reset(T target) {
    target.etSetValue = null;
    target.linSetPwd = null;
    target.oldpwd = null;
    target.newpwd1 = null;
    target.newpwd2 = null;
  }
}
