/*
 * Binds the lock pattern switch of MOASecuritySettingActivity by id, failing in inject if the view
 * is missing or is not a Switch. reset sets the field back to null.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.Switch;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class MOASecuritySettingActivity$$ViewInjector<T extends MOASecuritySettingActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        target.swLockPattern = ((Switch) finder.castView((View) finder.findRequiredView(source, R.id.swLockPattern, "field 'swLockPattern'"), R.id.swLockPattern, "field 'swLockPattern'"));
    }

    @Override
    public void reset(T target) {
        target.swLockPattern = null;
    }
}
