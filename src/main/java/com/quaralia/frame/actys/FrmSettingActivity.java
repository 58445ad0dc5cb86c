/*
 * Settings screen that only sets the navigation bar title text and loads no layout.
 */
package com.quaralia.frame.actys;

import android.os.Bundle;

import com.quaralia.frame.core.app.EpointBaseActivity;

public class FrmSettingActivity extends EpointBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNbBar().nbTitle.setText("Hello Setting");
    }
}
