/*
 * Binds and clears the inputItem field of FrmInputActivity.
 */
package com.quaralia.frame.actys;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class FrmInputActivity$$ViewInjector<T extends com.quaralia.frame.actys.FrmInputActivity> implements ButterKnife.Injector<T> {

  public void inject(ButterKnife.Finder finder, T target, Object source) {
    View value;

    // findRequiredView fails if the id is absent in the source, and the text names the field in
    // that error; the view is then cast to EditText.
    value = finder.findRequiredView(source, R.id.inputItem, "field 'inputItem'");
    target.inputItem = (EditText) finder.castView(value, R.id.inputItem, "field 'inputItem'");
  }

  public void reset(T target) {
    // reset only nulls the field and leaves the view untouched.
    target.inputItem = null;
  }

}
