/*
 * Binds two views from a fragment's layout to its fields through ButterKnife. inject finds the
 * list and the swipe-refresh views by id in the source and casts them to the field types. reset
 * clears both fields, so inject has to run again before the fields are used.
 */
package com.quaralia.mobileoa.frgs;

import android.view.View;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class FrmMessage2AlertsFragment$$ViewInjector<T extends com.quaralia.mobileoa.frgs.FrmMessage2AlertsFragment>
        implements ButterKnife.Injector<T> {

    @Override public void inject(final ButterKnife.Finder finder,
            final T target, Object source) {
        // findRequiredView fails when the id is absent from the source, and the quoted field name
        // appears in its error message.
        target.listView =
                (com.quaralia.mobileoa.utils.MessageAlertListView) finder.castView((View) finder.findRequiredView(
                        source, R.id.moa_message_alert_listView, "field 'listView'"),
                        R.id.moa_message_alert_listView, "field 'listView'");
        target.mSwipeLayout =
                (android.support.v4.widget.SwipeRefreshLayout) finder.castView((View) finder.findRequiredView(
                        source, R.id.swipeRefreshLayout, "field 'mSwipeLayout'"),
                        R.id.swipeRefreshLayout, "field 'mSwipeLayout'");
    }

    /**
     * Nulling both fields drops the fragment's references to the old views.
     */
    @Override public void reset(T target) {
        target.listView = null;
        target.mSwipeLayout = null;
    }
}
