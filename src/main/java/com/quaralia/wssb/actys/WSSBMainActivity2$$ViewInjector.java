/*
 * Binds views and click handlers onto a WSSBMainActivity2 target. inject looks up six required
 * views by resource id, casts them to ImageView or TextView and stores them in the target's
 * fields. It then attaches listeners on three bar slots that forward each click to
 * target.onViewClicked. reset nulls the same six fields so the target drops its view references.
 * inject must run before the target reads these fields.
 */
package com.quaralia.wssb.actys;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quaralia.frame.R;

/**
 * WSSBMainActivity2的view注入类
 */
public class WSSBMainActivity2$$ViewInjector<T extends WSSBMainActivity2> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails when the id is not found in source, and castView checks the type.
        // The quoted description names the field or method in that failure's message.
        target.mainBottomIvIcon1 = (ImageView) finder.castView((View) finder.findRequiredView(source,
                R.id.main_bottom_ivIcon1, "field 'mainBottomIvIcon1'"), R.id.main_bottom_ivIcon1,
                "field 'mainBottomIvIcon1'");
        target.mainBottomTvTitle1 = (TextView) finder.castView((View) finder.findRequiredView(source,
                R.id.main_bottom_tvTitle1, "field 'mainBottomTvTitle1'"), R.id.main_bottom_tvTitle1,
                "field 'mainBottomTvTitle1'");
        target.mainBottomIvIcon2 = (ImageView) finder.castView((View) finder.findRequiredView(source,
                R.id.main_bottom_ivIcon2, "field 'mainBottomIvIcon2'"), R.id.main_bottom_ivIcon2,
                "field 'mainBottomIvIcon2'");
        target.mainBottomTvTitle2 = (TextView) finder.castView((View) finder.findRequiredView(source,
                R.id.main_bottom_tvTitle2, "field 'mainBottomTvTitle2'"), R.id.main_bottom_tvTitle2,
                "field 'mainBottomTvTitle2'");
        target.mainBottomIvIcon5 = (ImageView) finder.castView((View) finder.findRequiredView(source,
                R.id.main_bottom_ivIcon5, "field 'mainBottomIvIcon5'"), R.id.main_bottom_ivIcon5,
                "field 'mainBottomIvIcon5'");
        target.mainBottomTvTitle5 = (TextView) finder.castView((View) finder.findRequiredView(source,
                R.id.main_bottom_tvTitle5, "field 'mainBottomTvTitle5'"), R.id.main_bottom_tvTitle5,
                "field 'mainBottomTvTitle5'");
        ((View) finder.findRequiredView(source, R.id.main_bottom_rl1, "method 'onViewClicked'")).setOnClickListener(new DebouncingOnClickListener() {
            // DebouncingOnClickListener ignores further clicks until the main thread re-enables
            // it, so a rapid double tap reaches doClick only once.
            @Override
            public void doClick(View clickedView) {
                // The clicked view is passed on so the target's handler can switch on its id.
                target.onViewClicked(clickedView);
            }
        });
        ((View) finder.findRequiredView(source, R.id.main_bottom_rl2, "method 'onViewClicked'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        ((View) finder.findRequiredView(source, R.id.main_bottom_rl5, "method 'onViewClicked'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void reset(T target) {
        // Only the six view fields are cleared; the listeners set in inject stay attached to their
        // views.
        target.mainBottomIvIcon1 = null;
        target.mainBottomTvTitle1 = null;
        target.mainBottomIvIcon2 = null;
        target.mainBottomTvTitle2 = null;
        target.mainBottomIvIcon5 = null;
        target.mainBottomTvTitle5 = null;
    }
}
