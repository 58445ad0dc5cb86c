/*
 * Binds the two list views of IMGroupsActivity by resource id into its lv_groups and lv_rooms
 * fields, and sets both fields back to null on reset.
 */
package com.quaralia.mobileim.actys;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class IMGroupsActivity$$ViewInjector<T extends IMGroupsActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the layout lacks either id, so both fields are non-null once
        // inject returns.
        view = finder.findRequiredView(source, R.id.im_group_lv, "field 'lv_groups'");
        target.lv_groups = finder.castView(view, R.id.im_group_lv, "field 'lv_groups'");
        view = finder.findRequiredView(source, R.id.im_room_lv, "field 'lv_rooms'");
        target.lv_rooms = finder.castView(view, R.id.im_room_lv, "field 'lv_rooms'");
    }

    @Override public void reset(T target) {
        target.lv_groups = null;
        target.lv_rooms = null;
    }
}
