/*
 * Binds the fifteen views of the schedule edit screen to the matching fields of
 * MOAScheduleEditActivity, and clears them again. inject looks up each view by id in the given
 * source and casts it to the field's type. reset sets the same fields back to null.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;
import com.zcw.togglebutton.ToggleButton;

/**
 * The type bound T lets this injector serve subclasses of the activity too, because each
 * assignment only needs the fields declared in MOAScheduleEditActivity.
 */
public class MOAScheduleEditActivity$$ViewInjector<T extends MOAScheduleEditActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView throws when the id is missing from source, and names the field in its
        // message. castView then throws if the view found is not of the field's type, so a layout
        // change to any of these ids fails here rather than at first use.
        target.etSubject = ((EditText) finder.castView((View) finder.findRequiredView(source, R.id.etSubject, "field 'etSubject'"), R.id.etSubject, "field 'etSubject'"));
        target.etLocation = ((EditText) finder.castView((View) finder.findRequiredView(source, R.id.etLocation, "field 'etLocation'"), R.id.etLocation, "field 'etLocation'"));
        target.tvStartTime = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvStartTime, "field 'tvStartTime'"), R.id.tvStartTime, "field 'tvStartTime'"));
        target.tvEndTime = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvEndTime, "field 'tvEndTime'"), R.id.tvEndTime, "field 'tvEndTime'"));
        target.tvNoticeTime = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvNoticeTime, "field 'tvNoticeTime'"), R.id.tvNoticeTime, "field 'tvNoticeTime'"));
        target.etContent = ((EditText) finder.castView((View) finder.findRequiredView(source, R.id.etContent, "field 'etContent'"), R.id.etContent, "field 'etContent'"));
        target.tvImportance_low = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvImportance_low, "field 'tvImportance_low'"), R.id.tvImportance_low, "field 'tvImportance_low'"));
        target.tvImportance_middle = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvImportance_middle, "field 'tvImportance_middle'"), R.id.tvImportance_middle, "field 'tvImportance_middle'"));
        target.tvImportance_high = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvImportance_high, "field 'tvImportance_high'"), R.id.tvImportance_high, "field 'tvImportance_high'"));
        // tbNotice is a ToggleButton from the third-party toggle library, not the Android widget
        // of that name, so the layout must declare that class for this cast to succeed.
        target.tbNotice = ((ToggleButton) finder.castView((View) finder.findRequiredView(source, R.id.tbNotice, "field 'tbNotice'"), R.id.tbNotice, "field 'tbNotice'"));
        target.ivLine1 = ((ImageView) finder.castView((View) finder.findRequiredView(source, R.id.ivLine1, "field 'ivLine1'"), R.id.ivLine1, "field 'ivLine1'"));
        target.tvNoticeText = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvNoticeText, "field 'tvNoticeText'"), R.id.tvNoticeText, "field 'tvNoticeText'"));
        target.tvNoticeMobileText = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvNoticeMobileText, "field 'tvNoticeMobileText'"), R.id.tvNoticeMobileText, "field 'tvNoticeMobileText'"));
        target.ivLine2 = ((ImageView) finder.castView((View) finder.findRequiredView(source, R.id.ivLine2, "field 'ivLine2'"), R.id.ivLine2, "field 'ivLine2'"));
        target.etNoticeMobile = ((EditText) finder.castView((View) finder.findRequiredView(source, R.id.etNoticeMobile, "field 'etNoticeMobile'"), R.id.etNoticeMobile, "field 'etNoticeMobile'"));
    }

    /**
     * Must clear exactly the fields that inject sets, so adding or removing a bound view means
     * editing both methods.
     */
    @Override
    public void reset(T target) {
        target.etSubject = null;
        target.etLocation = null;
        target.tvStartTime = null;
        target.tvEndTime = null;
        target.tvNoticeTime = null;
        target.etContent = null;
        target.tvImportance_low = null;
        target.tvImportance_middle = null;
        target.tvImportance_high = null;
        target.tbNotice = null;
        target.ivLine1 = null;
        target.tvNoticeText = null;
        target.tvNoticeMobileText = null;
        target.ivLine2 = null;
        target.etNoticeMobile = null;
    }
}
