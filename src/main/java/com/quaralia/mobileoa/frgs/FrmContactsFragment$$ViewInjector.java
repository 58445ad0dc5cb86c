/*
 * Binds a FrmContactsFragment's list view and swipe-refresh layout to views found by id through
 * ButterKnife, and clears both fields on reset.
 */
package com.quaralia.mobileoa.frgs;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class FrmContactsFragment$$ViewInjector<T extends FrmContactsFragment> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws if the id is absent, so injection stops rather than leaving lv
        // null.
        target.lv = finder.castView((View) finder.findRequiredView(source, R.id.lv, "field 'lv'"), R.id.lv, "field 'lv'");

        target.mSwipeLayout = finder.castView((View) finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'mSwipeLayout'"), R.id.swipeRefreshLayout, "field 'mSwipeLayout'");
    }

    @Override
    public void reset(T target) {
        // Nulling both fields drops the fragment's references to the old views.
        target.lv = null;

        target.mSwipeLayout = null;
    }
}
