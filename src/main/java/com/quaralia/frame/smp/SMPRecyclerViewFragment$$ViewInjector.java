/*
 * Binds the view with id recyclerview in the source to the target's mRecyclerView;
 * findRequiredView fails if that view is absent. reset sets the field back to null.
 */
package com.quaralia.frame.smp;

import android.view.View;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class SMPRecyclerViewFragment$$ViewInjector<T extends SMPRecyclerViewFragment> implements ButterKnife.Injector<T>{
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
  }

  @Override public void reset(T target) {
    target.mRecyclerView = null;
  }
}
