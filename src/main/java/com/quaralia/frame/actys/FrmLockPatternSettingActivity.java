/*
 * Activity with no behaviour beyond its base class's onCreate and no layout of its own.
 */
package com.quaralia.frame.actys;

import android.os.Bundle;

import com.quaralia.mobileoa.actys.MOABaseActivity;

public class FrmLockPatternSettingActivity extends MOABaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
