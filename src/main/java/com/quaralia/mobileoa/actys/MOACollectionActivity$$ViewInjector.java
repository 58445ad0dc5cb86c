/*
 * Binds the collection list of a MOACollectionActivity. inject finds the view with id lvCollection
 * in the source and stores it in mlistview, and reset sets that field back to null.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;

import butterknife.ButterKnife;

import com.quaralia.frame.R;
import com.swipemenulistview.SwipeMenuListView;

public class MOACollectionActivity$$ViewInjector<T extends MOACollectionActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        target.mlistview = (SwipeMenuListView) finder.castView((View) finder.findRequiredView(source, R.id.lvCollection, "field 'mlistview'"), R.id.lvCollection, "field 'mlistview'");
    }

    @Override
    public void reset(T target) {
        target.mlistview = null;
    }
}
