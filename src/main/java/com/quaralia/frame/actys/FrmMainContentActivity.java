/*
 * Screen shown after login; it calls setContentView directly instead of the base class's
 * setLayout.
 */
package com.quaralia.frame.actys;

import android.os.Bundle;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.actys.MOABaseActivity;

public class FrmMainContentActivity extends MOABaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_maincontentlayout);
    }
}
