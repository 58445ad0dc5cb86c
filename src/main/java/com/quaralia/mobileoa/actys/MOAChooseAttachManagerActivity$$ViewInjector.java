/*
 * Binds listView, tabLayout and tabLayoutLine of MOAChooseAttachManagerActivity to their layout
 * ids with ButterKnife's find-then-cast calls, failing on any missing id, while reset sets the
 * same three fields back to null. The activity hides both tab views right after setLayout, so they
 * must be bound first.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class MOAChooseAttachManagerActivity$$ViewInjector<T extends MOAChooseAttachManagerActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.moa_attach_manager_listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.moa_attach_manager_listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.moa_attach_manager_tab_layout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.moa_attach_manager_tab_layout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.moa_attach_manager_tab_layout_line, "field 'tabLayoutLine'");
    target.tabLayoutLine = finder.castView(view, R.id.moa_attach_manager_tab_layout_line, "field 'tabLayoutLine'");
  }

  @Override public void reset(T target) {
    target.listView = null;
    target.tabLayout = null;
    target.tabLayoutLine = null;
  }
}
