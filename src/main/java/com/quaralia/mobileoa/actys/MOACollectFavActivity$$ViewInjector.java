/*
 * Binds two views of a MOACollectFavActivity. inject looks up the swipe refresh layout and the
 * collection list by resource id in the source and assigns them to the target's fields. reset
 * nulls both fields again.
 */
package com.quaralia.mobileoa.actys;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.quaralia.frame.R;
import com.swipemenulistview.SwipeMenuListView;

public class MOACollectFavActivity$$ViewInjector<T extends MOACollectFavActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails when the id is absent from the source, and the quoted field name
        // is used to describe that failure.
        target.mswiprefresh = (SwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'mswiprefresh'"), R.id.swipeRefreshLayout, "field 'mswiprefresh'");
        target.mlistview = (SwipeMenuListView) finder.castView((View) finder.findRequiredView(source, R.id.lvCollection, "field 'mlistview'"), R.id.lvCollection, "field 'mlistview'");
    }

    @Override
    public void reset(T target) {
        target.mswiprefresh = null;
        target.mlistview = null;
    }
}
