/*
 * Lets the user turn a lock pattern on or off with a single switch that mirrors LockPatternStore.
 * Switching on opens pattern creation with request 1001 and saves the returned pattern. Switching
 * off opens a comparison against the stored pattern with request 1002 and clears the pattern once
 * it matches. Any other result resets the switch from the store.
 */
package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.app.LockPatternStore;
import com.quaralia.frame.core.util2.DialogHelper;

import haibison.android.lockpattern.LockPatternActivity;

public class MOASecuritySettingActivity extends MOABaseActivity implements CompoundButton.OnCheckedChangeListener {
    @InjectView(R.id.swLockPattern)
    Switch swLockPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_securitysetting);

        getNbBar().setNBTitle("安全设置");
        swLockPattern.setOnCheckedChangeListener(this);
        // The listener is attached first, so this call can fire onCheckedChanged. Its guards then
        // return early, because the new state already matches the store.
        swLockPattern.setChecked(LockPatternStore.hasLockPattern());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                // The created pattern is read from the EXTRA_PATTERN extra of the returned intent.
                LockPatternStore.saveLockPattern(data.getCharArrayExtra(
                        LockPatternActivity.EXTRA_PATTERN));
                return;
            } else if (requestCode == 1002) {
                DialogHelper.show(getContext(), "验证成功");
                swLockPattern.setChecked(false);
                LockPatternStore.clearLockPattern();
                return;
            }
        } else if (resultCode == 2) {//验证失败
            // Turns the switch back on while a pattern is still stored. The listener's guard stops
            // this from starting another comparison.
            swLockPattern.setChecked(LockPatternStore.hasLockPattern());
            DialogHelper.show(getContext(), "手势密码验证失败");
            return;
        } else {
            swLockPattern.setChecked(LockPatternStore.hasLockPattern());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Intent intent;
        int requestCode;
        if (isChecked) {
            // These guards skip launching when the store already matches the new state, as happens
            // whenever the switch is set from code.
            if (LockPatternStore.hasLockPattern()) return;
            intent = LockPatternActivity.newIntentToCreatePattern(getActivity());
            requestCode = 1001;
        } else {
            if (!LockPatternStore.hasLockPattern()) return;
            intent = LockPatternActivity.newIntentToComparePattern(
                    getContext(),
                    LockPatternStore.loadLockPattern().toCharArray());
            requestCode = 1002;
        }
        startActivityForResult(intent, requestCode);
    }
}
