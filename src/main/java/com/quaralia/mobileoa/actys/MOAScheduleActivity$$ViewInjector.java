/*
 * Binds the activity's calendar grid and schedule list to the views in the layout through Butter
 * Knife. inject looks up each required view in the source, stores it in the matching target field
 * and attaches an item-click listener that forwards to the target's handler. reset clears both
 * fields.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

public class MOAScheduleActivity$$ViewInjector<T extends MOAScheduleActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names both the field and the method, so a failed lookup reports what
    // needed the view.
    view = finder.findRequiredView(source, com.quaralia.frame.R.id.gvCalendar, "field 'gvCalendar' and method 'onGVItemClick'");
    target.gvCalendar = finder.castView(view, com.quaralia.frame.R.id.gvCalendar, "field 'gvCalendar'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> parent,
          View itemView,
          int position,
          long id
        ) {
          target.onGVItemClick(parent, itemView, position, id);
        }
      });
    view = finder.findRequiredView(source, com.quaralia.frame.R.id.lv, "field 'lv' and method 'onLVItemClick'");
    target.lv = finder.castView(view, com.quaralia.frame.R.id.lv, "field 'lv'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> parent,
          View itemView,
          int position,
          long id
        ) {
          target.onLVItemClick(parent, itemView, position, id);
        }
      });
  }

  /**
   * Nulls the view fields so the target no longer holds the views after unbinding.
   */
  @Override public void reset(T target) {
    target.gvCalendar = null;
    target.lv = null;
  }
}
